/*
 * Renders one comment row (avatar, name, text and time) whose content strip slides left on a tap
 * to reveal reply and delete buttons, and slides back on the next tap. setCommentInfo binds a
 * CommentModel, chooses which buttons show and how far the strip moves, wires the listeners, and
 * resets the strip with hideButtonDirect, so every bind starts with the row closed. replyVisible
 * records whether the strip is open; showButton and hideButton check it before animating. When an
 * animation ends, its offset is turned into RelativeLayout margins so the strip stays where it
 * stopped.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.CommentModel;

public class BasicCommentControl extends LinearLayout {

	Context context;
	private ImageView img;
	private TextView tvComContent;
	private TextView tvComRelationship;
	private TextView tvComTime;
	private ImageButton btnReply;
	private ImageButton btnDelete;
	private LinearLayout layoutCom;

	private OnClickListener onlayoutClick;
	private OnClickListener onreplyClick;
	private OnClickListener onAvatarClick;

	private boolean isClickable = true;
	private boolean replyVisible;

	/**
	 * Slide distance in dp: 120 when both buttons show, 60 when only one does.
	 */
	private int controlWidth;
	private static final int BaseWidth = 60;

	public BasicCommentControl(Context context) {
		super(context);
		init(context);
	}

	public BasicCommentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnlayoutClick(OnClickListener onlayoutClick) {
		this.onlayoutClick = onlayoutClick;
	}

	public void setOnreplyClick(OnClickListener onreplyClick) {
		this.onreplyClick = onreplyClick;
	}

	public void setOnAvatarClick(OnClickListener newListener) {
		this.onAvatarClick = newListener;
	}

	/**
	 * Does not call the superclass; the flag only decides whether the next setCommentInfo attaches
	 * the tap-to-slide handler.
	 */
	@Override
	public void setClickable(boolean  flag) {
		isClickable = flag;
	}

	private void init(Context context) {

		LayoutInflater.from(context).inflate(R.layout.basic_comment_item, this, true);
		setGravity(Gravity.CENTER_VERTICAL);
		this.context = context;
		img = (ImageView) findViewById(R.id.basic_comment_item_iconIV);
		btnReply = (ImageButton) findViewById(R.id.btnReply);
		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		tvComContent = (TextView) findViewById(R.id.basic_comment_item_contentTV);
		tvComRelationship = (TextView) findViewById(R.id.basic_comment_item_nameTV);
		tvComTime = (TextView) findViewById(R.id.basic_comment_item_timeTV);
		layoutCom = (LinearLayout) findViewById(R.id.basic_comment_item_topLL);

	}

	public void setCommentInfo(CommentModel comment, final int position, boolean showDeleteable) {
		tvComRelationship.setText(comment.getRelationship());

		// The author id is stored as a Long tag on the avatar, where the avatar click listener can
		// read it.
		img.setTag(R.id.listview_tag1, Long.valueOf(comment.user_id));
		if(TextUtils.isEmpty(comment.profile_picture)){
			// An empty picture URL clears the image instead of starting a load.
			img.setImageBitmap(null);
		}else{
			ImageLoaderHelper.getInstance().show(comment.profile_picture, img);
		}

		if(!TextUtils.isEmpty(comment.getReply())){
			// The "@name " prefix is bold and tinted; because the spans are EXCLUSIVE_EXCLUSIVE,
			// the appended comment text stays unstyled.
			SpannableString ss = new SpannableString("@" + comment.getReply() +" ");
			ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvComContent.setText(ss);
			tvComContent.append(comment.getContent());
		}else
			tvComContent.setText(comment.getContent());

		// A repliable comment with showDeleteable shows both buttons, and a repliable one alone
		// shows only reply; otherwise only delete shows, whatever showDeleteable is.
		if(comment.getRepliable() && showDeleteable){
			controlWidth = BaseWidth*2;
			btnReply.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
		}else if(comment.getRepliable()){
			controlWidth = BaseWidth;
			btnReply.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
		}else{
			controlWidth = BaseWidth;
			btnReply.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
		}

		if(isClickable){
			layoutCom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position is written into the clicked view's tag, so onlayoutClick
					// can read which row was opened.
					v.setTag(R.id.listview_tag1, Integer.valueOf(position));
					// A tap on an open row only closes it; onlayoutClick fires only when a tap
					// opens the row.
					if(replyVisible){
						hideButton();
					}
					else{
						showButton();
						if(onlayoutClick != null)
							onlayoutClick.onClick(v);
					}
				}
			});
		}

		img.setOnClickListener(onAvatarClick);
		btnReply.setOnClickListener(btnClick);
		btnDelete.setOnClickListener(btnClick);
		// Both buttons carry the comment, and btnClick sends both to onreplyClick, so that
		// listener must tell reply from delete by the clicked view.
		btnReply.setTag(R.id.listview_tag1, comment);
		btnDelete.setTag(R.id.listview_tag1, comment);

		String datetime = DateHelper.prettifyDate(comment.getDateTime(), true);
		tvComTime.setText(datetime);

		// Resets the margins, cancels any running slide and marks the row closed, with no
		// animation, whatever state the row was in before.
		hideButtonDirect();
	}

	OnClickListener btnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
				if(onreplyClick != null)
					onreplyClick.onClick(v);
		}
	};

	public boolean isReplyVisible() {
		return replyVisible;
	}

	/**
	 * Only changes the flag; the strip is not moved.
	 */
	public void setReplyVisible(boolean replyVisible) {
		this.replyVisible = replyVisible;
	}

	public void showButton(){
		if(!replyVisible)
			setControlButtonVisible(View.VISIBLE);
	}

	public void hideButton(){
		if(replyVisible)
			setControlButtonVisible(View.GONE);
	}

	public void hideButtonDirect(){
		// The cast requires layoutCom's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutCom.getLayoutParams();
		params.rightMargin = 0;
		params.leftMargin = 0;
		layoutCom.setLayoutParams(params);
		layoutCom.clearAnimation();
		replyVisible = false;
	}

	public void setControlButtonVisible(int visible){
		if(visible == View.VISIBLE){
			layoutCom.clearAnimation();
			// Opens by sliding the strip controlWidth dp to the left over 80 ms; the end handler
			// then holds it there with margins.
			layoutCom.startAnimation(getTranslateAnimationshadow(layoutCom, 0, -DeviceUtils.dpToPx(controlWidth), 80));
			replyVisible = true;
		}
		else if(visible == View.GONE){
			layoutCom.clearAnimation();
			// Closes by sliding the open strip right by the same distance; the end handler resets
			// both margins to 0.
			layoutCom.startAnimation(getTranslateAnimationshadow(layoutCom, 0, DeviceUtils.dpToPx(controlWidth), 80));
			replyVisible = false;
		}
	}

	public static TranslateAnimation getTranslateAnimationshadow(final LinearLayout view, final float from, final float to, int duration) {
		// from and to are absolute x offsets in pixels; the vertical offset stays 0.
		final TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, from, TranslateAnimation.ABSOLUTE, to, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// Example: a slide from 0 to -180 px leaves rightMargin 180 and leftMargin -180,
				// which shifts the strip 180 px left; a slide to a positive target resets both
				// margins to 0.
				if(from > to){
					params.rightMargin = (int) (from - to);
					params.leftMargin = (int) -(from - to);
				}
				else{
					params.leftMargin = 0;
					params.rightMargin = 0;
				}
				view.setLayoutParams(params);
				// Removing the animation after setting the margins means the new margins alone
				// place the strip.
				view.clearAnimation();
			}
		});
		return animation;
	}

}
