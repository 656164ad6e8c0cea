/*
 * Builds and posts the system notification for one push message. notify maps the message to a
 * target Intent with getNotificationIntent, puts the home screen below it in a back stack and
 * prepares a NotificationCompat builder. It then loads a large icon asynchronously, and the
 * loader's success or failure callback calls notifyWithIcon, which finishes and posts the notice.
 * notify leaves the builder and tag in fields for that callback, so one instance handles one
 * message at a time. Each server notice is tagged with a key built from its server id, and
 * targetRead uses that key to cancel it after marking it read.
 */
package com.seltanex.street.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleTagDetailActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.TimeHutNotificationIdHelper;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.views.WebSafeBaseActivity;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;

public class Notifier {
	
	private NotificationCompat.Builder builder;
	private Notification notification;
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Tag derived from the server id; posting and cancelling both use it with id 0, so a later
	 * push with the same server id replaces the shown notice.
	 */
	private String notification_id_android;
	
	boolean hasDealed = false;

	// init
	public Notifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public synchronized void notify(
			long notification_id,
			String catetory,
			String type,
			String url,
			String path,
			long baby_id,
			long res_id,
			long reply_to_id,
			String reply_name, 
			long comment_id,
			int diary_count, 
			int photo_count, 
			int video_count,
			long from,
			long to,
			String subject, 
			String msg,
			String who,
			String relatives,
			long time,
			boolean page,
			String flag,
			boolean external_browser) {
		
		// The key format must match targetRead's default key, or read notices will not be cleared.
		notification_id_android = TimeHutNotificationIdHelper.getNotifycationId("NOTIFICATION_ID_FROM_SERVER"+notification_id);
		Intent intent = getNotificationIntent(context,
				notification_id,
				catetory,
				type,
				url,
				path,
				baby_id,
				res_id,
				reply_to_id,
				reply_name,
				comment_id,
				diary_count,
				photo_count,
				video_count,
				from,
				to,
				subject,
				msg,
				who,
				relatives,
				time,
				page,
				flag,
				external_browser);
		// A null intent means the category is neither system nor medium, and no notice is shown.
		if(intent != null) {
			// A notice with nothing to open opens the home screen.
			if (intent.getComponent() == null && intent.getAction() == null) {
				intent.setClass(context, HomeBaseActivity.class);
			}
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Put the home screen below any other target so back returns into the app
			if (intent.getComponent() == null || !HomeBaseActivity.class.getName().equals(intent.getComponent().getClassName())) {
				Intent intentHomeBase = new Intent(context, HomeBaseActivity.class);
				if("medium".equalsIgnoreCase(catetory)) {
					intentHomeBase.putExtra("needSwitchToCircle", true);
				}
				stackBuilder.addNextIntent(intentHomeBase);
			}
			stackBuilder.addNextIntent(intent);
			// The request code is the server id narrowed to int; FLAG_UPDATE_CURRENT replaces the
			// extras of a matching PendingIntent, and FLAG_ONE_SHOT lets it fire once.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int)notification_id, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			builder = new NotificationCompat.Builder(context).setContentTitle(subject)
					.setContentText(msg).setSmallIcon(R.drawable.notification_icon)
					.setContentIntent(resultPendingIntent).setAutoCancel(true);
			// Pick the large icon by message type
			String imgUri = "";
			if("like".equalsIgnoreCase(type)) {
				imgUri = "drawable://" + R.drawable.mei_haha;
			}else if("comment".equalsIgnoreCase(type)) {
				imgUri = "drawable://" + R.drawable.mei_pot;
			}else {
				// A positive id for a baby not held locally gets the avatar URL built from that
				// id, and a locally known baby gets its own avatar. Anything else, such as id 0
				// with no local baby, gets the default image.
				if(baby_id > 0 && BabyHelper.getInstance().getBabyById(baby_id) == null) {
					imgUri = Global.getString(R.string.baby_avatar_url, baby_id);
				}else if(BabyHelper.getInstance().getBabyById(baby_id) != null) {
					imgUri = BabyHelper.getInstance().getBabyById(baby_id).getAvatar();
				}else {
					imgUri = "drawable://"+R.drawable.default_avatar_male_130;
				}
			}
			// The notice is posted only from these callbacks, so nothing appears until the loader
			// reports success or failure.
			ImageLoaderHelper.getInstance().get(imgUri, new ImageLoaderHelper.ImageLoaderListener() {
				
				@Override
				public void OnImageLoaderSuccess(Bitmap bmp) {
					notifyWithIcon(bmp);
				}
				
				@Override
				public void OnImageLoaderFail() {
					notifyWithIcon(null);
				}
			});
		}
	}
	
	/**
	 * Finishes the builder stored by notify and posts it under the stored tag, so notify must run
	 * first on this instance. A null or recycled bitmap leaves the large icon unset.
	 */
	public synchronized void notifyWithIcon(Bitmap loadedImage) {
		if(!hasDealed) {
			hasDealed = true;
		}
		
		
		int mLargeIconWidth;
		int mLargeIconHeight;
		// Before API 11 the platform dimensions are not read, and a 64dp square is used.
		if (Build.VERSION.SDK_INT < 11) {
			mLargeIconWidth = DeviceUtils.dpToPx(64.0);
			mLargeIconHeight = mLargeIconWidth;
		}else {
			mLargeIconWidth = DeviceUtils.getDimension(android.R.dimen.notification_large_icon_width);
			mLargeIconHeight = DeviceUtils.getDimension(android.R.dimen.notification_large_icon_height);
		}
		if(loadedImage != null && !loadedImage.isRecycled()) {
			builder.setLargeIcon(ViewHelper.resizeBitmap(mLargeIconWidth, mLargeIconHeight, loadedImage));
		}
		notification = builder.build();
		// Lights are always on. Vibration or sound is added from the ringer mode, where 1 is
		// vibrate and 2 is normal, and silent mode adds neither.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		AudioManager audiomanager = (AudioManager) TimeHutApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        switch (audiomanager.getRingerMode())
        {
            case 1:
            	notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            case 2:
            	notification.defaults |= Notification.DEFAULT_SOUND;
                break;
        }
		
		try {
			notificationManager.notify(notification_id_android, 0, notification);
		} catch (Exception e) {
			LogHelper.e("velvenor", "e = "+e.getMessage());
		}
	}

	/**
	 * Maps a message to the Intent the notice opens, or returns null for categories other than
	 * system and medium. Results built on the first intent carry the notification_id extras and
	 * time; the external-browser intent is a new one without them. Categories match
	 * case-insensitively, but medium types are matched case-sensitively.
	 */
	public static Intent getNotificationIntent(
			Context context, 
			long notification_id,
			String catetory,
			String type,
			String url,
			String path,
			long baby_id,
			long res1_id,
			long reply_to_id,
			String reply_name, 
			long comment_id,
			int diary_count,
			int photo_count,
			int video_count, 
			long from,
			long to, 
			String subject,
			String msg, 
			String who, 
			String relatives,
			long time,
			boolean page,
			String flag,
			boolean external_browser) {
		
		Intent notifyIntent = new Intent();
		notifyIntent.putExtra("notification_id"+notification_id, true);
		notifyIntent.putExtra("notification_id", notification_id);
		notifyIntent.putExtra("time", time);

		if("system".equalsIgnoreCase(catetory)) {
			// url takes precedence, and page alone builds the API notifications URL from the
			// server id; an exception there leaves the URL null. With neither, the intent has no
			// target and notify opens the home screen.
			if (!TextUtils.isEmpty(url) || page) {
				String tmpUrl = null;
				if(!TextUtils.isEmpty(url))
					tmpUrl = url;
				else if(page) {
					try {
						tmpUrl = StringHelper.joinUrl(TSServerLoader.api, Global.getString(R.string.url_add), "notifications", String.valueOf(notification_id));
					} catch (Exception e) {}
				}
				
				if(external_browser) {
					notifyIntent = new Intent(Intent.ACTION_VIEW);
					notifyIntent.setData(Uri.parse(tmpUrl));
				}else {
					notifyIntent.setClass(context, WebSafeBaseActivity.class);
					notifyIntent.putExtra("url", tmpUrl);
				}
			}
		}else if("medium".equalsIgnoreCase(catetory)){
			if("comment".equals(type) 
					|| "like".equals(type)
					|| "medium".equals(type)) {
				notifyIntent.setClass(context, BigCircleDetailActivity.class);
				notifyIntent.putExtra("id", res1_id);
			}else if("tag".equals(type)) {
				notifyIntent.setClass(context, BigCircleTagDetailActivity.class);
				// The tag screen receives the id as a String; the detail and personal screens
				// receive it as a long.
				notifyIntent.putExtra("id", ""+res1_id);
			}else if("user".equals(type)) {
				notifyIntent.setClass(context, BigCirclePersonalActivity.class);
				notifyIntent.putExtra("id", res1_id);
			}
		}else {
			notifyIntent = null;
		}
		
		return notifyIntent;
	}
	
	/**
	 * Builds the same key form as notify, so the matching notice is the one cancelled.
	 */
	public static void targetRead(Context tmpContext, long id) {
		targetRead(tmpContext, id, "NOTIFICATION_ID_FROM_SERVER"+id);
	}
	
	public static void targetRead(Context tmpContext, long id, String key) {
		// Ids of 0 or below, such as messages flagged "1", are neither reported nor cancelled;
		// failures while cancelling are ignored.
		if(id > 0) {
			NormalServerFactory.targetRead(id);
			try {
				NotificationManager mgr = (NotificationManager) tmpContext.getSystemService(Context.NOTIFICATION_SERVICE);
				mgr.cancel(TimeHutNotificationIdHelper.getNotifycationId(key), 0);
			} catch (Exception e) {}
		}
	}
}
