/*
 * Shows a paged list of users for the user id and list type taken from the launching Intent, with
 * a footer row under the list. loadData marks a request as running and asks BigCircleServerFactory
 * for a page. The shared callback merges each page onto a deep copy of the adapter's list on a
 * NormalEngine worker, then installs it and clears isLoadingData on the UI thread. onScroll asks
 * for the next page near the end of the list, and a result from a tapped profile (code 316)
 * updates or removes that user in a copy of the list.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.adapter.BigCircleUserAdapter;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleFollowerListBean;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class BigCircleFollowListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private String contentType;
    private String userId;
    private View footerView;
    private ListView mListView;

    private BigCircleUserAdapter mAdapter;
    private int nextPage;

    /**
     * Shared by loadData here and in subclasses; in both branches below, the merged list reaches
     * the adapter only on the UI thread.
     */
    public DataCallback<BigCircleFollowerListBean> callback = new DataCallback<BigCircleFollowerListBean>() {
        @Override
        public void dataLoadSuccess(final BigCircleFollowerListBean data, Object... obj) {
            List<User> dataList = (List<User>) mAdapter.getData();
            // A null adapter list means no page has been shown yet; if that first page is also
            // empty, the empty view is shown and nothing else changes.
            if(dataList == null) {
                if (data.list == null || data.list.size() < 1) {
                    findViewById(R.id.bigcircle_follow_empty).setVisibility(View.VISIBLE);
                    return;
                }
                dataList = new ArrayList<>();
            }
            final List<User> tmpList = dataList;
            // A missing next_page becomes 0, which stops onScroll from asking for more. For
            // example, next_page 3 makes the next scroll request page 3, while null or 0 also
            // hides the footer below.
            nextPage = (null != data.next_page) ? data.next_page : 0;
            final boolean nextPage_b = (null != data.next_page && data.next_page > 0);
            // copy and merge the new page off the UI thread
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The merge works on a deep copy, so the list the adapter still holds is not
                    // changed from the worker thread.
                    final List<User> tmpList2 = IOHelper.deepCopy(tmpList);
                    if (data.list != null) {
                        tmpList2.addAll(data.list);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!nextPage_b) {
                                footerView.setVisibility(View.GONE);
                            }
                            mAdapter.setData(tmpList2);
                            mAdapter.notifyDataSetChanged();
                            // Cleared only here, after the new list is in place, so onScroll
                            // cannot start a second request for the same page in the meantime.
                            isLoadingData = false;
                        }
                    });
                }
            });
        }

        @Override
        public void dataLoadFail(Object... objs) {
            ViewHelper.showToast(R.string.prompt_loading_failed);
            // Any failed load, including a later page, shows a toast and closes the screen.
            finish();
        }
    };
    public boolean isLoadingData = false;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        contentType = getIntent().getStringExtra("type");
        userId = getIntent().getStringExtra("id");
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_follow_list_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // The type extra "follow_by" picks the fans title; any other value, including null, picks
        // the other list title.
        setTitle("follow_by".equals(contentType) ? Global.getString(R.string.fansList) : Global.getString(R.string.follerList));

        // The footer is added before setAdapter and stays visible until a page arrives without a
        // positive next_page.
        footerView = LayoutInflater.from(this).inflate(R.layout.bigcircle_list_footerview, null);
        mListView =  (ListView) findViewById(R.id.bigcircle_follow_listview);
        mListView.addFooterView(footerView);

        mAdapter = new BigCircleUserAdapter(this, true);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void loadDataOnCreate() {
        loadData(0);
    }

    /**
     * The flag is set before the request so that onScroll does not fire another one while this one
     * runs; page 0 is the first request, from loadDataOnCreate.
     */
    public void loadData(int next_page) {
        isLoadingData = true;
        BigCircleServerFactory.getUserFollerList(userId, contentType, next_page, callback);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * These hold the last values passed to onScroll; the 5 is only a start value that the first
     * onScroll call replaces.
     */
    private int visibleItemCount = 5;
    private int firstVisibleItem = 0;
    private int totalItemCount = 0;
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        firstVisibleItem = i;
        visibleItemCount = i1;
        totalItemCount = i2;
        if(isLoadingData == false && nextPage > 0) {
            // Loads once at least 5 rows exist and the last visible row is within the last three.
            // For example, total 20, first 12 and visible 6 give 18 > 17, so page nextPage is
            // requested.
            if (totalItemCount > 4 && firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                loadData(nextPage);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 316, the code onItemClick uses. The list is edited on a NormalEngine
        // worker and handed to the adapter on the UI thread.
        if(requestCode == 316 && resultCode == 316) {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    if(mAdapter != null) {
                        // This is a shallow copy, so the User objects edited below are shared with
                        // the adapter's current list.
                        final List<User> list = mAdapter.getData() == null ? null : new ArrayList<>((List<User>) mAdapter.getData());
                        // The "type" flag tells whether the user is now followed. An "id" of 0 or
                        // less skips the search, and the unchanged copy is set back.
                        boolean isFollerIt = data.getBooleanExtra("type", false);
                        long userId = data.getLongExtra("id", 0);
                        out: if(userId > 0) {
                            for (Iterator<User> iterator = list.iterator(); iterator.hasNext(); ) {
                                User u = iterator.next();
                                if (u.id == userId) {
                                    // A followed user gets status "follows"; an unfollowed one
                                    // gets "none" and is dropped from the list. The labelled break
                                    // ends the search at the first match.
                                    if(isFollerIt)
                                        u.outgoing_status = "follows";
                                    else {
                                        u.outgoing_status = "none";
                                        iterator.remove();
                                    }
                                    break out;
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mAdapter != null) {
                                    mAdapter.setData(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only rows whose view carries a User under R.id.imageTag open a profile; other rows are
        // ignored.
        if (view.getTag(R.id.imageTag) != null && view.getTag(R.id.imageTag) instanceof User) {
            User u = (User) view.getTag(R.id.imageTag);
            Intent it = new Intent(this, BigCirclePersonalActivity.class);
            it.putExtra("id", u.id);
            it.putExtra("key_name", u.display_name);
            it.putExtra("res_id", u.getAvatar());
            it.putExtra("type", u.vip_level);
            // Request code 316 lets onActivityResult pick up any follow change made on that
            // profile.
            startActivityForResult(it, 316);
        }
    }
}
