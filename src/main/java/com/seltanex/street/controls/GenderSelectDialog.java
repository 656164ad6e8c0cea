/*
 * Dialog that reuses the age picker layout to choose one of three genders. The second wheel is
 * hidden, and the first shows values 0 to 2, which a formatter renders as unknown, boy and girl.
 * The initial choice comes from the string passed to the constructor; user scrolling rewrites
 * mGender through onValueChange, and getGender reads it back. The confirm listener must be set
 * before the dialog is first created, because onCreate attaches it to the confirm button.
 */
package com.seltanex.street.controls;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.seltanex.street.BigCircle.UIForPublish.CirclePostBaseActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;

import java.lang.reflect.Field;

public class GenderSelectDialog extends DialogForTimeHut implements NumberPicker.OnValueChangeListener {

    /**
     * Holds the string handed to the constructor until the wheel is moved. If the user never
     * scrolls, getGender returns that string unchanged, case included.
     */
    private String mGender = "unknown";
    private NumberPicker genderPicker;
    private View.OnClickListener onClickListener ;

    NumberPicker.Formatter genderFormat = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            String mDate ;
            switch (value){
                case 1:
                    mDate = Global.getString(R.string.dlg_genders_boy);
                    break;
                case 2:
                    mDate = Global.getString(R.string.dlg_genders_girl);
                    break;
                // Values other than 1 and 2, which here means only 0, display as unknown.
                default:
                    mDate = Global.getString(R.string.dlg_genders_unknown);
            }
            return mDate;
        }
    };
    public GenderSelectDialog(CirclePostBaseActivity mContext, String customGender) {
        super(mContext, R.style.theme_dialog_transparent2);
        mGender = customGender;
    }

    public void setOnConfirmClickListener(View.OnClickListener onClickListener ) {
        this.onClickListener = onClickListener;
    }

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_select);
        genderPicker = (NumberPicker) findViewById(R.id.year);
        findViewById(R.id.month).setVisibility(View.GONE);
        genderPicker.setFormatter(genderFormat);
        genderPicker.setMinValue(0);
        genderPicker.setMaxValue(2);
        genderPicker.setOnValueChangedListener(this);
        // Matching ignores case, so "Boy" selects value 1; any other string, null included,
        // selects 0.
        if("boy".equalsIgnoreCase(mGender)){
            genderPicker.setValue(1);
        }else if("girl".equalsIgnoreCase(mGender)){
            genderPicker.setValue(2);
        }else {
            genderPicker.setValue(0);
        }
        updateValueForNumberPicker(genderPicker);
        setTitle(Global.getString(R.string.prompt_add_baby_gender));
        getTvConfirm().setOnClickListener(onClickListener);
    }

    /**
     * Clears the input filters of the NumberPicker's EditText,
     * which is reached through reflection.
     */
    public void updateValueForNumberPicker(NumberPicker mPicker) {
        try {
            // Any failure, such as getDeclaredField not finding the field, is swallowed and leaves
            // the filters in place.
            Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mInputText");
            selectorWheelPaintField.setAccessible(true);
            EditText inputText = (EditText) selectorWheelPaintField.get(mPicker);
            inputText.setFilters(new InputFilter[0]);
        } catch (Exception e) {
        }
    }

    public String getGender() {
        return mGender;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        // Only the new value i1 matters, and it maps back to the same strings the constructor
        // accepts.
        switch (i1){
            case 1:
                mGender = "boy";
                break;
            case 2:
                mGender = "girl";
                break;
            default:
                mGender = "unknown";
        }
    }
}
