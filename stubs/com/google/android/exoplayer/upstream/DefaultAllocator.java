// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.DefaultAllocator).
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    /**
     * Ignores the size and allocates nothing.
     */
    public DefaultAllocator(int individualAllocationSize) {
    }
}
