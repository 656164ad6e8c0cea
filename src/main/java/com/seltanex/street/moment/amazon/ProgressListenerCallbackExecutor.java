package com.seltanex.street.moment.amazon;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;

/**
 * Wraps a ProgressListener so progress events can be forwarded without callers checking for null.
 * Forwarding happens only when a listener is stored.
 */
public class ProgressListenerCallbackExecutor {
    private final ProgressListener listener;

    public ProgressListenerCallbackExecutor(ProgressListener listener) {
        this.listener = listener;
    }

    public void progressChanged(ProgressEvent progressEvent) {
        if (this.listener != null) {
            this.listener.progressChanged(progressEvent);
        }
    }

    public static ProgressListenerCallbackExecutor wrapListener(ProgressListener progressListener) {
        // Gives null rather than an empty wrapper when there is no listener, so callers can test
        // the result for null.
        return progressListener == null?null:new ProgressListenerCallbackExecutor(progressListener);
    }
}
