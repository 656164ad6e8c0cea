/*
 * Friend-invitation screen built on the shared SNS friends-list base. loadDataOnCreate wires up
 * the done button and a PeopleSelectAdapter over an empty list, then calls the base initialize.
 * Checking people refreshes the done button through refreshBtnDoneCount. Pressing the button sends
 * invitations for the current tab by email or SMS, or closes the screen when nothing is checked.
 * getInviteTitle and getInviteContent pick Facebook-specific strings when the platform is
 * "facebook".
 */
package com.seltanex.street.views;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.PeopleSelectAdapter;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.sns.SNSFriendsListActivityFlurryWithNav;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends SNSFriendsListActivityFlurryWithNav {
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button is put into its waiting state before sending, and onActivityResult
			// returns it to the normal state.
			if (mPeopleSelectAdapter.getCheckedCount() > 0) {
				ViewHelper.setButtonWaitingState(btnDone);
				if ("email".equalsIgnoreCase(currentTab)) {
					List<String> emails = new ArrayList<String>();
					for (PeopleSelectModel people : mPeopleSelectAdapter.getSelectedPeople()) {
						emails.add(people.getEmail());
					}
					// The array is sized to the checked count, one slot for each selected person.
					String[] tmp = new String[mPeopleSelectAdapter.getCheckedCount()];
					emails.toArray(tmp);
					inviteToEmail(tmp);
				} else if ("phone".equalsIgnoreCase(currentTab)) {
					List<String> numbers = new ArrayList<String>();
					for (PeopleSelectModel people : mPeopleSelectAdapter.getSelectedPeople()) {
						numbers.add(people.getEmail());
					}
					
					inviteToSMS(numbers);
				}
			} else {
				// With nothing checked, the button only closes the screen.
				startNext();
			}
		}
	};
	
	@Override
	public void overrideCustomTransitionAnim() {
		super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
	}
	
	@Override
	public int onCreateBase() {
		return R.layout.add_friend;
	}
	
	@Override
	protected void initActivityBaseView() {
		setTitle(R.string.label_buddy_search_invite_friends);
	}
	
	@Override
	protected void loadDataOnCreate() {
		btnDone = (TextView) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(listener);
		
		list = new ArrayList<PeopleSelectModel>();
		// The list and adapter are attached to the list view before super.initialize() runs.
		mPeopleSelectAdapter = new PeopleSelectAdapter(this, list, this);
		listView.setAdapter(mPeopleSelectAdapter);
				
		super.initialize();
	}
	
	@Override
	protected void startNext() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ViewHelper.setButtonNormalState(btnDone);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		super.onCheckedChanged(buttonView, isChecked);
		refreshBtnDoneCount();
	}
	
	@Override
	public void refreshBtnDoneCount() {
		// Ignores calls that arrive before loadDataOnCreate has built the adapter and the list.
		if (mPeopleSelectAdapter == null || list == null) {
			return;
		}
		
		// On the "WX" tab the button bar stays visible even with nothing checked; on other tabs it
		// hides when the count is zero.
		if (mPeopleSelectAdapter.getCheckedCount() > 0 || currentTab.equalsIgnoreCase("WX")) {
			findViewById(R.id.layoutBtn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layoutBtn).setVisibility(View.GONE);
		}
		
		ViewHelper.refreshSelectDoneView(btnDone, mPeopleSelectAdapter.getCheckedCount());
	}
	
	@Override
	protected ListView getListView() {
		return listView;
	}
	
	@Override
	public String getInviteTitle(String platform) {
		return "facebook".equalsIgnoreCase(platform) ? Global.getString(R.string.invite_to_friend_fb_title) : Global.getString(R.string.invite_to_friend_title);
	}
	
	@Override
	public String getInviteContent(String platform) {
		String timehutAddress = "";
		String babyName = "";
		// Uses the first baby's address and display name; with no babies, both stay empty strings
		// inside the message.
		if (BabyHelper.getInstance().getAllBabies().size() > 0) {
			Baby firstBaby = BabyHelper.getInstance().getAllBabies().get(0);
			timehutAddress = firstBaby.getFullAddress();
			babyName = firstBaby.getDisplayName();
		}
		
		String content = "";
		// The Facebook text takes only the baby name; every other platform gets both the name and
		// the address.
		if ("facebook".equalsIgnoreCase(platform)) {
			content = Global.getString(R.string.invite_to_friend_fb, babyName);
		} else {
			content = Global.getString(R.string.invite_to_friend, babyName, timehutAddress);
		}
		
		return content;
	}
}
