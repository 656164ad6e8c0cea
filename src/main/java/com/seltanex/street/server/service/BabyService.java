/*
 * Declares the Retrofit calls for babies: listing and fetching them, toggling street visibility,
 * updating profile fields and images, and creating a new baby.
 */
package com.seltanex.street.server.service;

import com.seltanex.street.models.Baby;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface BabyService {

    @GET("babies")
    Call<List<Baby>> getBabies();

    @GET("babies/{id}")
    Call<Baby> get(@Path("id") String id);

    /**
     * Goes out as a form-encoded POST; the caller's put string is sent in the _method form field
     * next to the relationship flag.
     */
    @FormUrlEncoded
    @POST("babies/{id}/relationship")
    Call<ResponseBody> hideInStreet(
            @Path("id") String id,
            @Field("relationship[show_in_street]") boolean showInStreet,
            @Field("_method") String put);

    /**
     * The part name embeds a filename, so Retrofit's Content-Disposition header marks the avatar
     * as the file upload "file.jpg"; a null part is left out of the body.
     */
    @PUT("babies/{id}")
    @Multipart
    Call<Baby> update(
            @Path("id") String id,
            @Part("baby[name]") RequestBody name,
            @Part("baby[gender]") RequestBody gender,
            @Part("baby[birthday]") RequestBody date,
            @Part("baby[avatar]\"; filename=\"file.jpg") RequestBody profilePicture);


    /**
     * Overload that also sends first and last names and a background image; the two file parts use
     * distinct filenames so the server can tell them apart.
     */
    @PUT("babies/{id}")
    @Multipart
    Call<Baby> update(
            @Path("id") String id,

            @Part("baby[first_name]") RequestBody first_name,
            @Part("baby[last_name]") RequestBody last_name,

            @Part("baby[name]") RequestBody name,
            @Part("baby[gender]") RequestBody gender,
            @Part("baby[birthday]") RequestBody date,
            @Part("baby[avatar]\"; filename=\"avatarFile.jpg") RequestBody profilePicture,
            @Part("baby[background]\"; filename=\"bgFile.jpg") RequestBody backgroundPicture);


    /**
     * Creates a baby by multipart POST; parts need not match the declared order, and the avatar
     * uses the same filename-in-name header trick as update.
     */
    @POST("babies")
    @Multipart
    Call<Baby> create(
            @Part("baby[utc_offset]") RequestBody utc_offset,
            @Part("baby[gender]") RequestBody gender,
            @Part("baby[name]") RequestBody name,
            @Part("baby[last_name]") RequestBody last_name,
            @Part("baby[first_name]") RequestBody first_name,

            @Part("baby[address]") RequestBody address,
            @Part("baby[relation]") RequestBody relation,
            @Part("baby[birthday]") RequestBody date,
            @Part("baby[avatar]\"; filename=\"file.jpg") RequestBody profilePicture);
}
