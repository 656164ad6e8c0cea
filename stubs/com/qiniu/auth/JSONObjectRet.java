// Stand-in for the qiniu 6 SDK (com.qiniu.auth.JSONObjectRet): the callbacks of one upload.
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {
    public abstract void onSuccess(JSONObject obj);

    public void onProcess(long current, long total) {
    }

    public void onPause(Object tag) {
    }

    public abstract void onFailure(Exception ex);
}
