/*
 * News tab screen: a list of news items under a toolbar that shows the news title and a left icon,
 * where tapping action bar position 0 opens the follow screen.
 */
package com.seltanex.street.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.news.adapters.NewsMainAdapter;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.fragment.FragmentBase;

public class NewsMainFragment extends FragmentBase implements TSActionBar.TSActionBarListener {
    LinearLayoutManager llm;
    @Bind(R.id.news_main_ab)
    TSActionBar toolbar;
    @Bind(R.id.news_main_RV)
    RecyclerView   rv;

    private NewsMainAdapter mAdapter;

    /**
     * The arguments bundle is empty but attached, so getArguments returns a bundle rather than
     * null.
     */
    public static NewsMainFragment newInstance() {
        NewsMainFragment fragment = new NewsMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.news_main_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        // A RecyclerView lays out nothing until it has a layout manager; the default
        // LinearLayoutManager stacks items vertically.
        llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        toolbar.setTitle(R.string.tab_news);
        toolbar.setLeftMenuIcon(R.drawable.icon_my_following);
        toolbar.setListener(this);
    }

    @Override
    protected void loadDataOnCreate() {
        // The adapter is built with no arguments, and this fragment passes it no data.
        mAdapter = new NewsMainAdapter();
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void onLazyToLoad() {
        super.onLazyToLoad();
    }

    @Override
    public void onActionBarClickListener(int position) {
        // Only position 0 is handled, opening the follow screen; other positions do nothing.
        if(position==0){
            Global.toFollow(getContext());
        }
    }
}
