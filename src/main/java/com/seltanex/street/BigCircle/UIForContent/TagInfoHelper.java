/*
 * Loads a tag's header and its paged media list for TagInfoActivity and writes the results
 * straight into the activity's views and adapter. loadDataFromServer starts both the header
 * request and a page request, while loadMore asks only for the page after the stored next cursor.
 * Each page is fetched on an io thread and applied on the main thread. There, next is advanced and
 * the activity's busy flag and label are reset.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.text.TextUtils;
import android.view.View;

import com.seltanex.street.R;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.base.BaseUIHelper;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.TagModel;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TagInfoHelper extends BaseUIHelper<TagInfoActivity>{

    private TagModel model;
    private BigCircleMainServerModel mediaModel;
    /**
     * Cursor for the following page, taken from the last response's next_page. It is null before
     * the first page, so the first request asks from the start and its result replaces the
     * adapter's data.
     */
    public String next;

    public TagInfoHelper(TagInfoActivity ui) {
        super(ui);
    }

    public void loadDataFromServer(String type) {
        if("brands".equals(type))
            BigCircleServerFactory.getBrand(getUI().id, infoCallback);
        else
            BigCircleServerFactory.getCollection(getUI().id, infoCallback);
        // The page request starts right away, without waiting for the header callback.
        boolean collection = !"brands".equals(type);
        loadBrands(next, collection);
    }

    public void loadMore(String type) {
        boolean collection = !"brands".equals(type);
        loadBrands(next, collection);
    }

    DataCallback<TagModel> infoCallback = new DataCallback<TagModel>() {
        @Override
        public void dataLoadSuccess(TagModel object, Object... paramInfo) {
            // The header is stored even when the activity is gone; refreshHeader only runs while
            // getUI() is non-null.
            model = object;
            if(getUI() != null)
                getUI().refreshHeader(model);
        }

        @Override
        public void dataLoadFail(Object... paramInfo) {
            getUI().finish();
        }
    };

    public void loadBrands(final String nextPage, final boolean isCollection) {
        // Expects the activity to still be present, since these lines use getUI() without a null
        // check to set the busy flag and the loading text before the request starts.
        getUI().isLoading = true;
        getUI().loadMore.setText(R.string.dlg_loading);
        Observable.create(new Observable.OnSubscribe<BigCircleMainServerModel>() {
            @Override
            public void call(Subscriber<? super BigCircleMainServerModel> subscriber) {
                // The server call runs synchronously inside the subscription, which subscribeOn
                // moves to an io thread; a null result is passed on and handled below as a failed
                // load.
                BigCircleMainServerModel model = BigCircleServerFactory.getTagForMonthByBrand(getUI().id, nextPage, isCollection);
                subscriber.onNext(model);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BigCircleMainServerModel>() {
                    @Override
                    public void onNext(BigCircleMainServerModel bigCircleMainServerModel) {
                        super.onNext(bigCircleMainServerModel);
                        if(getUI() != null) {
                            if (bigCircleMainServerModel == null) {
                                getUI().isLoading = false;
                                getUI().loadMore.setText(R.string.clickToLoadMore);
                                getUI().hideProgressDialog();
                                ViewHelper.showToast(R.string.load_failed);
                            } else {
                                // next still holds the cursor used for this request, so an empty
                                // value means this was the first page and the list is replaced;
                                // otherwise the page is appended.
                                if (TextUtils.isEmpty(next)) {
                                    getUI().mAdapter.setListData(bigCircleMainServerModel);
                                } else
                                    getUI().mAdapter.addListData(bigCircleMainServerModel);
                                next = bigCircleMainServerModel.next_page;
                                getUI().isLoading = false;
                                getUI().loadMore.setText(R.string.clickToLoadMore);
                                // With no further page the label is hidden, which also stops
                                // further taps on it.
                                if(TextUtils.isEmpty(bigCircleMainServerModel.next_page))
                                    getUI().loadMore.setVisibility(View.GONE);
                                else
                                    getUI().loadMore.setVisibility(View.VISIBLE);
                                getUI().mAdapter.notifyDataSetChanged();
                                getUI().hideProgressDialog();
                            }
                        }
                    }
                });

    }

    @Override
    public void destroy() {

    }
}
