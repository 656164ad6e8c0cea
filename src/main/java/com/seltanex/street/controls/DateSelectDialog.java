/*
 * Shows a dialog with a date picker and a 24-hour time picker that edit one Calendar in place. The
 * constructors store the calendar, and one of them pulls it up to a minimum time. onCreate builds
 * the views, picks the title, and sets up the listeners. When the confirm listener fires, callers
 * read the result from getDateSelected, currentHour and currentMin. setTimePicker and hideDay use
 * the picker views, so they only work once onCreate has run.
 */
package com.seltanex.street.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.models.Baby;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DateSelectDialog extends DialogForTimeHut {
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Calendar calendar;
	/**
	 * The time listener only writes these two fields and never the calendar, so callers must read
	 * the hour and minute from here.
	 */
	public int currentHour;
	public int currentMin;
	TimePicker.OnTimeChangedListener onTimeChangedListener;
	DatePicker.OnDateChangedListener onDateChangedListener;
	View.OnClickListener onClickListener;
	private TextView btnTitle;
	private boolean ageVisible = true;
	private long minTime = -1;
	/**
	 * Set this before the dialog is shown: onCreate reads it once to hide the day spinner, and
	 * showTVDate reads it to choose the year-month title.
	 */
	public boolean justYM = false;
	private String dialogType;
	private String tag;
	private Date mResultDate;	//有些时候 可能会用到date
	private long h3cEnterYear;
	private long h3cEnterMonth;
	private long h3cEnterDay;
	private long h3cEnterTime;
	/**
	 * Year, zero-based month and day last picked; they stay 0 until the first date change.
	 */
	private long h3cYear;
	private long h3cMonth;
	private long h3cDay;

	private Baby baby;

	public DateSelectDialog(Context context, int theme, Calendar calendar, View.OnClickListener onClickListener, long babyId) {
		super(context, theme);
		setFocusDismiss(false);
		this.calendar = calendar;
		
		h3cEnterTime = calendar.getTimeInMillis();
		
		h3cEnterYear = calendar.get(Calendar.YEAR);
		h3cEnterMonth = calendar.get(Calendar.MONTH);
		h3cEnterDay = calendar.get(Calendar.DATE);
		
		this.baby = BabyHelper.getInstance().getBabyById(babyId);
		this.onClickListener = onClickListener;
	}
	
	/**
	 * dialogType selects the title in onCreate, and only the first tag is kept, as the sub-title
	 * for important_day.
	 */
	public DateSelectDialog(Context context, int theme, Calendar calendar, View.OnClickListener onClickListener, String dialogType, long minTime, String... tag) {
		super(context, theme);
		setFocusDismiss(false);
		this.calendar = calendar;
		
		// A null calendar, or one earlier than a positive minTime, is replaced by a new one set to
		// minTime, or to now when there is no minimum; for example, minTime 1000 and a calendar at
		// 500 give a calendar at 1000.
		if(null==this.calendar || (minTime > 0 && calendar.getTimeInMillis() < minTime)){
			//要判断最小值要判定今天的时间不能超出最小值
			this.calendar = Calendar.getInstance();
			if(minTime > 0)
				this.calendar.setTimeInMillis(minTime);
		}
		
		h3cEnterTime = this.calendar.getTimeInMillis();
		
		this.onClickListener = onClickListener;
		this.dialogType = dialogType;
		// No baby is loaded through this constructor, so there is no birthday for an age title.
		this.ageVisible = false;
		if(tag!=null && tag.length>0) this.tag = tag[0];
		this.minTime = minTime;

	}

	public void setMinTime(long minTime){
		this.minTime = minTime;
	}
	
	/**
	 *     date time on/off
	 * @param isTimePicker
	 */
	public void setTimePicker(boolean isTimePicker){
		if(isTimePicker){
			timePicker.setVisibility(View.VISIBLE);
			datePicker.setVisibility(View.GONE);
		}else{
			timePicker.setVisibility(View.GONE);
			datePicker.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Passes babyId 0 and updates the given Date in place on every date change, so the caller can
	 * read it without calling getDateSelected.
	 */
	public DateSelectDialog(Context context, Calendar calendar, View.OnClickListener onClickListener, Date result) {
		this(context, R.style.theme_dialog_transparent2, calendar, onClickListener, 0l);
		mResultDate = result;
		this.ageVisible = false;
	}
	
	public DateSelectDialog(Context context, int theme, Calendar calendar, View.OnClickListener onClickListener,
			boolean ageVisible, long babyId) {
		this(context, theme, calendar, onClickListener, babyId);
		if(babyId==0)
			this.ageVisible = false;
		else
			this.ageVisible = ageVisible;
	}
	
	//Date 是一个毫秒数
	public Date getDateSelected(){
		// Below the limit, it rebuilds the date from the last picked year with the entry month and
		// day, and returns that only if it lands above the limit; otherwise it returns the
		// calendar time.
		long dateLong = calendar.getTimeInMillis();
		
		if(dateLong < -2206254121149L){
			//-2206254121149 对应的是 1900 的最小值
			Calendar acCalendar = Calendar.getInstance();
			acCalendar.set(0, 1);
			acCalendar.set((int)h3cYear, (int)h3cEnterMonth, (int)h3cEnterDay);
			
			long rightValue = acCalendar.getTimeInMillis();
			if(rightValue > -2206254121149L){
				return new Date(rightValue);
			}
		}
		
		return calendar.getTime();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
		// The range runs from minTime to 30*365 days later; the long literal keeps the millisecond
		// product from overflowing int.
		if(minTime > 0 && Build.VERSION.SDK_INT >= 14){
			datePicker.setMinDate(minTime);
			datePicker.setMaxDate(minTime + 30L*365*24*3600*1000);
		}
		
		if(justYM){
			hideDay();
		}
		btnTitle = (TextView)findViewById(R.id.tvTitle);
		// important_day shows the tag under the date title, user_custom hides the sub-title, and
		// other types show the age when ageVisible, or else the birthday title.
		if("important_day".equals(dialogType)){
			setTitle(Global.getString(R.string.dlg_date_title));
			btnTitle.setText(tag);
			btnTitle.setVisibility(View.VISIBLE);
		}else if("user_custom".equals(dialogType)){
			setTitle(Global.getString(R.string.dlg_date_title));
			btnTitle.setVisibility(View.GONE);
		}else if(ageVisible)
			showTVDate();
		else{
			setTitle(Global.getString(R.string.dlg_birthday_title));
			btnTitle.setVisibility(View.GONE);
		}
		
		
		onDateChangedListener = new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Hour and minute stay unchanged, and the calendar object, which can be the
				// caller's own, changes in place.
				calendar.set(year, monthOfYear, dayOfMonth);
				h3cYear = year;
				h3cMonth = monthOfYear;
				h3cDay = dayOfMonth;
				
				calendar.set(year, monthOfYear, dayOfMonth);

				if(!"user_birthday".equals(dialogType) && !"user_custom".equals(dialogType) && !"important_day".equals(dialogType)){
					if(ageVisible)
						showTVDate();
					else{
						setTitle(Global.getString(R.string.dlg_birthday_title));
						btnTitle.setVisibility(View.GONE);
					}
				}
				
			if(null!=mResultDate)
			mResultDate.setTime(calendar.getTimeInMillis());
			}
		};
		
		onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				currentHour = hourOfDay;
				currentMin = minute;
			}
		};

		getTvConfirm().setOnClickListener(onClickListener);
		
		if(calendar == null)
			calendar = Calendar.getInstance();

		// If any call here throws, the calendar is reset to today and only the date picker is set
		// up again, so the time listener stays unattached.
		try{
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), onDateChangedListener);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			currentMin = calendar.get(Calendar.MINUTE);
			timePicker.setOnTimeChangedListener(onTimeChangedListener);
		}catch(Exception e){
			//日期无法设置时退回到今天
			calendar = Calendar.getInstance();
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), onDateChangedListener);
		}
	}
	
	public void showTVDate(){
		setTitle(Global.getString(R.string.dlg_date_title));
		// Uses the year-month form only when justYM and the birthday comes before the selected
		// date; otherwise it uses the full form.
		if(justYM && baby.getBirthday() != null && baby.getBirthday().getTime() < calendar.getTime().getTime()){
			CharSequence dateStr = DateHelper.ymFromBirthday(baby.getBirthday(), calendar.getTime());
			btnTitle.setText(dateStr);
		}else{
			btnTitle.setText(DateHelper.ymddayFromBirthday(baby.getBirthday(), calendar.getTime()));
		}
	}
	
	/**
	 * Finds the platform DatePicker's private day spinner field by reflection and hides it,
	 * leaving year and month; when no field has that name, nothing changes.
	 */
	public void hideDay(){
		Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
		
		for(Field datePickerField : datePickerfFields){
			if("mDaySpinner".equals(datePickerField.getName())){
				datePickerField.setAccessible(true);
				Object dayPicker =new Object();
				try {
					dayPicker = datePickerField.get(datePicker);
				} catch (Exception e) {
				}
				((View)dayPicker).setVisibility(View.GONE);
			}
		}    
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			//如果是加载用户出生日期，那么就设定为禁止使用这个返回键
			if("user_birthday".equals(dialogType))
				return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
