/*
 * Holds one tab's position, title text and drawable id, where TabViewText treats an id of 0 as no
 * icon.
 */
package com.seltanex.street.controls.TabViewPager;

public class TabViewPagerItem {

    public String title;
    public int index;
    public int iconId;


    public TabViewPagerItem(int index, String title, int iconId) {
        super();
        this.title = title;
        this.index = index;
        this.iconId = iconId;
    }

}
