/*
 * Contract through which a date switcher reads a list view, its first visible item and its
 * calendar, and sets or refreshes that item.
 */
package com.seltanex.street.impl;

import android.view.ViewGroup;

import java.util.Calendar;

public interface DateSwitcherDataSource {

    ViewGroup getList();
    int getFirstVisibleItem();
    void refreshFirstItemCalenderContent();
    Calendar getCalendar();   // 数据源提供的当前显示item对应的calendar
    String getDateSwitcherString();

    void setDateSwictherFirstItem(int firstItem);
}
