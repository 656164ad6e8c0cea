/*
 * Shows one person row with an avatar, a name, an HTML-formatted detail line and an optional
 * status label on the right. init looks up the child views once after inflating.
 * setSimplePeopleInfo then fills them from a PeopleSelectModel, using its email as the detail
 * line. Subclasses reach the views through the protected fields.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.models.PeopleSelectModel;

public class SimplePeopleControl extends LinearLayout
{

	protected TextView tvRelationship;
	protected ImagePlus imgAvatar;
	
	protected TextView tvName;
	protected TextView tvInfo;
	protected ImageView imgIconSmall;

	private TextView tvInvitationStatus;

	public SimplePeopleControl(Context context)
	{
		this(context, null);
	}

	public SimplePeopleControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.init(context);
	}

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.simple_people_info, this, true);

		this.setGravity(Gravity.CENTER_VERTICAL);

		tvRelationship = (TextView)findViewById(R.id.tvRelationship);
		imgAvatar = (ImagePlus)findViewById(R.id.imgAvatar);
		tvName = (TextView)findViewById(R.id.tvName);
		tvInfo = (TextView)findViewById(R.id.tvInfo);
		imgIconSmall   = (ImageView)findViewById(R.id.imgIconSmall);
		tvInvitationStatus = (TextView)findViewById(R.id.invitation_status);
	}

	public void setSimplePeopleInfo(PeopleSelectModel peopleModel)
	{
		// An empty or null avatar string falls back to the overload that takes the numeric avatar
		// id.
		if(TextUtils.isEmpty(peopleModel.getAvatar()))
			this.setSimplePeopleAvatar(peopleModel.getAvatarId());
		else
			this.setSimplePeopleAvatar(peopleModel.getAvatar());
		this.setSimplePeopleDetailInfo(peopleModel.email);
		tvName.setText(peopleModel.getName());
	}
	
	/**
	 * A null or empty state hides the label with GONE so it takes no space; any other text is
	 * shown.
	 */
	public void setRightState(String state)
	{
		if(!TextUtils.isEmpty(state))
		{
			tvInvitationStatus.setText(state);
			tvInvitationStatus.setVisibility(VISIBLE);
		}
		else
		{
			tvInvitationStatus.setVisibility(GONE);
		}
	}

	private void setSimplePeopleAvatar(String avatarStr)
	{
		imgAvatar.setImageDrawableAvatar(avatarStr, R.drawable.image_head_user2_rounded);
		imgAvatar.setVisibility(View.VISIBLE);
	}

	public void setSimplePeopleAvatar(long avatarId)
	{
		imgAvatar.setImageDrawableAvatar(avatarId);
		imgAvatar.setVisibility(View.VISIBLE);
	}

	/**
	 * Non-empty text is parsed as HTML, so markup in it renders as formatting; empty or null text
	 * hides the line.
	 */
	public void setSimplePeopleDetailInfo(String info)
	{
		if(TextUtils.isEmpty(info))
		{
			this.tvInfo.setVisibility(View.GONE);
			tvInfo.setText(info);
		}
		else
		{
			tvInfo.setText(Html.fromHtml(info));
			tvInfo.setVisibility(View.VISIBLE);
		}
	}
}
