// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.ui.UiChangeInterface): told when the user toggles full screen.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
    void OnChange();
}
