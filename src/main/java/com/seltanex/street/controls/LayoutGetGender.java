/*
 * Three-way gender selector whose layout and images depend on a barStyle attribute: the normal
 * style uses text buttons with backgrounds and side icons, and the pregnant style uses image
 * views. A tap or a setChecked call stores a GENDER_ constant in isSelected and repaints all three
 * items so only the chosen one looks selected. It then notifies the change listener, and taps are
 * also forwarded to an optional click listener. getSelected turns the stored constant into a
 * string for children or for people.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

/**
 * 性别选择组合按钮
 */
public class LayoutGetGender extends LinearLayout {
    private static final int BG_SELECTED = R.drawable.btn_baby_gender_selected;
    private static final int BG_UNSELECTED = R.drawable.btn_baby_gender_unselected;
    /**
     * Read from XML before init, because init picks the layout and images from it and
     * setButtomContent branches on it. The value 0 is the normal style.
     */
    private int barStyle = 0;

    public static final int BarStyleNormal = 0;
    public static final int BarStylePregnant = 1;

    /**
     * The boy, girl and unknown values equal the lengths of "boy" (3), "girl" (4) and "unknown"
     * (7), which setChecked(String) relies on.
     */
    public static final int GENDER_BOY = 3;
    public static final int GENDER_GIRL = 4;
    public static final int GENDER_UNKNOW = 7;

    /**
     * Passed to getSelected. Only the value 1 changes the output, to male or female; any other
     * value gives boy or girl.
     */
    public static final int GENDER_TYPE_CHILDREN = 0;
    public static final int GENDER_TYPE_HUMAN = 1;

    private static final int COLOR_BOY = R.color.timehut_blue;
    private static final int COLOR_GIRL = R.color.app_main_color;
    private static final int COLOR_UNSELECT = R.color.hint;

    private static final int COLOR_UNKNOW = R.color.timehut_txt_drakGray;

    private int Drawable_Boy_Selected = R.drawable.ic_male;
    private int Drawable_Boy_Unselected = R.drawable.icon_male_gray;
    private int Drawable_Girl_Selected = R.drawable.ic_female;
    private int Drawable_Girl_Unselected = R.drawable.icon_female_gray;

    /**
     * Zero means no image resource. The normal style never uses these, since its unknown item gets
     * only a background.
     */
    private int Drawable_Un_Selected = 0;
    private int Drawable_Un_Unselected = 0;

    public interface OnGenderChangeListener {
        void onGenderChanged(int v);
    }

    private LinearLayout layoutBoy;
    private TextView rdBoy;
    private LinearLayout layoutGirl;
    private TextView rdGirl;
    private LinearLayout layoutUnknow;
    private TextView rdUnknow;

    Context context;
    private OnGenderChangeListener listener;
    /**
     * Holds the last flag given to setChecked(int). It starts at 0, which matches no constant, so
     * getSelected returns an empty string until a choice is made.
     */
    private int isSelected;

    public LayoutGetGender(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性和默认值
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LayoutGetGender);
        barStyle = mTypedArray.getInt(0, 0);
        mTypedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        switch (barStyle) {
            case BarStylePregnant:
                // Only this style assigns the three ImageViews. In the normal style they stay
                // null, and setButtomContent touches them only in its pregnant branch.
                LayoutInflater.from(context).inflate(R.layout.layout_get_gender_2, this, true);
                imgGenderBoy = (ImageView) findViewById(R.id.imgGenderBoy);
                imgGenderGirl = (ImageView) findViewById(R.id.imgGenderGirl);
                imgGenderPreg = (ImageView) findViewById(R.id.imgGenderPreg);
                Drawable_Boy_Selected = R.drawable.image_gender_boy;
                Drawable_Boy_Unselected = R.drawable.image_gender_boy2;
                Drawable_Girl_Selected = R.drawable.image_gender_girl;
                Drawable_Girl_Unselected = R.drawable.image_gender_girl2;
                Drawable_Un_Selected = R.drawable.image_gender_preg;
                Drawable_Un_Unselected = R.drawable.image_gender_preg2;
                break;
            default:
                LayoutInflater.from(context).inflate(R.layout.layout_get_gender, this, true);
                Drawable_Boy_Selected = R.drawable.ic_male;
                Drawable_Boy_Unselected = R.drawable.icon_male_gray;
                Drawable_Girl_Selected = R.drawable.ic_female;
                Drawable_Girl_Unselected = R.drawable.icon_female_gray;
                Drawable_Un_Selected = 0;
                Drawable_Un_Unselected = 0;
                break;
        }

        this.setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
        // Both layouts must define these six ids, since the results are used without null checks.
        layoutBoy = (LinearLayout) findViewById(R.id.layoutBoy);
        layoutGirl = (LinearLayout) findViewById(R.id.layoutGirl);
        layoutUnknow = (LinearLayout) findViewById(R.id.layoutUnknow);
        rdBoy = (TextView) findViewById(R.id.rdBoy);
        rdGirl = (TextView) findViewById(R.id.rdGirl);
        rdUnknow = (TextView) findViewById(R.id.rdUnknow);

        layoutBoy.setOnClickListener(onClickListener);
        layoutGirl.setOnClickListener(onClickListener);
        layoutUnknow.setOnClickListener(onClickListener);
    }

    /**
     * Only hides the item; setChecked(GENDER_UNKNOW) can still select it.
     */
    public void hideUnknowItem(){
        layoutUnknow.setVisibility(GONE);
    }

    public void setChecked(String flag) {
        if (!TextUtils.isEmpty(flag)) {
            // For example, "girl" gives 4, which is GENDER_GIRL. A string of another length
            // matches no case in setChecked(int), so nothing is repainted, but that length is
            // still stored and sent to the listener.
            setChecked(flag.length());//因为girl和boy的长度不一样，所以用长度作为标记
        }else{
            // Null and empty flags both select the unknown item.
            setChecked(GENDER_UNKNOW);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selection is applied before the outer listener runs, so that listener already
            // sees the new value through getSelected.
            switch (v.getId()) {
                case R.id.layoutBoy:
                    setChecked(GENDER_BOY);
                    break;
                case R.id.layoutGirl:
                    setChecked(GENDER_GIRL);
                    break;
                case R.id.layoutUnknow:
                    setChecked(GENDER_UNKNOW);
                    break;
            }

            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    };

    private ImageView imgGenderBoy;

    private ImageView imgGenderGirl;

    private ImageView imgGenderPreg;

    /**
     * A single slot: addOnClickListener replaces any earlier listener instead of adding to a list.
     */
    private View.OnClickListener mOnClickListener;

    public void addOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setChecked(int flag) {
        // The flag is stored and the change listener is called even when the value is unchanged or
        // matches no case.
        isSelected = flag;
        switch (flag) {
            case GENDER_BOY:
                setButtomContent(BG_SELECTED, COLOR_BOY, Drawable_Boy_Selected,
                        BG_UNSELECTED, COLOR_UNSELECT, Drawable_Girl_Unselected,
                        BG_UNSELECTED, COLOR_UNSELECT, Drawable_Un_Unselected);
                break;
            case GENDER_GIRL:
                setButtomContent(BG_UNSELECTED, COLOR_UNSELECT, Drawable_Boy_Unselected,
                        BG_SELECTED, COLOR_GIRL, Drawable_Girl_Selected,
                        BG_UNSELECTED, COLOR_UNSELECT, Drawable_Un_Unselected);
                break;
            case GENDER_UNKNOW:
                setButtomContent(BG_UNSELECTED, COLOR_UNSELECT, Drawable_Boy_Unselected,
                        BG_UNSELECTED, COLOR_UNSELECT, Drawable_Girl_Unselected,
                        BG_SELECTED, COLOR_UNKNOW, Drawable_Un_Selected);
                break;
        }
        if (listener != null) {
            listener.onGenderChanged(isSelected);
        }
    }

    /**
     * Takes one background, one text color and one image per item, in boy, girl, unknown order.
     * The caller passes the selected set for one item and unselected sets for the other two.
     */
    private void setButtomContent(int boyRes, int boyColorId, int boyDrawable,
                                  int girlRes, int girlColorid, int girlDrawable,
                                  int unRes, int unColor, int pregDrawable) {
        switch (barStyle) {
            // The normal style sets backgrounds and right-side icons for boy and girl, but only a
            // background for the unknown item.
            case BarStyleNormal:
                //设置按钮背景
                layoutBoy.setBackgroundResource(boyRes);
                //设置按钮icno
                rdBoy.setCompoundDrawablesWithIntrinsicBounds(0, 0, boyDrawable, 0);
                layoutGirl.setBackgroundResource(girlRes);
                rdGirl.setCompoundDrawablesWithIntrinsicBounds(0, 0, girlDrawable, 0);
                layoutUnknow.setBackgroundResource(unRes);
                break;
            case BarStylePregnant:
                // The pregnant style changes only the three images; the backgrounds stay as the
                // layout defines them.
                imgGenderBoy.setImageResource(boyDrawable);
                imgGenderGirl.setImageResource(girlDrawable);
                imgGenderPreg.setImageResource(pregDrawable);
                break;
        }
        //设置字体颜色
        rdBoy.setTextColor(ResourceUtils.getColorStateList(boyColorId));
        rdGirl.setTextColor(ResourceUtils.getColorStateList(girlColorid));
        rdUnknow.setTextColor(ResourceUtils.getColorStateList(unColor));
    }

    /**
     * 获取当前选中本控件的结果字符串
     *
     * @return
     */
    public String getSelected() {
        return getSelected(LayoutGetGender.GENDER_TYPE_CHILDREN);
    }

    /**
     * 获取当前选中本控件的结果字符串
     *
     * @param genderType 对象的类型：0-宝宝；1-人
     * @return
     */
    public String getSelected(int genderType) {
        String genderTag = "";
        // The unknown case gives the same string for either genderType. An unset or unmatched
        // selection falls through to the empty string.
        switch (isSelected) {
            case LayoutGetGender.GENDER_BOY:
                genderTag = genderType == 1 ? "male" : "boy";
                break;
            case LayoutGetGender.GENDER_GIRL:
                genderTag = genderType == 1 ? "female" : "girl";
                break;
            case LayoutGetGender.GENDER_UNKNOW:
                genderTag = "unknown";
                break;
        }
        return genderTag;
    }

    /**
     * setChecked calls this listener after each repaint, passing the stored flag.
     */
    public void setGenderChangeListener(OnGenderChangeListener lin) {
        listener = lin;
    }
}
