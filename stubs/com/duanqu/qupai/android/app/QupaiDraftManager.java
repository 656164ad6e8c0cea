// Stand-in for the Qupai recorder SDK (com.duanqu.qupai.android.app.QupaiDraftManager). The stand-in record page
// keeps no draft project, so there is nothing to delete; the recorded clip and cover stay for the app.
package com.duanqu.qupai.android.app;

import android.content.Intent;

public class QupaiDraftManager {
    public void deleteDraft(Intent data) {
    }
}
