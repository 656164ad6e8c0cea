/*
 * Bottom tab bar with three tabs. It inflates its layout and tags each tab's clickable container
 * and label with its position. A click on a tab that is not already selected moves the highlight
 * through switchTo, then passes the new position to the listener. Each id and icon array must keep
 * the same length and tab order.
 */
package com.seltanex.street.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

public class HomeBottomMenu extends LinearLayout implements View.OnClickListener{
    private RelativeLayout[] btns;
    private TextView[] tvs;

    /**
     * Index i here and in tvIds, selectedIcons and unselectedIcons all describe the same tab, and
     * init sizes its view arrays from these lengths.
     */
    private int [] btnIds= {
            R.id.home_bottom_menu_mainBtn,
            R.id.home_bottom_menu_circleBtn,
            R.id.home_bottom_menu_meBtn
    };
    private int [] tvIds = {
            R.id.home_bottom_menu_mainTV,
            R.id.home_bottom_menu_circleTV,

            R.id.home_bottom_menu_meTV
    };
    private int [] selectedIcons = {
            R.drawable.btn_tab_home_selected,
            R.drawable.btn_tab_circle_selected,
            R.drawable.btn_tab_me_selected
    };
    private int [] unselectedIcons = {
            R.drawable.btn_tab_home_unselect,
            R.drawable.btn_tab_circle_unselect,
            R.drawable.btn_tab_me_unselect
    };

    /**
     * This starts at the first tab, but init does not restyle the labels, so the layout's own
     * styling shows until the first switchTo.
     */
    private int mCurrentIndex=0;
    private HomeBottomMenuSelectedListener mListener;

    public HomeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.home_bottom_menu, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.home_bottom_menu_bg);

        btns = new RelativeLayout[btnIds.length];
        for(int i=0;i<btnIds.length;i++){
            btns[i] = (RelativeLayout) findViewById(btnIds[i]);
            // onClick reads this boxed position back to learn which tab was pressed.
            btns[i].setTag(i);
            btns[i].setOnClickListener(this);
        }

        tvs = new TextView[tvIds.length];
        for(int i=0;i<tvIds.length;i++){
            tvs[i] = (TextView) findViewById(tvIds[i]);
            tvs[i].setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // Clicking the tab that is already selected does nothing, so the listener fires only on a
        // change, and a direct switchTo call never fires it.
        if(index!=mCurrentIndex){
            switchTo(index);

            if(mListener!=null){
                mListener.onHomeBottomMenuSelected(index);
            }
        }
    }

    public void switchTo(int index){
        // The old tab is restored first and the new one marked after, so a call with the current
        // index leaves that tab selected.
        tvs[mCurrentIndex].setTextColor(ResourceUtils.getColorResource(R.color.pink));
        tvs[mCurrentIndex].setCompoundDrawablesWithIntrinsicBounds(0, unselectedIcons[mCurrentIndex], 0, 0);

        mCurrentIndex = index;
        tvs[mCurrentIndex].setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
        tvs[mCurrentIndex].setCompoundDrawablesWithIntrinsicBounds(0, selectedIcons[mCurrentIndex], 0, 0);
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    public int getMenuCount(){
        return btns.length;
    }

    public boolean isPersonalTab(){
        // True only for the last tab, which is index 2 with three buttons.
        return mCurrentIndex==(btns.length-1);
    }

    public CharSequence getMenuStr(int index){
        // Indexes at or past the label count, such as 3, fall through to an empty string.
        if(index<tvs.length)
            return tvs[index].getText();
        return "";
    }

    public void setSelectedListener(HomeBottomMenuSelectedListener listener){
        mListener = listener;
    }

    public interface HomeBottomMenuSelectedListener{
        void onHomeBottomMenuSelected(int currentIndex);
    }
}
