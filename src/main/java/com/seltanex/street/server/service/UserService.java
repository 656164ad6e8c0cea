/*
 * Declares the Retrofit calls for accounts: registration, email, phone and SNS sign-in, device
 * token updates, password recovery and change, profile edits, login checks, settings, topics,
 * feedback and user reports. Most calls are form-encoded, and several sign-in flows return
 * AuthUserModel. Removal and sign-out go out as POSTs with a _method field, and verify codes from
 * sendVerifyCodes feed register, findPasswordByPhone and bindLogin.
 */
package com.seltanex.street.server.service;

import com.seltanex.street.models.User;
import com.seltanex.street.server.model.AuthSNSPlatformModel;
import com.seltanex.street.server.model.AuthTokenModel;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.server.model.EmailCheckModel;
import com.seltanex.street.server.model.NotificationSettingModel;
import com.seltanex.street.server.model.UserBabysModel;
import com.seltanex.street.server.model.UserConfig;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

    /**
     * Email or phone with phone_code may identify the account; verify_code is the one
     * sendVerifyCodes delivers to the phone.
     */
    @FormUrlEncoded
    @POST("users")
    Call<AuthUserModel> register(
            @Field("user[email]") String email,
            @Field("user[password]") String password,
            @Field("user[phone]") String phone,
            @Field("user[phone_code]") String country,
            @Field("user[sign_up_ref]") String referrer,
            @Field("device_token") String device_token,
            @Field("verify_code") String verifyCode);

    /**
     * The email argument is sent as user[login], so the same field carries a phone number when
     * phoneCode is given.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<AuthUserModel> signIn(
            @Field("user[login]") String email,
            @Field("user[phone_code]") String phoneCode,
            @Field("user[password]") String password,
            @Field("user[sign_up_ref]") String referrer,
            @Field("device_token") String device_token);

    /**
     * Same endpoint as the no-argument auth below; this overload also sends the device token as a
     * form field.
     */
    @FormUrlEncoded
    @PUT("user/auth")
    Call<AuthUserModel> auth(
            @Field("device_token") String device_token);

    /**
     * Asks the server to send a code to the phone; the reply body is returned raw.
     */
    @FormUrlEncoded
    @POST("verify_codes")
    Call<ResponseBody> sendVerifyCodes(@Field("phone") String phone, @Field("phone_code") String phoneCode);

    @GET("users/{userId}/babies")
    Call<List<UserBabysModel>> getUserBabys(@Path("userId") String userId);

    @GET("users/{userId}")
    Call<User> getUserInfo(@Path("userId") String userId);

    /**
     * Multipart PATCH; Retrofit omits null parts, so fields left null are not sent, and the
     * picture is sent as the file "file.jpg".
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserInfo(@Part("user[profile_picture]\"; filename=\"file.jpg") RequestBody profilePicture,
                              @Part("user[name]") RequestBody name,
                              @Part("user[gender]") RequestBody gender,
                              @Part("user[location]") RequestBody location,
                              @Part("user[bio]") RequestBody bio);

    /**
     * Updates the current session's device token with a PUT.
     */
    @FormUrlEncoded
    @PUT("session")
    Call<ResponseBody> putGetuiToken(@Field("device_token") String device_token);

    /**
     * Completes an SNS sign-up by pairing email and password with the auth_registration_token
     * issued earlier.
     */
    @FormUrlEncoded
    @PUT("authentications/sign_up")
    Call<AuthUserModel> signupWithSNSAccountAuth(
            @Field("email") String email,
            @Field("password") String password,
            @Field("device_token") String device_token,
            @Field("auth_registration_token") String authRegistrationToken,
            @Field("sign_up_ref") String referrer);

    /**
     * Signs out through a POST whose _method field carries the caller's method string.
     */
    @FormUrlEncoded
    @POST("users/sign_out")
    Call<ResponseBody> deleteSubscribe(@Field("_method") String method);

    /**
     * Links an SNS account to the current user; the returned model matches the entries in
     * NotificationSettingModel.authentications.
     */
    @FormUrlEncoded
    @POST("authentications/connect")
    Call<AuthSNSPlatformModel> conectSNSAccountAuth(@Field("provider") String sNSPlatformName,
                                                    @Field("expires_at") String ts,
                                                    @Field("access_token") String account);

    /**
     * origId picks the linked account; the _method field carries the caller's method string.
     */
    @FormUrlEncoded
    @POST("authentications/{id}")
    Call<ResponseBody> removeSNSAccountAuth(@Path("id") String origId, @Field("_method") String method);

    /**
     * Shares its endpoint with loginWithWechatAccountAuth; this form sends an access token and
     * expiry time.
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    Call<AuthUserModel> loginWithSNSAccountAuth(
            @Field("provider") String sNSPlatformName,
            @Field("expires_at") String ts,
            @Field("device_token") String device_token,
            @Field("access_token") String account,
            @Field("sign_up_ref") String referrer);

    /**
     * Sends a code in place of access_token and expires_at, with no sign_up_ref.
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    Call<AuthUserModel> loginWithWechatAccountAuth(
            @Field("provider") String sNSPlatformName,
            @Field("device_token") String device_token,
            @Field("code") String account);

    /**
     * Email recovery is a POST to users/password, while the phone flow below is a PUT to the same
     * path.
     */
    @FormUrlEncoded
    @POST("users/password")
    Call<ResponseBody> findPassword(@Field("email") String email);

    /**
     * Needs a code from sendVerifyCodes; the caller supplies the with_phone value, and an
     * AuthUserModel comes back.
     */
    @FormUrlEncoded
    @PUT("users/password")
    Call<AuthUserModel> findPasswordByPhone(@Field("user[phone_code]") String phone_code,
                                            @Field("user[phone]") String phone,
                                            @Field("verify_code") String verify_code,
                                            @Field("user[password]") String pass,
                                            @Field("with_phone") String with_phone);

    /**
     * Needs the current password, and returns an AuthTokenModel rather than a user.
     */
    @FormUrlEncoded
    @PUT("users")
    Call<AuthTokenModel> changePassword(@Field("current_password") String oldPsd,
                                        @Field("password") String newPsd);

    /**
     * Attaches a phone or email login to the current account, with verify_code and an auth token,
     * and returns the updated user.
     */
    @FormUrlEncoded
    @PATCH("user")
    Call<User> bindLogin(@Field("user[phone]") String phone,
                         @Field("user[phone_code]") String phone_code,
                         @Field("user[email]") String email,
                         @Field("user[password]") String password,
                         @Field("verify_code") String verify_code,
                         @Field("auth_token") String authToken);

    /**
     * Checks whether a login is free; phoneCode qualifies phone logins.
     */
    @GET("users/login_available")
    Call<EmailCheckModel> checkLogin(@Query("login") String email,
                                     @Query("phone_code") String phoneCode);

    /**
     * Returns the UserConfig with the token, region and server addresses.
     */
    @GET("hello")
    Call<UserConfig> hello();

    /**
     * The returned model can be cached locally with saveNotificationSettingModel.
     */
    @GET("setting")
    Call<NotificationSettingModel> getNotificationSettings();

    /**
     * The flag is sent as a string form field; the reply is the updated settings.
     */
    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putNotificationSettingsForpush_comment_like(@Field("setting[push_comment_like]") String push_comment_like);

    /**
     * operation tells the server what to do with the given topic.
     */
    @FormUrlEncoded
    @POST("setting/update_topic")
    Call<ResponseBody> updateTopic(@Field("topic") String topic, @Field("operation") String operation);

    @FormUrlEncoded
    @POST("feedbacks")
    Call<ResponseBody> feedBackDirect(@Field("feedback[content]") String feedbackContent, @Field("feedback[reply_to]") String reply_to);

    @PUT("user/auth")
    Call<AuthUserModel> auth();

    /**
     * 举报一个用户
     * @param id
     * @return
     */
    @POST("users/{userId}/report")
    Call<ResponseBody> reportUserById(@Path("userId") String id);

}
