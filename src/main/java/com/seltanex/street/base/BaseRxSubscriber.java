package com.seltanex.street.base;

import me.garvanor.foundation.helper.LogHelper;
import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing unless overridden. Subclasses override onNext and
 * onCompleted only, so an error anywhere in the chain ends here and is logged.
 */
public class BaseRxSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseRxSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogHelper.e(TAG, "rx chain failed: " + e, e);
    }

    @Override
    public void onNext(T t) {
    }
}
