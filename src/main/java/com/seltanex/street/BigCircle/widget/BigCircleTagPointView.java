/*
 * Runs a looping three-step pulse over the inflated tag-point layout: the first black icon
 * animates, then the second black icon, then the brand icon, and then the cycle returns to the
 * first. Each start method installs a listener on its own shared Animation. When that animation
 * ends and isShow is still true, the listener posts a 10 ms delayed runnable on mHandler that
 * clears, resets and launches the next step. show() sets the flag and starts the cycle, while
 * hide() and clearAnim() clear the flag, drop pending runnables and stop all three icons, which
 * ends the loop.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanex.street.R;

public class BigCircleTagPointView extends FrameLayout {

    private Context mContext;
    /**
     * Loop guard: each onAnimationEnd chains to the next step only while this is true, so clearing
     * it is what stops the cycle.
     */
    private boolean isShow;

    private ImageView blackIcon1;
    private ImageView blackIcon2;
    private ImageView brandIcon;

    public Animation blackAnimation1;
    public Animation blackAnimation2;
    public Animation whiteAnimation;

    /**
     * Built with the constructing thread's Looper, so every chained step runs on that thread, and
     * clearAnim can cancel everything queued on this one handler.
     */
    private Handler mHandler = new Handler();

    public BigCircleTagPointView(Context context) {
        this(context, null);
    }

    public BigCircleTagPointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.bigcircle_tagpoint_view, this);

        // The two black animations are separate objects loaded from the same resource, so each
        // black step keeps its own listener and its own reset state.
        blackAnimation1 = AnimationUtils.loadAnimation(mContext, R.anim.black_bigcircle_tag_anim);
        blackAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.black_bigcircle_tag_anim);
        whiteAnimation = AnimationUtils.loadAnimation(mContext, R.anim.white_bigcircle_tag_anim);

        blackIcon1 = (ImageView) findViewById(R.id.bigcircle_tagpoint_blackIcon1);
        blackIcon2 = (ImageView) findViewById(R.id.bigcircle_tagpoint_blackIcon2);
        brandIcon = (ImageView) findViewById(R.id.bigcircle_tagpoint_brandIcon);
    }

    /**
     * Starts step one on the given view; setAnimationListener replaces any earlier listener, so
     * restarting does not stack callbacks, and the next step always targets blackIcon2 whatever
     * view was passed here.
     */
    public final void startBlackAnimation1(final ImageView imageView) {
        blackAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If hide ran while this step was playing, the flag is already false and the cycle
                // stops here without posting anything.
                if(isShow) {
                    // chain to the next animation after a short delay
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the view and resetting the finished animation lets the same
                            // Animation object play again from its beginning on the next cycle.
                            imageView.clearAnimation();
                            blackAnimation1.reset();
                            startBlackAnimation2(blackIcon2);
                        }
                    }, 10);
                }
            }
        });
        // Clearing first makes a restart replace whatever animation the view was still running
        // instead of colliding with it.
        imageView.clearAnimation();
        imageView.startAnimation(blackAnimation1);
    }

    /**
     * Second step; its end hands control to the brand icon's white animation.
     */
    public final void startBlackAnimation2(final ImageView imageView) {
        blackAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isShow) {
                    // chain to the next animation after a short delay
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            blackAnimation2.reset();
                            startWhiteAnimation(brandIcon);
                        }
                    }, 10);
                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(blackAnimation2);
    }

    /**
     * Last step of the cycle; its end calls startBlackAnimation1(blackIcon1), which closes the
     * loop.
     */
    public final void startWhiteAnimation(final ImageView imageView) {
        whiteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isShow) {
                    // chain back to the first animation after a short delay
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            whiteAnimation.reset();
                            startBlackAnimation1(blackIcon1);
                        }
                    }, 10);
                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(whiteAnimation);
    }

    public void show() {
        // The flag is set before the first start so that the first onAnimationEnd sees true and
        // chains on.
        isShow = true;

        startBlackAnimation1(blackIcon1);
    }

    public void hide() {
        clearAnim();
    }

    public final void clearAnim() {

        isShow = false;
        // Passing null removes every pending callback and message on mHandler, so a step already
        // scheduled in its 10 ms gap never runs.
        mHandler.removeCallbacksAndMessages(null);

        // Stops whichever icon is animating; because isShow is already false, any end callback
        // that still arrives does not chain to another step.
        blackIcon1.clearAnimation();
        blackIcon2.clearAnimation();
        brandIcon.clearAnimation();

        isShow = false;
    }
}
