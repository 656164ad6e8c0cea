/*
 * Fetches an upload token file in a blocking call, so it must run off the main thread. On a 2xx
 * response it calls initUploadTokenFile on the body and returns it. A non-2xx status returns null,
 * and any exception is logged and also returns null.
 */
package com.seltanex.street.server.factory;

import com.seltanex.street.moment.models.UploadTokenFile;
import com.seltanex.street.server.service.NMomentUptokenService;

import me.garvanor.foundation.helper.LogHelper;

import retrofit2.Response;

public class NMomentTokenServerFactory {
    public static UploadTokenFile createUploadTokenFile() {
        NMomentUptokenService service = ServerServiceFactory.getNMomentUptokenService();
        UploadTokenFile file = null;
        try {
            Response<UploadTokenFile> response = null;
            response = service.createUploadTokenFile().execute();
            if (response.isSuccessful()){
                file = response.body();
                // A null body throws here and ends up as null through the catch. If
                // initUploadTokenFile itself throws, the body already assigned to file is still
                // returned.
                file.initUploadTokenFile();
            }
        } catch (Exception e) {
            LogHelper.e("获取上传token出错", "错误信息" + e.getMessage());
        }
        return file;
    }
}
