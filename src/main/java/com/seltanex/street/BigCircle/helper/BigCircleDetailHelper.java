/*
 * Process-wide holder for a feed list and a media list handed to the big-image detail page, each
 * stored and returned by reference through one lazily created instance.
 */
package com.seltanex.street.BigCircle.helper;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.models.IFeedBean;

import java.util.List;

/**
 * 大图详情页面传播递的数据
 */
public class BigCircleDetailHelper {
    private static BigCircleDetailHelper instance;
    private List<IFeedBean> mDataList;//用于辅助传递数据
    private List<BigCircleMediaBean> mActivityDataList;

    public static BigCircleDetailHelper getInstance() {
        if (instance == null) {
            instance = new BigCircleDetailHelper();
        }
        return instance;
    }

    private BigCircleDetailHelper() {
    }

    /**
     * The caller's list itself is kept, not a copy, so later changes to it show up in getData.
     */
    public void setData(List<IFeedBean> list) {
        this.mDataList = list;
    }

    public List<IFeedBean> getData() {
        return mDataList;
    }

    /**
     * A list that was never set, or was set to null, counts as 0.
     */
    public int getDataSize() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    public void setActivityData(List<BigCircleMediaBean> list) {
        this.mActivityDataList = list;
    }

    public List<BigCircleMediaBean> getActivityData() {
        return mActivityDataList;
    }
}
