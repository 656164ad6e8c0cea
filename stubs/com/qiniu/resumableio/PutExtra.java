// Stand-in for the qiniu 6 SDK (com.qiniu.resumableio.PutExtra): options and resume state of one upload. The
// stand-in uploads a file in one piece, so the state is whether that piece is done.
package com.qiniu.resumableio;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class PutExtra {
    public interface INotify {
        void onSuccessUpload(PutExtra extra);
    }

    public String mimeType;
    public HashMap<String, String> params = new HashMap<>();
    public INotify notify;
    boolean finished;

    public PutExtra() {
    }

    public PutExtra(JSONObject json) {
        mimeType = json.optString("mimeType", null);
        finished = json.optBoolean("finished");
        JSONObject p = json.optJSONObject("params");
        if (p != null) {
            Iterator<String> keys = p.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                params.put(k, p.optString(k));
            }
        }
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mimeType", mimeType);
        json.put("finished", finished);
        json.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        return json;
    }

    public boolean isFinishAll() {
        return finished;
    }
}
