/*
 * Base for paged waterfall lists whose server pages carry a list and a next-page cursor. On view
 * setup it shows a cached first page from shared preferences, read and parsed off the main thread,
 * but only while nothing has loaded yet. loadDataOnCreate resets the list and cursor and fetches
 * again, and each fetch captures a generation counter so replies from before a reset are dropped.
 * Successful pages append to mData, store the cursor that canLoadMoreData checks and, for a first
 * page, rewrite or clear the cache. Subclasses supply the server call and may override the cache
 * key and parser.
 */
package com.seltanex.street.BigCircle.fragment;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.street.Global;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.server.model.BigCircleBaseServerModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class FragmentCircleListWaterFall<ServerModel extends BigCircleBaseServerModel, ItemDataType> extends WaterfallFlowBaseFragment<ItemDataType> {
    public static final String COLLECTION_ID = "collectionId";

    public long collectionId;
    public String nextPage;
    public String max;
    private SharedPreferences cacheSP;
    /**
     * Bumped on the UI thread at each reset; a reply whose captured value no longer matches
     * belongs to an older load and is ignored. Example: a fetch starts at 3, the user refreshes to
     * 4, and the late reply for 3 is dropped.
     */
    private volatile int loadGeneration;

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();
        cacheSP = Global.appSP;
        loadCacheData();
    }

    private void loadCacheData() {
        Observable.just(getCacheDataKey())
                .map(new Func1<String, List<ItemDataType>>() {
                    @Override
                    public List<ItemDataType> call(String s) {
                        // A missing or empty entry yields null, and parse failures are swallowed
                        // into null, so a bad cache only means no cached page.
                        String cache = cacheSP.getString(s, "");
                        if (TextUtils.isEmpty(cache)) {
                            return null;
                        } else {
                            List<ItemDataType> data = null;
                            try {
                                data = getCacheDataFromString(cache);
                            } catch (Exception ex) {
                            }
                            return data;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<ItemDataType>>() {
                    @Override
                    public void onNext(List<ItemDataType> list) {
                        // Data that already arrived from the network takes priority; the cached
                        // page is shown only while the list is still empty.
                        if (mData == null || mData.size() == 0) {
                            mAdapter.setData(list);
                            notifyData();
                        }
                    }
                });
    }

    public String getCacheDataKey() {
        return null;
    }

    public List<ItemDataType> getCacheDataFromString(String jsonString) throws Exception {
        return null;
    }

    @Override
    protected void loadDataOnCreate() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All reset steps run on the UI thread in this order; clearing nextPage makes
                    // canLoadMoreData false until the first page replies.
                    loadGeneration++;
                    isLoadingMoreData = false;
                    nextPage = null;
                    mData.clear();
                    loadMoreData();
                }
            });
        }
    }

    @Override
    public final void loadDataFromServer() {
        final int generation = loadGeneration;
        getDataFromServerApi(new DataCallback<ServerModel>() {
            @Override
            public void dataLoadSuccess(ServerModel obj, Object... ext) {
                if (generation == loadGeneration) {
                    dataLoadCallback.dataLoadSuccess(obj, ext);
                }
            }

            @Override
            public void dataLoadFail(Object... ext) {
                if (generation == loadGeneration) {
                    dataLoadCallback.dataLoadFail(ext);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadDataOnCreate();
    }

    @Override
    public boolean canLoadMoreData() {
        return !TextUtils.isEmpty(nextPage);
    }

    public DataCallback<ServerModel> dataLoadCallback = new DataCallback<ServerModel>() {
        @Override
        public void dataLoadSuccess(final ServerModel obj, Object... ext) {
            loadError = null;

            // The cache is touched only for a first page, meaning the list was empty before
            // appending: a non-empty page is serialized with Gson and written on an IO thread,
            // while an empty or null page removes the entry.
            if(checkDataIsValid(obj)){
                if(null == mData || mData.size() < 1){
                    if(null != obj.list && obj.list.size() > 0){
                        Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                String json = new Gson().toJson(obj.list);
                                cacheSP.edit().putString(getCacheDataKey(), json).apply();
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io())
                                .subscribe();
                    }else {
                        cacheSP.edit().remove(getCacheDataKey()).apply();
                    }
                }

                // The adapter gets the whole accumulated list, not just the new page.
                if(null != obj.list){
                    mData.addAll(obj.list);
                    mAdapter.setData(mData);
                }

                // A null or empty next ends paging, since canLoadMoreData checks it.
                nextPage = obj.next;

                finishLoadData();
                notifyData();
            }
        }

        @Override
        public void dataLoadFail(Object... ext) {
            // The list and cursor stay as they were; only the error marker is set before the load
            // state finishes.
            loadError = "error";
            finishLoadData();
            notifyData();
        }
    };

    /**
     * When this returns false, a success reply changes nothing, not even the load state.
     */
    public boolean checkDataIsValid(ServerModel obj){
        return true;
    }

    public abstract void getDataFromServerApi(DataCallback<ServerModel> dataLoadCallback);
}
