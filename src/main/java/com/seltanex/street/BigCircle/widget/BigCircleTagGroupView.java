/*
 * Places a group of tags around one anchor point that sits at a fractional position (0 to 1 of
 * width and height) inside this relative layout, and lets the user drag that anchor or tap a tag.
 * setDataToView groups the tags by angle into dataByAngle. refreshView then moves the anchor view,
 * updates the price text, and gives each angle group its own direction child view, while
 * dispatchDraw draws connector lines from the anchor. Layout-dependent work does nothing while the
 * width is 0, so a one-shot layout listener reruns it after the first layout. The shared point
 * pointf is read by drawing, layout, hit testing and the child views; drags change it and write it
 * back to every tag on release or cancel.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.models.CircleTagCurrency;
import com.seltanex.street.BigCircle.models.TagViewLayoutParamResult;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BigCircleTagGroupView extends RelativeLayout implements View.OnClickListener {
    /**
     * Angles are in degrees within 0..359, so the constants for -135 and -45 hold 225 and 315;
     * unionAngle maps negative tag angles onto them.
     */
    public static final int Angle_0 = 0;
    public static final int Angle_45 = 45;

    public static final int Angle_135 = 135;
    public static final int Angle_180 = 180;

    public static final int Angle_M_135 = 225;

    public static final int Angle_M_45 = 315;
    /**
     * This static is overwritten with 2dp in every constructor and widens hit rectangles only to
     * the left and right.
     */
    public static int TOUCH_LR_PADDING = 10;
    protected TagGroupPointView tagPoint;
    /**
     * Pixel limit (10dp after construction) on how far a touch may travel and still count as a
     * click on release.
     */
    private static int move_max = 10;
    /**
     * Drags clamp the anchor fraction to this range, keeping it at least 1% from every edge.
     */
    private static float POSITION_MIN = 0.01f;
    private static float POSITION_MAX = 0.99f;
    private boolean isDragable = false;
    /**
     * Keyed by the tag's raw angle; the order of keySet decides which reused direction view
     * receives which group.
     */
    public HashMap<Integer, List<BigCircleTagInfoBean>> dataByAngle = new HashMap<>();
    /**
     * Set by refreshDataSource to the last tag whose isPrice is true; checkPriceAndSwitch writes
     * its switchedName.
     */
    private BigCircleTagInfoBean price = null;
    /**
     * Direction views created so far; they stay attached and are reused by index, and surplus ones
     * are set to GONE instead of removed.
     */
    public List<BigCircleTagDirectionView> tagViewsList = new ArrayList<>();
    private View.OnClickListener mOnClickListener;
    /**
     * Anchor position as fractions of width and height; it is handed to child views and stored as
     * the anchor's view tag, so drags are visible there too.
     */
    private PointF pointf = new PointF();
    /**
     * Flipped by taps on a price tag and reset to false whenever new data is set.
     */
    private boolean needSwitchCurrency = false;
    /**
     * Hit area of the anchor in this view's coordinates; null until a layout pass with non-zero
     * width and at least one direction view.
     */
    public Rect rectForPoint;
    public List<BigCircleTagInfoBean> tagsData;

    /**
     * Set on ACTION_DOWN; it decides both interception and what onTouchEvent returns for the rest
     * of the gesture.
     */
    private boolean inThisViewWhenDown = false;
    private float lastX = 0, lastY = 0;
    private float downX = 0, downY = 0;
    private long lastMoveTime = 0;

    public BigCircleTagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ResourceUtils.getColorResource(R.color.white_50));
        mPaint.setAntiAlias(true);
        // Static, so every instance shares the last converted value.
        move_max = DeviceUtils.dpToPx(10);
        dp24 = DeviceUtils.dpToPx(24);
        dp12 = DeviceUtils.dpToPx(12);
        dp4 = DeviceUtils.dpToPx(4);
        dp8 = DeviceUtils.dpToPx(8);
        TOUCH_LR_PADDING = DeviceUtils.dpToPx(2);

        // The inflated layout must supply a TagGroupPointView with id tagPoint, which is used
        // below without a null check.
        LayoutInflater.from(context).inflate(R.layout.layout_goods_tag_group, this, true);
        tagPoint = findViewById(R.id.tagPoint);

        // refreshView returns early while the width is 0, so data set before measuring is only
        // shown when this listener runs after the first layout; it removes itself so it runs once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshView();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public PointF getPointf() {
        return pointf;
    }

    public void setDragable(boolean dragable) {
        this.isDragable = dragable;
    }

    public void setOnTagClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setDataToView(List<BigCircleTagInfoBean> dataSource) {
        // Reset so new data is first shown in its own currency.
        needSwitchCurrency = false;
        refreshDataSource(dataSource);
        refreshView();
    }

    /**
     * A null source becomes an empty list; otherwise the caller's list is kept, so saveTagPosition
     * and flipAllTag change the caller's beans.
     */
    private void refreshDataSource(List<BigCircleTagInfoBean> dataSource) {
        if(dataSource==null) {
            tagsData = new ArrayList<>();
        } else {
            tagsData = dataSource;
        }
        dataByAngle.clear();
        // Anchor hit testing stays off until the next onLayout rebuilds this rect.
        rectForPoint = null;

        for (int index = 0; index < tagsData.size(); index++) {
            BigCircleTagInfoBean tag = tagsData.get(index);
            if (tag.isPrice()) {
                price = tag;
            }
            // Every tag overwrites the anchor, so the last tag's position wins; an empty list
            // leaves pointf as it was.
            pointf.x = tag.pos_x;
            pointf.y = tag.pos_y;
            int angle = tag.angle;
            // Example: angles 45, 45, 180 give two keys, 45 holding two tags and 180 holding one.
            List<BigCircleTagInfoBean> someAngleList = dataByAngle.get(angle);
            if (someAngleList == null) {
                someAngleList = new ArrayList<>();
                dataByAngle.put(angle, someAngleList);
            }
            someAngleList.add(tag);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Before layout the margins would all be 0, so no connectors are drawn.
        if (getViewWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        if (dataByAngle != null && dataByAngle.size() > 0) {
            // Lines are drawn before super.dispatchDraw so the children paint over them. Each
            // diagonal angle gets a 12dp diagonal leg and then a 12dp horizontal leg pointing
            // outward: with dp12 = 36px and the anchor at (100,200), angle 45 draws (100,200) to
            // (136,236) to (172,236). Angles 0 and 180 get no connector.
            int pointX = getPointLeftMargin();
            int pointY = getPointTopMargin();
            for (int angle : dataByAngle.keySet()) {
                switch (unionAngle(angle) % 360) {
                    case Angle_45:
                        drawLine(canvas, pointX, pointY, pointX + dp12, pointY + dp12);
                        drawLine(canvas, pointX + dp12, pointY + dp12, pointX + dp12 + dp12, pointY + dp12);
                        break;
                    case Angle_135:
                        drawLine(canvas, pointX, pointY, pointX - dp12, pointY + dp12);
                        drawLine(canvas, pointX - dp12, pointY + dp12, pointX - dp12 - dp12, pointY + dp12);
                        break;
                    case Angle_M_45:
                        drawLine(canvas, pointX, pointY, pointX + dp12, pointY - dp12);
                        drawLine(canvas, pointX + dp12, pointY - dp12, pointX + dp12 + dp12, pointY - dp12);
                        break;
                    case Angle_M_135:
                        drawLine(canvas, pointX, pointY, pointX - dp12, pointY - dp12);
                        drawLine(canvas, pointX - dp12, pointY - dp12, pointX - dp12 - dp12, pointY - dp12);
                        break;
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    Paint mPaint = new Paint();

    /**
     * Three passes make a shadowed line: a 3px white_50 stroke, then 1px black_50 2px lower and
     * 1px black_10 3px lower. Colour and width are reset on every call because the same Paint is
     * shared.
     */
    public void drawLine(Canvas canvas, float startx, float starty, float stopx, float stopy) {
        mPaint.setStrokeWidth(3);
        mPaint.setColor(ResourceUtils.getColorResource(R.color.white_50));
        canvas.drawLine(startx, starty, stopx, stopy, mPaint);

        mPaint.setStrokeWidth(1);
        mPaint.setColor(ResourceUtils.getColorResource(R.color.black_50));
        canvas.drawLine(startx, starty + 2, stopx, stopy + 2, mPaint);

        mPaint.setColor(ResourceUtils.getColorResource(R.color.black_10));
        canvas.drawLine(startx, starty + 3, stopx, stopy + 3, mPaint);
    }

    /**
     * Tests the anchor rect first, then each visible direction child through its own test, using
     * coordinates relative to this view; returns the view that was hit, or null before layout or
     * when nothing is hit.
     */
    public View isInThisTagView(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if(getViewWidth() == 0) {
            return null;
        }
        if (rectForPoint != null && isInThisTagView(tagPoint, rectForPoint, x, y) != null) {
            return tagPoint;
        }

        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) instanceof BigCircleTagDirectionView && getChildAt(index).getVisibility() == View.VISIBLE) {
                BigCircleTagDirectionView view = (BigCircleTagDirectionView) getChildAt(index);
                View tag = view.isInThisTagView(event);
                if (tag != null) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * The rect is inclusive and padded only horizontally: left 50 and right 80 with padding 6
     * accept x from 44 to 86.
     */
    public static View isInThisTagView(View v, Rect rect, float x, float y) {
        if (x >= rect.left - TOUCH_LR_PADDING && x <= rect.right + TOUCH_LR_PADDING &&
                y >= rect.top && y <= rect.bottom) {
            return v;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN takes the gesture only when it lands on the anchor or a tag. The last
        // position is reset to the down point so drag deltas start from there.
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                inThisViewWhenDown = isInThisTagView(ev) != null;
                result = inThisViewWhenDown;
                break;

            case MotionEvent.ACTION_MOVE:
                // When the down missed, MOVE falls through to the default case and the superclass
                // decides.
                if (inThisViewWhenDown) {
                    result = true;
                    break;
                }

            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The rest of the gesture is only kept when it started on a tag.
        boolean result = inThisViewWhenDown;
        int action = event.getAction();
        // Raw screen coordinates keep the deltas unaffected by this view's own position.
        float dx = event.getRawX() - lastX;
        float dy = event.getRawY() - lastY;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Skip small moves that arrive too soon after the last handled one
                if (Float.compare(dx, 10) <= 0 && Float.compare(dy, 10) <= 0 && System.currentTimeMillis() - lastMoveTime <= 50) {
                    break;
                }
            // A MOVE that passes the throttle falls through and shares this handling with UP.
            case MotionEvent.ACTION_UP:

                if (action == MotionEvent.ACTION_MOVE) {
                    // The anchor's animation stops while dragging and restarts on release or
                    // cancel.
                    tagPoint.pauseAnim();
                } else if (action == MotionEvent.ACTION_UP) {
                    tagPoint.resumeAnim();
                }

                if (isDragable) {
                    // The last position and time only advance after a handled move; when not
                    // dragable they stay at the down point.
                    if (moveTag(dx, dy)){
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        lastMoveTime = System.currentTimeMillis();
                        if (action == MotionEvent.ACTION_UP) {
                            // Only release writes the position into the beans; moves just
                            // relayout.
                            saveTagPosition();
                        }
                    }
                }
                // Release counts as a click only within move_max of both the down point and the
                // last handled point: with move_max 30px, releasing 20px from the down point
                // clicks, 40px does not.
                double distance1 = distance(event.getRawX(), event.getRawY(), downX, downY);
                double distance2 = distance(event.getRawX(), event.getRawY(), lastX, lastY);
                if (Double.compare(distance1, move_max) <= 0 && Double.compare(distance2, move_max) <= 0 && action == MotionEvent.ACTION_UP) {
                    // The hit test uses the release position, so lifting the finger off the tag
                    // gives no click.
                    View view = isInThisTagView(event);
                    if (view != null) {
                        onClick(view);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel restarts the animation and keeps a dragged position, but never clicks.
                tagPoint.resumeAnim();
                if (isDragable) {
                    saveTagPosition();
                }
                break;

            default:
                break;
        }
        return result;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        double result = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
        return result;
    }

    /**
     * Converts a pixel delta into a fraction of the size and then clamps it: width 1000 and dx 50
     * add 0.05 to x. Returns false only before layout.
     */
    private boolean moveTag(float dx, float dy) {
        if (getViewWidth() == 0) {
            return false;
        }
        pointf.x += dx / getViewWidth();
        pointf.y += dy / getViewHeight();
        if (pointf.x < POSITION_MIN) {
            pointf.x = POSITION_MIN;
        } else if (pointf.x > POSITION_MAX) {
            pointf.x = POSITION_MAX;
        }

        if (pointf.y < POSITION_MIN) {
            pointf.y = POSITION_MIN;
        } else if (pointf.y > POSITION_MAX) {
            pointf.y = POSITION_MAX;
        }
        refreshView();
        return true;
    }

    /**
     * Writes the single anchor into every tag, so afterwards all tags share one position.
     */
    private void saveTagPosition() {
        if (tagsData != null) {
            for (BigCircleTagInfoBean tag : tagsData) {
                tag.pos_x = pointf.x;
                tag.pos_y = pointf.y;
            }
        }
    }

    /**
     * Maps -360..-1 into 0..359 (for example, -45 becomes 315 and -135 becomes 225) and reduces
     * values of 360 and above; angles below -360 stay negative and fall to default cases.
     */
    public static int unionAngle(int angle) {
        return (angle + 360) % 360;
    }

    public List<BigCircleTagInfoBean> getData() {
        return tagsData;
    }

    /**
     * Angles 0, 45 and 315 align to the parent's left with a margin measured from the anchor x;
     * 135, 180 and 225 align right with a margin measured from the right edge. The fifth array
     * entry carries the gravity. With width 1000, x 0.3, dp24 72 and dp4 12, angle 45 gets left
     * margin 384 and angle 135 gets right margin 784. Upward angles are raised by dp24 and
     * horizontal ones by half of it; other angles use the 0 layout.
     */
    private TagViewLayoutParamResult getFirstTagParamsForSomeAngle(int angle) {
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftMarginValue = getPointLeftMargin();
        int topMarginValue = getPointTopMargin();
        int rigthMarginValue = getPointRigthMargin();
        int[] params2;
        switch (unionAngle(angle) % 360) {
            case Angle_45:
                params2 = new int[]{dp24 + dp4 + leftMarginValue, topMarginValue, 0, 0, Gravity.LEFT};
                break;
            case Angle_135:
                params2 = new int[]{0, topMarginValue, dp24 + dp4 + rigthMarginValue, 0, Gravity.RIGHT};
                break;
            case Angle_M_135:
                params2 = new int[]{0, topMarginValue - dp24, dp24 + dp4 + rigthMarginValue, 0, Gravity.RIGHT};
                break;
            case Angle_180:
                params2 = new int[]{0, topMarginValue - dp24 / 2, dp12 + rigthMarginValue, 0, Gravity.RIGHT};
                break;
            case Angle_M_45:
                params2 = new int[]{dp24 + dp4 + leftMarginValue, topMarginValue - dp24, 0, 0, Gravity.LEFT};
                break;
            case Angle_0:
            default:
                params2 = new int[]{dp12 + leftMarginValue, topMarginValue - dp24 / 2, 0, 0, Gravity.LEFT};
                break;
        }
        params.setMargins(params2[0], params2[1], params2[2], params2[3]);
        if (params2[4] == Gravity.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        return new TagViewLayoutParamResult(params, params2[4]);
    }

    /**
     * Margins are truncated to whole pixels from the anchor fraction.
     */
    public int getPointLeftMargin() {
        return (int) (pointf.x * getViewWidth());
    }

    public int getPointRigthMargin() {
        return (int) ((1 - pointf.x) * getViewWidth());
    }

    public int getPointTopMargin() {
        return (int) (pointf.y * getViewHeight());
    }

    /**
     * Does nothing until the view has a width; the layout listener and later data changes call it
     * again.
     */
    private void refreshView() {
        if (getViewWidth() == 0) {
            return;
        }
        tagPoint.setVisibility(View.VISIBLE);

        refreshPointPosition();
        checkPriceAndSwitch();

        // Groups are matched to views by index in keySet order, and new views are created only
        // when there are more groups than existing views.
        List<Integer> angleList = new ArrayList<>(dataByAngle.keySet());
        for (int index = 0; index < Math.max(tagViewsList.size(), angleList.size()); ++index) {
            if (index < tagViewsList.size()) {
                BigCircleTagDirectionView childTagsView = tagViewsList.get(index);
                if (index < angleList.size()) {
                    int angle = angleList.get(index);
                    List<BigCircleTagInfoBean> camp = dataByAngle.get(angle);
                    if (camp != null && camp.size() > 0) {
                        childTagsView.setVisibility(View.VISIBLE);
                        showDirectionTagView(childTagsView, camp, angle);
                    } else {
                        childTagsView.setVisibility(View.GONE);
                    }
                } else {
                    // Views beyond the number of groups are hidden, not removed.
                    childTagsView.setVisibility(View.GONE);
                }
            } else {
                BigCircleTagDirectionView childTagsView = new BigCircleTagDirectionView(getContext(), null);
                tagViewsList.add(childTagsView);
                addView(childTagsView);
                // Every key came from dataByAngle, so camp is non-null here.
                int angle = angleList.get(index);
                List<BigCircleTagInfoBean> camp = dataByAngle.get(angle);
                showDirectionTagView(childTagsView, camp, angle);
            }
        }
    }

    /**
     * The price is converted only when the toggle is on, the price tag names a currency that
     * differs (ignoring case) from the base currency's real name, and a rate is known. The result
     * is price times rate plus the base name, so "10" at rate 7.0 gives "70.0 " followed by the
     * name. Every other path, including an unparseable price, clears switchedName.
     */
    private void checkPriceAndSwitch() {
        if (price != null) {
            if (needSwitchCurrency) {
                CircleTagCurrency baseCurrency = CircleDataConfigHelper.getBaseCurrency();
                if (price != null && !TextUtils.isEmpty(price.getCurrency()) && baseCurrency != null && !price.getCurrency().equalsIgnoreCase(baseCurrency.getRealName())) {
                    CircleTagCurrency currency = CircleDataConfigHelper.getCurrency(price.getCurrency());
                    if (currency == null) {
                        price.switchedName = null;
                    } else {
                        try {
                            float origin = Float.valueOf(price.getPrice());
                            float rate = currency.rate;
                            price.switchedName = origin * rate + " " + baseCurrency.getName();
                        } catch (NumberFormatException e) {
                            price.switchedName = null;
                        }
                    }
                } else {
                    price.switchedName = null;
                }
            } else {
                price.switchedName = null;
            }
        }
    }

    private void showDirectionTagView(BigCircleTagDirectionView childTagsView, List<BigCircleTagInfoBean> camp, int angle) {
        // Sorts the list stored in dataByAngle in place, so BigCircleTagInfoBean must be
        // Comparable.
        Collections.sort(camp);
        TagViewLayoutParamResult paramsObj = getFirstTagParamsForSomeAngle(angle);
        childTagsView.setDataToView(camp, pointf, angle, paramsObj.gravity);
        childTagsView.setLayoutParams(paramsObj.layoutParams);
    }

    /**
     * Shifts the anchor view 8dp up and left of the anchor pixel. Storing pointf under
     * imageTag_Point lets listeners that receive tagPoint read its position.
     */
    private void refreshPointPosition() {
        RelativeLayout.LayoutParams pointLayoutParams = (LayoutParams) tagPoint.getLayoutParams();
        int tagPointSize = DeviceUtils.dpToPx(8);
        pointLayoutParams.setMargins(getPointLeftMargin() - tagPointSize, getPointTopMargin() - tagPointSize, 0, 0);
        tagPoint.setLayoutParams(pointLayoutParams);
        tagPoint.setTag(R.id.imageTag_Point, pointf);
    }

    public void flipAllTag() {
        if (tagsData != null) {
            for (BigCircleTagInfoBean tag : tagsData) {
                // The beans change in place, then the grouping and views are rebuilt from them.
                tag.flipDirection();
            }
            refreshDataSource(tagsData);
            refreshView();
        }
    }

    /**
     * Pixel sizes filled in by the constructor.
     */
    int dp24, dp12, dp4, dp8;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt after every layout so the hit area follows the anchor after drags and refreshes.
        updateRect();
    }

    /**
     * Starts from the anchor view's hit rect and extends it over each group's connector area: dp24
     * toward diagonal groups and dp8 around horizontal ones. Example: angle 45 with the anchor at
     * (300,400) and dp24 72 makes right at least 372 and bottom at least 472.
     */
    private void updateRect(){
        rectForPoint = null;
        if (getWidth() != 0 && tagViewsList.size() != 0 && tagPoint!=null) {
            rectForPoint = new Rect();
            tagPoint.getHitRect(rectForPoint);
            int pointX = getPointLeftMargin();
            int pointY = getPointTopMargin();
            for (int angle : dataByAngle.keySet()) {
                switch (unionAngle(angle) % 360) {
                    case Angle_45:
                        rectForPoint.right = Math.max(rectForPoint.right, pointX + dp24);
                        rectForPoint.bottom = Math.max(rectForPoint.bottom, pointY + dp24);
                        break;
                    case Angle_135:
                        rectForPoint.left = Math.min(rectForPoint.left, pointX - dp24);
                        rectForPoint.bottom = Math.max(rectForPoint.bottom, pointY + dp24);
                        break;
                    case Angle_M_45:
                        rectForPoint.top = Math.min(rectForPoint.top, pointY - dp24);
                        rectForPoint.right = Math.max(rectForPoint.right, pointX + dp24);
                        break;
                    case Angle_M_135:
                        rectForPoint.left = Math.min(rectForPoint.left, pointX - dp24);
                        rectForPoint.top = Math.min(rectForPoint.top, pointY - dp24);
                        break;

                    case Angle_180:
                        rectForPoint.left = Math.min(rectForPoint.left, pointX - dp8);
                        rectForPoint.top = Math.min(rectForPoint.top, pointY - dp8);
                        rectForPoint.bottom = Math.max(rectForPoint.bottom, pointY + dp8);
                        break;

                    case Angle_0:
                    default:
                        rectForPoint.top = Math.min(rectForPoint.top, pointY - dp8);
                        rectForPoint.right = Math.max(rectForPoint.right, pointX + dp8);
                        rectForPoint.bottom = Math.max(rectForPoint.bottom, pointY + dp8);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In drag mode every click reports the anchor view, whatever was tapped.
        if (isDragable) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(tagPoint);
            }
        } else {
            // Only views carrying a bean under imageTag are handled; tapping a price tag flips the
            // currency toggle and refreshes before the listener is told.
            if (v.getTag(R.id.imageTag) instanceof BigCircleTagInfoBean) {
                BigCircleTagInfoBean tag = (BigCircleTagInfoBean) v.getTag(R.id.imageTag);
                if (tag.isPrice()) {
                    needSwitchCurrency = !needSwitchCurrency;
                    refreshView();
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        }
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getViewWidth() {
        return getWidth();
    }
}
