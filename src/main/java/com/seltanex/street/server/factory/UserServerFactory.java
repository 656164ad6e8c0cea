/*
 * Exposes the user service's account calls as static helpers: authentication, sign-up and login by
 * email, phone or a third-party platform, notification settings, password change and recovery,
 * profile updates, and push-token and topic registration. Every call goes through
 * ServerServiceFactory.getUserService(), so all share its cached service. Methods that take a
 * DataCallback enqueue the call and report through BaseServerCallback. auth, the no-argument
 * hello, findPasswordByPhone, feedBackDirect and putGetuiToken block with execute(); the first
 * three return the body or null. Phone helpers strip a leading "+" from the country code before
 * sending it.
 */
package com.seltanex.street.server.factory;

import android.text.TextUtils;

import com.seltanex.street.base.DataCallback;
import com.seltanex.street.models.User;
import com.seltanex.street.server.helper.ServerHelper;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.AuthSNSPlatformModel;
import com.seltanex.street.server.model.AuthTokenModel;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.server.model.EmailCheckModel;
import com.seltanex.street.server.model.NotificationSettingModel;
import com.seltanex.street.server.model.UserBabysModel;
import com.seltanex.street.server.model.UserConfig;

import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.BackTaskEngine;

import retrofit2.Call;
import retrofit2.Response;

public class UserServerFactory {

	/**
	 * An empty or null token selects the no-argument auth call; otherwise the token is passed. The
	 * body is returned only for a 2xx response, and any exception is logged and gives null.
	 */
	public static AuthUserModel auth(String token) {
		try {
			Call<AuthUserModel> authUserModel;
			if(TextUtils.isEmpty(token)){
				authUserModel = ServerServiceFactory.getUserService().auth();
			}else {
				authUserModel = ServerServiceFactory.getUserService().auth(token);
			}
			if(authUserModel != null) {
				Response<AuthUserModel> response = authUserModel.execute();
				if (response.isSuccessful()) {
					return response.body();
				}
			}
		} catch (Exception e) {
			LogHelper.e("retrofit", e.getMessage());
		}
		return null;
	}

	public static void hello(final DataCallback<UserConfig> dataCallback){
		ServerServiceFactory.getUserService().hello().enqueue(new BaseServerCallback<UserConfig>(dataCallback));
	}

	/**
	 * Blocking form of hello. It returns null on a non-2xx response or on an exception, which is
	 * logged.
	 */
	public static UserConfig hello(){
		UserConfig userConfig = null;
		try {
			Response<UserConfig> response = ServerServiceFactory.getUserService().hello().execute();
			if(null != response) {
				if(response.isSuccessful()) {
					userConfig = response.body();
				}
			}
		} catch (Exception e) {
			LogHelper.e("retrofit", e.getMessage());
		}
		return userConfig;
	}

	/**
	 * phoneOrEmail serves both kinds of login, and phoneCode is passed without any "+" stripping.
	 */
	public static void login(final String phoneOrEmail, final String phoneCode, final String password, final String sign_up_ref, final String token, final DataCallback<AuthUserModel> dataCallback){
		ServerServiceFactory.getUserService().signIn(phoneOrEmail, phoneCode, password, sign_up_ref, token).enqueue(new BaseServerCallback<>(dataCallback));
	}

	/**
	 * Email sign-up passes null for the phone, the phone code and the verification code;
	 * registerWithPhone instead passes null for the email.
	 */
	public static void registerWithEmail(String email, String password, String sign_up_ref, String token, final DataCallback<AuthUserModel> dataCallback) {
		ServerServiceFactory.getUserService().register(email, password, null, null, sign_up_ref, token, null).enqueue(new BaseServerCallback<>(dataCallback));
	}

	public static void registerWithPhone(String phone, String phoneCode, String password, String sign_up_ref, String token, String code, final DataCallback<AuthUserModel> dataCallback) {
		ServerServiceFactory.getUserService().register(null, password, phone, phoneCode, sign_up_ref, token, code).enqueue(new BaseServerCallback<AuthUserModel>(dataCallback));
	}

	/**
	 * The argument order differs from the service call: authToken moves to fourth place, after
	 * token.
	 */
	public static void signupWithSNSAccountAuth(String authToken, String email, String password, String token, String sign_up_ref, final DataCallback<AuthUserModel> dataCallback) {
		ServerServiceFactory.getUserService().signupWithSNSAccountAuth(email, password, token, authToken, sign_up_ref).enqueue(new BaseServerCallback<AuthUserModel>(dataCallback));
	}

	/**
	 * expires_at is sent as its decimal string.
	 */
	public static void loginWithSNSAccountAuth(String authToken, String plat_form, long expires_at, String token, String sign_up_ref, final DataCallback<AuthUserModel> dataCallback) {
		ServerServiceFactory.getUserService().loginWithSNSAccountAuth(plat_form, String.valueOf(expires_at), token, authToken, sign_up_ref).enqueue(new BaseServerCallback<AuthUserModel>(dataCallback));
	}

	/**
	 * The platform argument is a fixed literal, and the code is sent last, after the device token.
	 */
	public static void loginWithWechatAccountAuth(String code, String deviceToken, final DataCallback<AuthUserModel> dataCallback) {
		ServerServiceFactory.getUserService().loginWithWechatAccountAuth("wechat", deviceToken, code).enqueue(new BaseServerCallback<AuthUserModel>(dataCallback));
	}

	public static void conectSNSAccountAuth(String token, String plat_form, long expires_at, final DataCallback<AuthSNSPlatformModel> dataCallback) {
		ServerServiceFactory.getUserService().conectSNSAccountAuth(plat_form, String.valueOf(expires_at), token).enqueue(new BaseServerCallback<AuthSNSPlatformModel>(dataCallback));
	}

	/**
	 * The id is sent as a string, with "DELETE" as the second argument.
	 */
	public static void removeSNSAccountAuth(long id, DataCallback dataCallback){
		ServerServiceFactory.getUserService().removeSNSAccountAuth(String.valueOf(id), "DELETE").enqueue(new BaseServerCallback<>(dataCallback));
	}

	/**
	 * The boolean is sent as "true" or "false".
	 */
	public static void putNotificationSettingsForpush_comment_like(boolean push_comment_like, final DataCallback<NotificationSettingModel> dataCallback){
		ServerServiceFactory.getUserService().putNotificationSettingsForpush_comment_like(String.valueOf(push_comment_like)).enqueue(new BaseServerCallback<NotificationSettingModel>(dataCallback));
	}

	public static void getNotificationSettings(final DataCallback<NotificationSettingModel> dataCallback){
		ServerServiceFactory.getUserService().getNotificationSettings().enqueue(new BaseServerCallback<NotificationSettingModel>(dataCallback));
	}
	
	public static void changePassword(String pOld_password, String pNew_password, final DataCallback<AuthTokenModel> dataCallback) {
		ServerServiceFactory.getUserService().changePassword(pOld_password, pNew_password).enqueue(new BaseServerCallback<AuthTokenModel>(dataCallback));
	}
	
	/**
	 * A null country makes this check use the login string alone; checkLoginPhone sends a country
	 * code instead.
	 */
	public static void checkLogin(String login, final DataCallback<EmailCheckModel> dataCallback) {
		ServerServiceFactory.getUserService().checkLogin(login, null).enqueue(new BaseServerCallback<EmailCheckModel>(dataCallback));
	}

	public static void checkLoginPhone(String phoneCode, String phone, final DataCallback<EmailCheckModel> dataCallback) {
		// Everything up to the last "+" is stripped, so "+44" becomes "44" and "++44" also gives
		// "44". Codes without a leading "+", and empty codes, are sent unchanged.
		String country = phoneCode;
		if(!TextUtils.isEmpty(country) && country.startsWith("+")) {
			country = country.substring(country.lastIndexOf("+") + 1);
		}
		ServerServiceFactory.getUserService().checkLogin(phone, country).enqueue(new BaseServerCallback<EmailCheckModel>(dataCallback));
	}

	/**
	 * Blocks and returns nothing. A non-2xx status is logged with its code, and an exception with
	 * its message.
	 */
	public static void feedBackDirect(String text, String email){
		try {
			Response<?> response = ServerServiceFactory.getUserService().feedBackDirect(text, email).execute();
			if (response != null && !response.isSuccessful()) {
				LogHelper.e("retrofit", "feedBackDirect: HTTP " + response.code());
			}
		} catch (Exception e) {
			LogHelper.e("retrofit", e.getMessage());
		}
	}

	/**
	 * Sends the push token only while a user auth token is held. The call blocks, and any failure
	 * is dropped.
	 */
	public static void putGetuiToken(String token){
		try {
			if(!TextUtils.isEmpty(TSServerLoader.authToken))
				ServerServiceFactory.getUserService().putGetuiToken(token).execute();
		} catch (Exception e) {}
	}

	public static void findPassword(String email, DataCallback dataCallback){
		ServerServiceFactory.getUserService().findPassword(email).enqueue(new BaseServerCallback<>(dataCallback));
	}

	/**
	 * Uses the same "+" stripping as checkLoginPhone, and the fifth argument is the fixed string
	 * "true". Returns the body on 2xx; otherwise returns null, logging any exception.
	 */
	public static AuthUserModel findPasswordByPhone(String phoneCode, String phone, String verifyCode, String pwd) {
		try {
			String country = phoneCode;
			if(!TextUtils.isEmpty(country) && country.startsWith("+")) {
				country = country.substring(country.lastIndexOf("+") + 1);
			}
			Response<AuthUserModel> response = ServerServiceFactory.getUserService().findPasswordByPhone(country, phone, verifyCode, pwd, "true").execute();
			if(null != response) {
				if(response.isSuccessful()) {
					return response.body();
				}
			}
		} catch (Exception e) {
			LogHelper.e("E:" + e);
		}
		return null;
	}

	public static void deleteSubscribe(DataCallback dataCallback){
		ServerServiceFactory.getUserService().deleteSubscribe("DELETE").enqueue(new BaseServerCallback<>(dataCallback));
	}

	public static void getUserBabysById(String user_id, final DataCallback<List<UserBabysModel>> dataCallback){
		ServerServiceFactory.getUserService().getUserBabys(user_id).enqueue(new BaseServerCallback<List<UserBabysModel>>(dataCallback));
	}

	public static void getUserInfoById(String user_id, final DataCallback<User> dataCallback){
		ServerServiceFactory.getUserService().getUserInfo(user_id).enqueue(new BaseServerCallback<User>(dataCallback));
	}

	/**
	 * Submits the blocking call to BackTaskEngine so the caller does not wait. The result and any
	 * exception are discarded.
	 */
	public static void updateTopic(final String topic, final String operation){
		BackTaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				try {
					ServerServiceFactory.getUserService().updateTopic(topic, operation).execute();
				} catch (Exception e) {}
			}
		});
	}

	/**
	 * Through ServerHelper, pathName is wrapped as an uploaded file and each text field as a
	 * request body.
	 */
	public static void updateUserInfo(final String pathName, final String displayName, final String gender, final String location, final String bio, final DataCallback<User> dataCallback) {
		ServerServiceFactory.getUserService().updateUserInfo(ServerHelper.getTypedFileFromPath(pathName), ServerHelper.getStringRequestBody(displayName), ServerHelper.getStringRequestBody(gender), ServerHelper.getStringRequestBody(location), ServerHelper.getStringRequestBody(bio)).enqueue(new BaseServerCallback<User>(dataCallback));
	}

	/**
	 * Convenience overload that sends a null auth_token.
	 */
	public static void bindLogin(String phone, String phoneCode, String email, String password, String verifyCode, DataCallback<User> dataCallback) {
		bindLogin(phone, phoneCode, email, password, verifyCode, null, dataCallback);
	}

	/**
	 * Applies the same "+" stripping as checkLoginPhone before sending the country.
	 */
	public static void bindLogin(String phone, String phoneCode, String email, String password, String verifyCode, String auth_token, DataCallback<User> dataCallback) {
		String country = phoneCode;
		if(!TextUtils.isEmpty(country) && country.startsWith("+")) {
			country = country.substring(country.lastIndexOf("+") + 1);
		}
		ServerServiceFactory.getUserService().bindLogin(phone, country, email, password, verifyCode, auth_token).enqueue(new BaseServerCallback<User>(dataCallback));
	}

	/**
	 * phoneCode is passed as given, without the "+" stripping that the other phone methods apply.
	 */
	public static void sendVerifyCode(String phone, String phoneCode, DataCallback dataCallback) {
		ServerServiceFactory.getUserService().sendVerifyCodes(phone, phoneCode).enqueue(new BaseServerCallback<>(dataCallback));
	}
}
