/*
 * Shares content to social platforms and starts WeChat login, keeping each platform's SDK handle
 * in static fields that are either created lazily or re-created on each init call. dealShare
 * shortens the title and description, picks a branch by the platform string, builds that SDK's
 * request from the share type and the image and URL arguments, and sends it. Any branch that does
 * not mark the share as sent falls through to a generic Android share chooser. initSNSShareHelper
 * must run before the Facebook branch or the Facebook support queries, because they read the flags
 * it sets.
 */
package com.seltanex.street.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.sns.BaseUiListener;
import com.seltanex.street.views.impl.activity.IProcessDialog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.io.FileUtils;

public class SNSShareHelper {
	public static final String APPKEY_WX = "YOUR_WECHAT_APP_ID";
	protected static final String APPKEY_QQ =  "YOUR_QQ_APP_ID";
	/**
	 * Minimum WeChat versionCode that isShareToWeixinReturnResp accepts; a lower version, or no
	 * WeChat at all, makes it return true.
	 */
	private static final int WEIXIN_6_0_2_VERSION_CODE = 520;
	public  static final String APPKEY_WEIBO = "YOUR_WEIBO_APP_KEY";

	public static final String WEIBO_SCOPE = "email";

	/**
	 * Longest title or description dealShare keeps; longer text is cut to this many characters
	 * plus "...", so a 100-character title becomes 83 characters.
	 */
	static final int MAX_STRING_LENGTH = 80;
	public static final String REDIRECT_URL = "http://street-app.example";

	public static final String WECHAT_LOGIN_STATE = "street_wechat_login";
	/**
	 * These three flags stay false until initSNSShareHelper runs, so before that Facebook sharing
	 * reports unsupported and dealShare opens no Facebook dialog.
	 */
	public static boolean canPresentShareDialog = false;
	public static boolean canPresentSharePhotoDialog = false;
	public static boolean canPresentMessageDialog = false;
	
	/**
	 * Replaced on every initWechat call; wechatLogin and getWechatAPI create it only when it is
	 * still null.
	 */
	private static IWXAPI mIwxapi;
	public static IWeiboShareAPI mWeiboShareAPI;

	private static AuthInfo mWeiboAuth;
	/**
	 * Last activity given to initWechat or initWeibo; the Weibo branch of dealShare sends through
	 * it right after initWeibo has set it.
	 */
	private static Activity mActivity;
	private static Tencent mTencent;

	/**
	 * Asks the Facebook SDK, with the application instance, whether the link, photo and message
	 * dialogs can be shown, and caches each answer in its flag.
	 */
	public static void initSNSShareHelper() throws Exception{
		canPresentShareDialog = FacebookDialog.canPresentShareDialog(TimeHutApplication.getInstance(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		canPresentSharePhotoDialog = FacebookDialog.canPresentShareDialog(TimeHutApplication.getInstance(),
				FacebookDialog.ShareDialogFeature.PHOTOS);
		canPresentMessageDialog = FacebookDialog.canPresentMessageDialog(TimeHutApplication.getInstance(),
				FacebookDialog.MessageDialogFeature.MESSAGE_DIALOG);
	}

	/**
	 * Creates the QQ instance on the first call and returns the same instance afterwards.
	 */
	public static Tencent getTencent(){
		if(mTencent == null){
			mTencent = Tencent.createInstance(APPKEY_QQ, TimeHutApplication.getInstance());
		}
		return mTencent;
	}

	/**
	 * Builds the Weibo auth info once from the app key, redirect URL and scope, and then reuses
	 * it.
	 */
	public static AuthInfo getWeibo(){
		if(mWeiboAuth == null)
		{
			mWeiboAuth = new AuthInfo(TimeHutApplication.getInstance(),APPKEY_WEIBO,REDIRECT_URL,WEIBO_SCOPE);
		}
		return mWeiboAuth;
	}
	
	/**
	 * 打开登录页面，微信登录
	 * 
	 * @param context
	 */
	public static  void wechatLogin(Activity context) {
		// Initializes only when no API exists yet, so an API and activity stored by an earlier
		// init are kept.
		if(mIwxapi == null)
			initWechat(context);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = WECHAT_LOGIN_STATE;
		mIwxapi.sendReq(req);
	}



	/**
	 * 初始化微信
	 * @param context
	 */
	public static void initWechat(Activity context){
		mActivity = context;

		// Each call creates and registers a new API object, overwriting the earlier one along with
		// mActivity.
		mIwxapi = WXAPIFactory.createWXAPI(context,APPKEY_WX,true);
		mIwxapi.registerApp(APPKEY_WX);
	}
	
	public static IWXAPI getWechatAPI(Activity context){
		if (mIwxapi == null)
			initWechat(context);
		return mIwxapi;
	}

	public static  void initWeibo(Activity activity){
		mActivity = activity;
		mWeiboShareAPI =  WeiboShareSDK.createWeiboAPI(activity, APPKEY_WEIBO);
		// Registration runs only when the Weibo app is installed; the API object is stored either
		// way.
		boolean b = mWeiboShareAPI.isWeiboAppInstalled();
		if(b)
			mWeiboShareAPI.registerApp();

	}

	/**
	 * 判断是否安装了指定包名的应用
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// Null or empty names return false without asking the package manager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Only packages that are currently installed are matched.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	/**
	 * Only checks that the WeChat package is installed, not its version.
	 */
	public static boolean supportWeChatShare() {
		return checkApkExist(TimeHutApplication.getInstance(), "com.tencent.mm");
	}

	/**
	 * 是否支持分享到faaebook
	 * @return
     */
	public static boolean supportFaceBookShare(){
		return canPresentShareDialog;
	}

	/**
	 * 是否支持分享图片到faaebook
	 * @return
	 */
	public static boolean supportFaceBookPhotoShare(){
		return canPresentSharePhotoDialog;
	}
	/**
	 * Re-initializes the Weibo API on every call, which also replaces mActivity with this
	 * activity.
	 */
	public static boolean supportWeiBoShare(Activity activity){
		initWeibo(activity);
		return mWeiboShareAPI.isWeiboAppSupportAPI();
	}

	/**
	 *
	 * @param uiLifecycleHelper
	 * @param context
	 * @param iDialog
	 * @param type 0-图片分享，1-文本分享，2-丰富分享，3-视频分享
	 * @param platform
	 * @param imageUrl
	 * @param title
	 * @param description
	 * @param imagePath
	 * @param webUrl
     */
	public static void dealShare(UiLifecycleHelper uiLifecycleHelper, Activity context, IProcessDialog iDialog, int type, String platform, String imageUrl, String title, String description, String imagePath, String webUrl)
	{
		boolean isShared = false;
		// For example, a 90-character description becomes its first 80 characters followed by
		// "...".
		if(description != null && description.length() > MAX_STRING_LENGTH)
			description = description.substring(0,MAX_STRING_LENGTH)+"...";
		if(title != null && title.length() > MAX_STRING_LENGTH)
			title = title.substring(0,MAX_STRING_LENGTH)+"...";
		// 描述为空时使用标题
		String content;
		// content is the description, or the title when the description is empty; the Facebook and
		// Weibo branches send it as text.
		if(TextUtils.isEmpty(description))
			content = title;
		else
			content = description;
		if("facebook".equalsIgnoreCase(platform)){
			if(uiLifecycleHelper != null)
			{
				// With no URL at all, the photo dialog needs a local image path and photo support;
				// without them nothing is shared here, and the chooser below takes over.
				if(TextUtils.isEmpty(webUrl) && TextUtils.isEmpty(imageUrl)){
					if(!TextUtils.isEmpty(imagePath) && canPresentSharePhotoDialog){
						FacebookDialog.PhotoShareDialogBuilder builder = new FacebookDialog.PhotoShareDialogBuilder(context);
						ArrayList<File> files = new ArrayList<>();
						files.add(new File(imagePath));
						builder.addPhotoFiles(files);
						builder.setApplicationName("Peekaboo Street");
						// Hands the presented dialog call to the lifecycle helper so that it
						// tracks the pending result.
						uiLifecycleHelper.trackPendingDialogCall(builder.build().present());
						isShared = true;
					}
				}else if(canPresentShareDialog){
					FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(context);
					if(!TextUtils.isEmpty(webUrl))
						builder.setLink(webUrl);
					else if(!TextUtils.isEmpty(imageUrl))
						builder.setLink(imageUrl);
					builder.setDescription(TextUtils.isEmpty(webUrl) ? content : content + webUrl);
					builder.setApplicationName("Peekaboo Street");
					builder.setName(Global.getString(R.string.lanuch_app_name));
					uiLifecycleHelper.trackPendingDialogCall(builder.build().present());
					isShared = true;
				}
			}
		}else if("wechat".equalsIgnoreCase(platform) ||
				"WX_FRIEND".equalsIgnoreCase(platform)){
			// Re-initializes WeChat with this activity on every share.
			initWechat(context);
			SendMessageToWX.Req req=new SendMessageToWX.Req();

			WXMediaMessage msg = null;
				// Type 2 shares webUrl as a webpage, 3 as a video URL, 0 as a local image, and any
				// other type sends the title as text; each transaction is a kind tag followed by
				// the current time.
				if(type == 2){
					WXWebpageObject webPage = new WXWebpageObject();
					webPage.webpageUrl = webUrl;
					msg = new WXMediaMessage(webPage);
					req.transaction = buildTransaction("webpage");

				}else if(type == 3){
					WXVideoObject video = new WXVideoObject();
					video.videoUrl = webUrl;
					msg = new WXMediaMessage(video);
					req.transaction = buildTransaction("video");
				}else if(type == 0){
					WXImageObject imgObj = new WXImageObject();
					imgObj.imagePath = imagePath;
					msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					req.transaction = buildTransaction("img");
				}else
				{
					WXTextObject textObj = new WXTextObject();
					textObj.text = title;
					msg = new WXMediaMessage(textObj);
					req.transaction = buildTransaction("text");
				}

			// Title and description have already been shortened; either may be empty or null.
			msg.title = title;
			msg.description = description;
			// If building the thumbnail throws, the message is sent without one.
			if(!TextUtils.isEmpty(imagePath)){
				try{

					msg.thumbData = ImageHelper.getThumbImageToShare(imagePath);

				}catch (Exception e){

				}
			}
			req.message = msg;
			// "wechat" goes to a chat session and "WX_FRIEND" to the timeline; only the timeline
			// path hides the progress dialog before sending.
			if("wechat".equalsIgnoreCase(platform)){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				if(iDialog != null)
					iDialog.hideProgressDialog();
			}
			// A send exception is only logged, which leaves isShared false and opens the chooser.
			try {
				mIwxapi.sendReq(req);
				isShared = true;
			}catch (Exception e){
				Log.e("H6c", "sss:"+e);
			}

		}else if("qq_connect".equalsIgnoreCase(platform) ||
				"qq_zone".equalsIgnoreCase(platform)){
			Bundle bundle = new Bundle();
			// An empty title falls back to the app name.
			title = TextUtils.isEmpty(title) ? Global.getString(R.string.app_name) : title;
			// With no URL, the server's web address is used so that QQ still gets a target URL.
			if(TextUtils.isEmpty(webUrl) && TextUtils.isEmpty(imageUrl)) {
				webUrl = TSServerLoader.getWeb();
				LogHelper.e("velvenor", "分享到qq没有url");
			}
			if("qq_connect".equalsIgnoreCase(platform)){

				// The target URL prefers webUrl over imageUrl.
				if(!TextUtils.isEmpty(webUrl))
					bundle.putString("targetUrl", webUrl);
				else if(!TextUtils.isEmpty(imageUrl))
					bundle.putString("targetUrl", imageUrl);
				// The local path is sent as the image only when a webUrl is present; otherwise
				// imageUrl is used if given.
				if(!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(webUrl))
					bundle.putString("imageUrl", imagePath);
				else if(!TextUtils.isEmpty(imageUrl))
					bundle.putString("imageUrl", imageUrl);
				bundle.putInt("req_type", 1);
				bundle.putString("title", title);
				bundle.putString("summary", description);
				bundle.putString("appName", Global.getString(R.string.app_name));
				try{

					// A thrown exception shows a failure toast and leaves isShared false, so the
					// chooser also opens.
					getTencent().shareToQQ(context,bundle, new BaseUiListener(context));
					isShared = true;

				}catch (Exception e){
					ViewHelper.showToast(context, R.string.weibosdk_demo_toast_share_failed);
				}


			}else{
				// Qzone takes a list of images, filled here only with the local path and only when
				// webUrl is set.
				if(!TextUtils.isEmpty(webUrl))
					bundle.putString("targetUrl", webUrl);
				else if(!TextUtils.isEmpty(imageUrl))
					bundle.putString("targetUrl", imageUrl);
				if(!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(webUrl)){
					ArrayList<String> imgs = new ArrayList<>();
					imgs.add(imagePath);
					bundle.putStringArrayList("imageUrl", imgs);

				}
				bundle.putInt("req_type", 1);
				bundle.putString("title", title);
				bundle.putString("summary", description);
				try{
					getTencent().shareToQzone(context, bundle, new BaseUiListener(context));
					isShared = true;
				}catch (Exception e){
					ViewHelper.showToast(context, R.string.weibosdk_demo_toast_share_failed);
				}
			}
		}else if("weibo".equalsIgnoreCase(platform)){
			// Re-creates the Weibo API and stores this activity before checking whether the client
			// supports sharing.
			initWeibo(context);
			if(mWeiboShareAPI.isWeiboAppSupportAPI())
			{
					int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
					// Clients whose reported support level reaches this value get a multi-message
					// request that can carry text, image and webpage together; older clients get a
					// message with a single object.
					if (supportApi >= 10351 ) {
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						request.transaction = String.valueOf(System.currentTimeMillis());
						WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
						// Type 0 sends content and the image, 1 only content, 2 the description
						// text, the image when a path exists and a webpage, and 3 the same without
						// the image; any other type sends an empty message.
						switch (type){
							case 0:
								weiboMessage.textObject = getTextObj(content);
								weiboMessage.imageObject = getImageObj(imagePath);
								break;
							case 1:
								weiboMessage.textObject = getTextObj(content);
								break;
							case 2:
								if(!TextUtils.isEmpty(description))
									weiboMessage.textObject = getTextObj(description);
								if(imagePath != null)
								weiboMessage.imageObject = getImageObj(imagePath);

								weiboMessage.mediaObject = getWebpageObj(webUrl,title,description,imagePath);
								break;
							case 3:
								if(!TextUtils.isEmpty(description))
									weiboMessage.textObject = getTextObj(description);
								weiboMessage.mediaObject = getWebpageObj(webUrl,title,description,imagePath);
								break;
						}

						request.transaction = String.valueOf(System.currentTimeMillis());
						request.multiMessage = weiboMessage;
						try{
							// Sends through mActivity, which initWeibo set to this context a few
							// lines above.
							mWeiboShareAPI.sendRequest(mActivity, request);
							isShared = true;
						}catch (Exception e){
                            ViewHelper.showToast(context, R.string.weibosdk_demo_toast_share_failed);
						}
					}else{
						SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
						request.transaction = String.valueOf(System.currentTimeMillis());
						WeiboMessage weiboMessage = new WeiboMessage();
						// Older clients get one object only: an image whose description is content
						// for type 0, or a webpage for types 2 and 3; type 1 sends a message
						// without media.
						switch (type){
							case 0:
								weiboMessage.mediaObject = getImageObj(imagePath, content);
								break;
							case 2:
							case 3:
								weiboMessage.mediaObject = getWebpageObj(webUrl,title,description,imagePath);
								break;
						}
						request.message = weiboMessage;
						try{
							mWeiboShareAPI.sendRequest(mActivity, request);
							isShared = true;
						}catch (Exception e){
							 ViewHelper.showToast(context, R.string.weibosdk_demo_toast_share_failed);
						}
					}
			}else{
				 // An unsupported client gets a toast, and because isShared stays false, the
				 // chooser opens as well.
				 ViewHelper.showToast(context, R.string.weibosdk_demo_not_support_api_hint);
			}
		}else if("LINE".equalsIgnoreCase(platform)){
			// Without LINE installed, the share falls through to the chooser.
			if(!ViewHelper.haveline(context)) {
				isShared = false;
			}
			else{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.lanuch_app_name)); // 分享的主题

				if(type == 0)
				{
					// 多张图片则需要使用 Intent.ACTION_SEND_MULTIPLE
					String mimeType = FileUtils.getMimeType(imagePath);
					if(TextUtils.isEmpty(mimeType))
						mimeType = "image/*";
					intent.setType(mimeType);	// 文件类型
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				}else{
					intent.setType("text/plain");
				}

				intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(webUrl) ? title : title+" "+webUrl);  // 分享的内容
				// Targets LINE's chat picker directly; if it cannot start, the exception is logged
				// and the chooser opens.
				intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
				try {
					context.startActivityForResult(intent, 24);
					isShared = true;
				} catch (Exception e) {
					isShared = false;
					LogHelper.e("EXCEPTION SHARE SHARE_LINE", e.getMessage());
				}
			}
		}else if("EMAIL".equalsIgnoreCase(platform)){
			// A "mailto:" SENDTO intent limits the handlers to email apps.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			//暂时只做图片和文本
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.lanuch_app_name));
			if(!TextUtils.isEmpty(imagePath))
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			emailIntent.putExtra(Intent.EXTRA_TEXT,TextUtils.isEmpty(webUrl) ? title : title+" "+webUrl);
			// An image share with no path shows a loading toast and returns, so neither email nor
			// the chooser opens.
			if(type == 0)
			{
				// 多张图片则需要使用 Intent.ACTION_SEND_MULTIPLE
				if(TextUtils.isEmpty(imagePath))
				{
					ViewHelper.showToast(context,R.string.prompt_edit_img_loading);
					return;
				}
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			}
			try {
				context.startActivityForResult(emailIntent, 24);
				isShared = true;
			} catch (Exception e) {
				isShared = false;
				LogHelper.e("EXCEPTION SHARE EMAIL", e.getMessage());
			}
		}
		// Reached when the chosen branch did not send the share, including any platform string
		// that matches no branch.
		if(!isShared)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			// As in the email branch, an image share without a path shows the toast and returns.
			if(type == 0)
			{
				// 多张图片则需要使用 Intent.ACTION_SEND_MULTIPLE
				if(TextUtils.isEmpty(imagePath))
				{
					ViewHelper.showToast(context,R.string.prompt_edit_img_loading);
					return;
				}
				String mimeType = FileUtils.getMimeType(imagePath);
				if(TextUtils.isEmpty(mimeType))
					mimeType = "image/*";
				intent.setType(mimeType);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			}else{

				// Text shares send the title, followed by a space and webUrl when one exists.
				String shareText = title;
				if(!TextUtils.isEmpty(webUrl))
				{
					shareText = title+" "+webUrl;
				}
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
			}
			try{
				intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.lanuch_app_name));
				// Uses the same request code as the LINE and email intents; any start failure is
				// ignored.
				context.startActivityForResult(Intent.createChooser(intent, Global.getString(R.string.label_share)),24);
			}
			catch(Exception e){

			}
		}
	}
	/**
	 * A null type gives just the current time in milliseconds; "img" gives "img" followed by that
	 * time.
	 */
	private static String buildTransaction(final String type) {
		String s = (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		return s;
	}

	private static TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 获取分享的图片
	 *
	 */
	private static ImageObject getImageObj(String imgUrl) {
		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = imgUrl;
		return imageObject;
	}

	private static ImageObject getImageObj(String imgUrl, String des) {
		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = imgUrl;
		imageObject.description=des;
		return imageObject;
	}

	/**
	 * Uses url as the action link, localPath for the thumbnail and a fresh GUID as identify; title
	 * and description are set to empty strings and the default text is the launch app name.
	 */
	private static WebpageObject getWebpageObj(String url,String title,String descraption,String localPath) {

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "";
		mediaObject.description = "";
		// The thumbnail is set only when the helper returns bytes.
		byte[] tmp = ImageHelper.getThumbImageToShare(localPath);
		if (tmp != null)
			mediaObject.thumbData = tmp;
		mediaObject.actionUrl = url;
		mediaObject.defaultText = Global.getString(R.string.lanuch_app_name);
		return mediaObject;
	}

	/* 未安装微信或微信版本低于6.0.2时返回true */
	public static boolean isShareToWeixinReturnResp() {

		PackageInfo packageInfo = null;
		try {
			// A missing package throws, which leaves packageInfo null.
			packageInfo = DeviceUtils.mPackageManager.getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Returns false only when WeChat is installed with a versionCode of at least
		// WEIXIN_6_0_2_VERSION_CODE.
		if (packageInfo != null && packageInfo.versionCode >= WEIXIN_6_0_2_VERSION_CODE) {
			return false;
		}
		return true;
	}



}
