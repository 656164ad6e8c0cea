/*
 * Fetches an UploadTokenFile from moments/new with a single GET.
 */
package com.seltanex.street.server.service;

import com.seltanex.street.moment.models.UploadTokenFile;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NMomentUptokenService {
    @GET("moments/new")
    Call<UploadTokenFile> createUploadTokenFile();
}
