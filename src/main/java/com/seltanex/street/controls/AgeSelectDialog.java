/*
 * Shows a two-picker dialog for choosing an age as a year and month pair, starting from the pair
 * given to the constructor and returning the choice through getYM. onCreate maps the start pair to
 * picker positions with formatYM: year position 0 stands for a negative age and shows a prompt,
 * and position v stands for year v-1. getYM reads the pickers and maps back with unformatYM. The
 * confirm listener must be set before the dialog is created, because onCreate reads it only once.
 */
package com.seltanex.street.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.seltanex.street.Global;
import com.seltanex.street.R;

import java.lang.reflect.Field;

public class AgeSelectDialog extends DialogForTimeHut implements NumberPicker.OnValueChangeListener{

    private NumberPicker year;
    private NumberPicker month;

    private View.OnClickListener onClickListener;
    public int originMonth;
    /**
     * The starting {year, month} pair; getYM returns this array unchanged until onCreate has found
     * the pickers.
     */
    public int originYM[];

    /**
     * Added to a year picker value to get the year, so value 3 means year 2 and value 0 yields -1.
     */
    public static final int BASE_YEAR = -1;
    public static final int BASE_MONTH = 0;

    public int YearValueCount = 31;
    public int MonthValueCount = 12;
    public AgeSelectDialog(Context context, int BirthYear, int BirthMonth) {
        super(context, R.style.theme_dialog_transparent2);
        setFocusDismiss(false);

        originYM = new int[]{BirthYear, BirthMonth};
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Position 0 shows the prompt_before_birthday_behind string; position 5 shows year 4 through
     * date_only_y.
     */
    NumberPicker.Formatter yearFormatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            if(value - 1 < 0)
                return Global.getString(R.string.prompt_before_birthday_behind);
            else
                return Global.getString(R.string.date_only_y, value +  BASE_YEAR);
        }
    };

    NumberPicker.Formatter monthFormatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
           return Global.getString(R.string.date_m2, value + BASE_MONTH);
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_select);

        year = (NumberPicker) findViewById(R.id.year);
        month = (NumberPicker) findViewById(R.id.month);

        year.setFormatter(yearFormatter);
        month.setFormatter(monthFormatter);

        year.setMinValue(0);
        year.setMaxValue(YearValueCount - 1);
        month.setMinValue(BASE_MONTH);
        month.setMaxValue(MonthValueCount - 1);

        year.setOnValueChangedListener(this);

        // Example: originYM {2, 5} totals 29 months, passes through unchanged, and lands on year
        // position 3 and month 5; {0, -3} becomes {-1, 3} and lands on position 0 with month 3.
        int[] tmpYM = formatYM(originYM);
        year.setValue(tmpYM[0] + 1);
        month.setValue(tmpYM[1] + BASE_MONTH);
        // setValue does not fire the change listener, so the month minimum for the start position
        // is applied by calling onValueChange directly.
        onValueChange(year, 0, tmpYM[0] + 1);
        updateValueForNumberPicker(year);
        updateValueForNumberPicker(month);

        setTitle(Global.getString(R.string.dlg_age_dialog_title));
        getTvConfirm().setOnClickListener(onClickListener);
    }

    /**
     * Reads NumberPicker's private mInputText field by reflection and removes every input filter
     * from it; if the lookup or cast throws, the exception is swallowed and the picker keeps its
     * filters.
     */
    public void updateValueForNumberPicker(NumberPicker picker) {
        try {
            Field pf = NumberPicker.class.getDeclaredField("mInputText");
            pf.setAccessible(true);
            EditText mInputText = (EditText)pf.get(picker);
            mInputText.setFilters(new InputFilter[0]);
        } catch (Exception e) {
        }
    }

    //根据月份算入YM格式
    public int[] formatYM(int[] YM)
    {
        int res[] = new int[2];
        // A negative total means the pair lies before year 0, month 0; when the total is 0 or
        // more, the same array object is returned, not a copy.
        int months = YM[0] * 12 + YM[1];
        //如果大于零就不变
        if(months >= 0)
            res = YM;

        //如果月份等于零
        else if(YM[1] == 0)
        {
            // Example: {-1, 0} totals -12 months and maps to year -1 with month 11.
            res[0] = -1;
            res[1] = 11;
        }

        //月份不为零
        else
        {
            // Example: {0, -3} maps to {-1, 3}, so the month count is stored as a positive value
            // under year -1.
            res[0] = -1;
            res[1] = -YM[1];
        }
        return res;
    }

    //根据列表速选择的年月反转换成实际年月
    public int[] unformatYM(int[] YM)
    {
        // Year -1 (picker position 0) turns back into {0, -month}, so {-1, 3} yields {0, -3}; any
        // other year returns the same array.
        int res[] = new int[2];

        //如果大于零就不变
        if(YM[0] >= 0)
            res = YM;

        //小于零，那么年份为0
        else
        {
            res[0] = 0;
            res[1] = -YM[1];
        }
        return res;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Any year position other than 0 allows month 0; position 0 requires at least month 1.
        if(newVal != 0)
        {
            month.setMinValue(0);
        }
        else
        {
            month.setMinValue(1);
        }
    }

    public int[] getYM()
    {
        // Before onCreate both pickers are null, so the constructor's pair is returned.
        int[] res = originYM;

        if(year != null && month != null)
        {
            int[] ym = new int[] {
                    year.getValue() + BASE_YEAR, month.getValue() + BASE_MONTH
            };
            res = unformatYM(ym);
        }

        return res;
    }
}
