// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.util.PlayerListener): player state changes
// (1 idle, 2 preparing, 3 buffering, 4 paused, 5 playing, 6 ended) and errors.
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {
    void onStateChanged(int state);

    void onError(Exception e);
}
