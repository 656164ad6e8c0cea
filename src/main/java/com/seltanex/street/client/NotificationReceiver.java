/*
 * Turns a push payload, a JSON string, into a shown notice and in-app updates. Broadcasts that
 * carry the payload in the com.parse.Data extra are handled on a NormalEngine worker, and
 * MiMessageReceiver calls dealTuisongMessage directly. dealTuisongMessage reads each known field
 * with a default and passes them to a new Notifier, which builds the notice. It then calls
 * notifyDataChange, which forwards comment and like payloads to the registered listeners, or
 * otherwise requests a fresh unread count and signals the listeners.
 */
package com.seltanex.street.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.server.factory.NormalServerFactory;

import java.util.ArrayList;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.NormalEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Event codes passed to OnReceiveListener: TYPE_NOTIFY_COUNT comes with null data, and
	 * TYPE_COMMENT with the parsed JSONObject.
	 */
	final public static int TYPE_NOTIFY_COUNT = 2;
	final public static int TYPE_COMMENT = 6;
	
	public static interface OnReceiveListener {
		public void OnReceiveNews(int type, Object data);
	}
	
	/**
	 * Static, so it is shared by all instances and callers; listeners are called on whichever
	 * thread runs dealTuisongMessage.
	 */
	static ArrayList<OnReceiveListener> listeners = new ArrayList<OnReceiveListener>();

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Missing extras or a failed submit are caught here, and the broadcast is dropped without
		// a log.
		try {
			final String str = intent.getExtras().getString("com.parse.Data");
			NormalEngine.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					dealTuisongMessage(context, str);
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Each field is optional and keeps its zero or empty default when absent. A field of the wrong
	 * type, or text that is not a JSON object, throws JSONException, which is logged and skips
	 * both the notice and the listeners.
	 */
	public static void dealTuisongMessage(Context context, String str) {
		try {
			long notification_id = 0;
			String catetory = "";
			String type = ""; 
			long baby_id = 0; 
			long res_id = 0; 
			long comment_id = 0; 
			String reply_name = ""; 
			long reply_to_id = 0; 
			int photo_count = 0; 
			int diary_count = 0; 
			int video_count = 0; 
			long from = 0; 
			long to = 0; 
			String subject = ""; 
			String msg = ""; 
			String who = "";
			String relatives = "";
			String url = "";
			String path = "";
			long time = 0;
			boolean page = false;
			String flag = null;
			
			boolean external_browser = false;
			
			JSONObject json = new JSONObject(str);
			
			// flag is read before id because it decides whether the id is kept.
			if(json.has("flag"))
				flag = json.getString("flag");
			if(json.has("id")) {
				// Messages flagged "1" are not tied to a server notification id
				if(!TextUtils.isEmpty(flag) && flag.equalsIgnoreCase("1")) {
					notification_id = 0;
				}else {
					notification_id = json.getLong("id");
				}
			}
			if(json.has("external_browser"))
				external_browser = json.getBoolean("external_browser");
			if(json.has("category"))
				catetory = json.getString("category");
			if(json.has("time"))
				time = json.getLong("time");
			if(json.has("type"))
				type = json.getString("type");
			if(json.has("url"))
				url = json.getString("url");
			if(json.has("path"))
				path = json.getString("path");
			if(json.has("who"))
				who = json.getString("who");
			if(json.has("subject"))
				subject = json.getString("subject");
			if(json.has("msg"))
				msg = json.getString("msg");
			if(json.has("baby_id"))
				baby_id = json.getLong("baby_id");
			if(json.has("res_id"))
				res_id = json.getLong("res_id");
			if(json.has("reply_name"))
				reply_name = json.getString("reply_name");
			if(json.has("reply_to_id"))
				reply_to_id = json.getLong("reply_to_id");
			if(json.has("comment_id"))
				comment_id = json.getLong("comment_id");
			if(json.has("texts"))
				diary_count = json.getInt("texts");
			if(json.has("pictures"))
				photo_count = json.getInt("pictures");
			if(json.has("videos")) 
				video_count = json.getInt("videos");
			if(json.has("from"))
				from = json.getLong("from");
			if(json.has("to"))
				to = json.getLong("to");
			if(json.has("relations"))
				relatives = json.getString("relations");
			if(json.has("page"))
				page = json.getBoolean("page");

			// A fresh Notifier is made for each message, because the notice is finished later in
			// an image-loading callback that reads that instance's fields.
			new Notifier(context).notify(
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
			
			notifyDataChange(context, 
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
					json);

		} catch (JSONException e) {
			LogHelper.e("velvenor", "e  = ="+e.getMessage());
		} 
		
	}

	private static void notifyDataChange(Context context, 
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
			JSONObject json
			) {
		
		// Comment and like pushes give listeners the raw JSON and skip the unread-count request;
		// every other type, matched case-insensitively, refreshes the count.
		if("comment".equalsIgnoreCase(type) || "like".equalsIgnoreCase(type)) {
			for(OnReceiveListener item : listeners) {
				item.OnReceiveNews(TYPE_COMMENT, json);
			}
		}else {
			// Only a known, non-buddy baby is passed on; otherwise the count is fetched without a baby id
			Long babyId = null;
			Baby tmpBaby = BabyHelper.getInstance().getBabyById(baby_id);
			if(tmpBaby != null && !tmpBaby.isBuddy()) {
				babyId = baby_id;
			}
			NormalServerFactory.getUnreadCount(babyId);
			
			for(OnReceiveListener item : listeners) {
				item.OnReceiveNews(TYPE_NOTIFY_COUNT, null);
			}
		}
	}
}
