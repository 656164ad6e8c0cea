// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.DefaultUriDataSource): reads nothing.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {
    /**
     * Ignores all arguments; nothing is ever read.
     */
    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
    }
}
