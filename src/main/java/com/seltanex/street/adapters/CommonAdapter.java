/*
 * Base for list adapters that keep an Activity and a list of items; updateDatasource replaces the
 * list's contents in place and then refreshes the view.
 */
package com.seltanex.street.adapters;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    protected List<T> peopleList;

    
    public void updateDatasource(List<T> peoples) {
        // Copying first keeps the items when the caller passes peopleList itself, which the clear
        // below would otherwise empty.
        peoples = peoples == null ? null : new ArrayList<T>(peoples);
        if (peopleList == null) {
            peopleList = new ArrayList<T>();
        } else {
            peopleList.clear();
        }
        
        if (peoples != null && peoples.size() > 0) {
            peopleList.addAll(peoples);
        }
        
        notifyDataSetChanged();
    }
    
    public CommonAdapter(Activity context, List<T> peopleList) {
        this.peopleList = peopleList;
        this.mContext = context;
    }
    
    public CommonAdapter(){
    }
}
