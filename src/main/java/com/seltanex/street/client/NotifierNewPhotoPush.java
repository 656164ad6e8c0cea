/*
 * Reminds the user after seven days without a login and keeps a one-shot alarm that checks again.
 * Each broadcast is handled on a BackTaskEngine worker by dealIntent. It compares the stored last
 * login time with the current time, may post the reminder, and always re-arms the alarm for seven
 * days after the last login.
 */
package com.seltanex.street.client;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutNotificationIdHelper;
import com.seltanex.street.views.LoadingActivity;

import velvenor.freedom.os.executor.BackTaskEngine;

public class NotifierNewPhotoPush extends BroadcastReceiver {
	public static final int NOTIFIER_REGISTER_ALARM = 2;
	public static final int NOTIFIER_CANCEL = 3;
	public static final int LOGIN_APP = 4;

	public static final String BROADCAST_LONG_NO_LOGIN = "com.seltanex.street.client.NotifierNewPhotoPush";

	// Seven days in milliseconds
	private static final long DELAY_TIME_TO_NOTIFY = 604800000L;

	/**
	 * Set on each dealIntent call before it is used.
	 */
	private AlarmManager alarms;
	@Override
	public void onReceive(final Context context, final Intent intent) {
		BackTaskEngine.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				dealIntent(context, intent);
			}
		});
	}
	
	public void dealIntent(Context context, Intent intent) {
		alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Remind once the last login is older than the delay, then re-arm the alarm
		long currentTime = System.currentTimeMillis();
		// Example: with the last login at day 0 and the alarm firing at day 7.5, the reminder is
		// posted, day 7.5 is stored and the alarm is armed for day 14.5. A broadcast at day 3
		// posts nothing and arms the alarm for day 7.
		if(currentTime > Global.getLastLoginTime()+DELAY_TIME_TO_NOTIFY) {
			notifyLongNoLogin(context);
			Global.setLastLoginTime(currentTime);
		}
		
		long lastTime = Global.getLastLoginTime();
		// Cancelling first drops any pending alarm for the same broadcast, so only one is armed.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(BROADCAST_LONG_NO_LOGIN), PendingIntent.FLAG_ONE_SHOT);
		alarms.cancel(pi);
		alarms.set(AlarmManager.RTC_WAKEUP, lastTime+DELAY_TIME_TO_NOTIFY, pi);
	}

	private void notifyLongNoLogin(Context context) {
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, LoadingActivity.class), PendingIntent.FLAG_ONE_SHOT);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Clear the previous reminder
		notificationManager.cancel(TimeHutNotificationIdHelper.getNotifycationId("NOTIFICATION_ID_FROM_LONG_NO_LOGIN"), 0);

		// Matches DELAY_TIME_TO_NOTIFY, which is 7 × 24 × 3600 × 1000 ms.
		int outTimeDays = 7;
		String type = Global.getString(
				R.string.label_long_time_no_load, outTimeDays);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(type)
				.setContentText(type).setSmallIcon(R.drawable.notification_icon).setContentIntent(pi)
				.setAutoCancel(true);
		Notification notification = builder.build();
		// Uses the same tag as the cancel above, so at most one reminder shows.
		notificationManager.notify(TimeHutNotificationIdHelper.getNotifycationId("NOTIFICATION_ID_FROM_LONG_NO_LOGIN"), 0, notification);
	}
}
