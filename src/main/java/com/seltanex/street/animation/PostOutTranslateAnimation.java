/*
 * Moves a view along a curved path from a start offset to an end offset: for each of the four
 * POST_ kinds, one axis eases out on a quarter sine while the other moves linearly. The
 * constructors store raw values and their types, initialize resolves them into pixel start and end
 * points, and applyTransformation reads those points on every frame, so initialize must run first.
 * For the first quarter of the time the view holds at its start point, and the remaining three
 * quarters are rescaled to 0..1 for the motion.
 */
package com.seltanex.street.animation;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PostOutTranslateAnimation extends Animation {
	
	/**
	 * Any other kind makes both calc methods return 0, so the view is not offset at all.
	 */
	public static final int POST_PHOTOS = 0;
	public static final int POST_DIARY = 1;
	public static final int POST_CAMERA = 2;
	public static final int POST_MESSAGE = 3;

	/**
	 * For example, at interpolatedTime 0.625 the motion fraction is (0.625 - 0.25) / 0.75 = 0.5.
	 */
	private static final float expandDurationFirst = 0.25f;
	
	private float mFromXDelta;
	private float mToXDelta;
	private float mFromYDelta;
	private float mToYDelta;
	
	private PointF mStart;
	private PointF mEnd;
	
	/**
	 * Set to 0.5 in initialize so the sine spans a quarter period and ends at sin(PI / 2) = 1.
	 */
	private float mBackLastCount;
	
	private int mType;
	private int mFromXType = Animation.ABSOLUTE;
	private int mToXType = Animation.ABSOLUTE;
	private int mFromYType = Animation.ABSOLUTE;
	private int mToYType = Animation.ABSOLUTE;

	private float mFromXValue = 0.0f;
	private float mToXValue = 0.0f;
	private float mFromYValue = 0.0f;
	private float mToYValue = 0.0f;
	
	public PostOutTranslateAnimation(int animationKind, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		mType = animationKind;
		mFromXValue = fromXDelta;
		mToXValue = toXDelta;
		mFromYValue = fromYDelta;
		mToYValue = toYDelta;
		
		mFromXType = ABSOLUTE;
		mToXType = ABSOLUTE;
		mFromYType = ABSOLUTE;
		mToYType = ABSOLUTE;
	}
	
	/**
	 * mType is not set here, so it keeps its default 0 and the POST_PHOTOS curves apply.
	 */
	public PostOutTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		mFromXValue = fromXValue;
		mToXValue = toXValue;
		mFromYValue = fromYValue;
		mToYValue = toYValue;
		
		mFromXType = fromXType;
        mToXType = toXType;
        mFromYType = fromYType;
        mToYType = toYType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		
		// setTranslate replaces the matrix, so each frame's offset is absolute and is not added to
		// the previous frame's offset.
		if( interpolatedTime < expandDurationFirst ) {
			t.getMatrix().setTranslate(calcBezierX(interpolatedTime, mStart.x, mEnd.x), calcBezierY(interpolatedTime, mStart.y, mEnd.y));
		}
		else {
			t.getMatrix().setTranslate(calcBezierX(interpolatedTime, mStart.x, mEnd.x), calcBezierY(interpolatedTime, mStart.y, mEnd.y));
		}
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// ABSOLUTE values pass through unchanged, while RELATIVE_TO_SELF and RELATIVE_TO_PARENT
		// values are multiplied by the view or parent size, so 0.5 of a 1080 px parent gives 540.
		mFromXDelta = resolveSize(mFromXType, this.mFromXValue, width, parentWidth);
        mToXDelta = resolveSize(mToXType, this.mToXValue, width, parentWidth);
        mFromYDelta = resolveSize(mFromYType, this.mFromYValue, height, parentHeight);
        mToYDelta = resolveSize(mToYType, this.mToYValue, height, parentHeight);
        
        mStart = new PointF(mFromXDelta, mFromYDelta);
        mEnd = new PointF(mToXDelta, mToYDelta);
        
        mBackLastCount = 0.5f;
	}
    
    /**
     * Results are truncated to whole pixels. The sine branch goes from start to end. The linear
     * branch adds (end - start) times the fraction to start, so it also runs from start to end.
     */
    private long calcBezierX(float interpolatedTime, float start, float end) {
    	long x = 0;
    	switch (mType) {
		case POST_PHOTOS:
			if(interpolatedTime < expandDurationFirst) {
				x = (long)start;
			}
			else {
				// With start 0 and end 200 at fraction 0.5, sin(0.25 * PI) ≈ 0.707 gives 141 where
				// the linear branch gives 100, so the sine runs ahead and then slows.
				x = (long)(start + (end - start) * Math.sin(mBackLastCount*Math.PI*((interpolatedTime - expandDurationFirst)/(1-expandDurationFirst))));
			}
			break;
		case POST_DIARY:
			if(interpolatedTime < expandDurationFirst) {
				x = (long)start;
			}
			else {
				x = (long) (start + (end - start) * ((interpolatedTime - expandDurationFirst) / (1.0f - expandDurationFirst)));
			}
			break;
		case POST_CAMERA:
			if(interpolatedTime < expandDurationFirst) {
				x = (long)start;
			}
			else {
				x = (long) (start + (end - start) * ((interpolatedTime - expandDurationFirst) / (1.0f - expandDurationFirst)));
			}
			break;
		case POST_MESSAGE:
			if(interpolatedTime < expandDurationFirst) {
				x = (long)start;
			}
			else {
				x = (long)(start + (end - start) * Math.sin(mBackLastCount*Math.PI*((interpolatedTime - expandDurationFirst)/(1-expandDurationFirst))));
			}
			break;
		default:
			break;
		}
    	return x;
    }
    
	/**
	 * Mirrors calcBezierX with the curves swapped: POST_DIARY and POST_CAMERA use the sine on this
	 * axis, so each kind eases out on exactly one axis.
	 */
	private long calcBezierY(float interpolatedTime, float start, float end) {
		long y = 0;
		switch (mType) {
		case POST_PHOTOS:
			if(interpolatedTime < expandDurationFirst) {
				y = (long)start;
			}
			else {
				y = (long) (start + (end - start) * ((interpolatedTime - expandDurationFirst) / (1.0f - expandDurationFirst)));
			}
			break;
		case POST_DIARY:
			if(interpolatedTime < expandDurationFirst) {
				y = (long)start;
			}
			else {
				y = (long)(start + (end - start) * Math.sin(mBackLastCount*Math.PI*((interpolatedTime - expandDurationFirst)/(1-expandDurationFirst))));
			}
			break;
		case POST_CAMERA:
			if(interpolatedTime < expandDurationFirst) {
				y = (long)start;
			}
			else {
				y = (long)(start + (end - start) * Math.sin(mBackLastCount*Math.PI*((interpolatedTime - expandDurationFirst)/(1-expandDurationFirst))));
			}
			break;
		case POST_MESSAGE:
			if(interpolatedTime < expandDurationFirst) {
				y = (long)start;
			}
			else {
				y = (long) (start + (end - start) * ((interpolatedTime - expandDurationFirst) / (1.0f - expandDurationFirst)));
			}
			break;
		default:
			break;
		}
		
		return y;
	}
}
