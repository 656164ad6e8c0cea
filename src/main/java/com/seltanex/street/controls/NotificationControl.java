/*
 * Fills one notification row with an icon, a message and a relative time. setNotificationInfo
 * picks the icon from three things: the notification's category, its type, and whether its baby_id
 * maps to a known baby. It then fades the row when the notification is read and formats the
 * timestamp. Only the branch that shows a baby's avatar makes the icon clickable; a tap switches
 * to that baby and opens the home screen.
 */
package com.seltanex.street.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.NotificaitionModel;

import java.util.Date;

public class NotificationControl extends LinearLayout
{
	/**
	 * Kept from init so the avatar click handler has a Context for starting the home screen.
	 */
	Context context;

	public NotificationControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.init(context);
	}

	private void init(Context context)
	{
		// Passing true attaches the inflated children to this layout, so the findViewById calls in
		// setNotificationInfo can find them.
		LayoutInflater.from(context).inflate(
						R.layout.notification_info, this, true);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.context=context;
		
	}
	public void setNotificationInfo(Activity activity, final NotificaitionModel noti, boolean isReaded)
	{
		ImagePlus imgNoti = (ImagePlus)findViewById(R.id.imgNoti);
		TextView tvNotiContent = (TextView)this.findViewById(R.id.tvNotiContent);
		Baby baby = BabyHelper.getInstance().getBabyById(noti.baby_id);
		// A category starting with "medium" takes precedence over every other case, even when a
		// matching baby exists.
		if(noti.category.startsWith("medium")){
			imgNoti.setOnClickListener(null);
			ImageLoaderHelper.getInstance().show(R.drawable.notice_icon_circle,imgNoti);
		}else{
			if(baby != null)
			{
				if("comment".equalsIgnoreCase(noti.type)) {
					ImageLoaderHelper.getInstance().show(R.drawable.notice_icon_comment,imgNoti);
					imgNoti.setOnClickListener(null);
				} else if("like".equalsIgnoreCase(noti.type)) {
					ImageLoaderHelper.getInstance().show(R.drawable.notice_icon_like,imgNoti);
					imgNoti.setOnClickListener(null);
				}else {
					// Any type other than comment or like shows the baby's avatar, with the
					// rounded placeholder as fallback.
					imgNoti.setImageDrawableAvatar(activity.getLocalClassName(),
							baby.getAvatar(),
							R.drawable.image_head_baby2_rounded);

					imgNoti.setOnClickListener(new OnClickListener() {
            /*点击阅读后，应该跳转到当前选择宝宝*/
						@Override
						public void onClick(View v) {
							// Exceptions from switching the baby or starting the home screen are
							// caught and ignored.
							try {
								BabyHelper.getInstance().switchBaby(noti.baby_id);
								Global.startHome(context);
							} catch (Exception ex) {
							}
						}
					});
				}
			}else{
				// Every branch either clears or sets the click listener, so a listener set by an
				// earlier call on this view does not carry over.
				imgNoti.setOnClickListener(null);
				if(noti.category.equalsIgnoreCase("invitation"))
					ImageLoaderHelper.getInstance().show(R.drawable.ic_notice_invite,imgNoti);
				else if(noti.category.equalsIgnoreCase("system")){
					ImageLoaderHelper.getInstance().show(R.drawable.notice_icon_system,imgNoti);
				}
				else
					imgNoti.setImageResource(R.drawable.notice_icon_system);
			}
		}
		
		// Read rows get a half-transparent icon (128 of 255) and hint-colored text; unread rows
		// get full opacity (255) and dark gray text.
		if(noti.read)
		{
			imgNoti.setAlpha(128);
			tvNotiContent.setTextColor(ResourceUtils.getColorResource(R.color.hint));
		}
		else
		{
			imgNoti.setAlpha(255);
			tvNotiContent.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_drakGray));
		}

		tvNotiContent.setText(noti.msg);
		
		// time is in seconds, so it is scaled to the milliseconds Date expects; e.g. 1500 becomes
		// 1500000. The L suffix makes the multiplication long arithmetic.
		String dateStr = DateHelper.prettifyDate(new Date(noti.time*1000L), true);
		TextView tvNotiTime = (TextView)this.findViewById(R.id.tvNotiTime);
		tvNotiTime.setText(dateStr);
	}

}
