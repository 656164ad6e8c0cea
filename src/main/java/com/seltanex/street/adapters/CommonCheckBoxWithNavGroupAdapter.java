/*
 * Builds the section header rows of the selectable friends list for the parent checkbox adapter.
 * For Facebook people outside search mode, it reuses a header holder cached in the view tag or
 * inflates a new one, and the header index picks one of three looks: a named group with a
 * select-all toggle, the all-friends label, or a hidden row. The group toggle adds or removes
 * every person in that group, flips the group's isSelectedAll flag, asks the hosting activity to
 * refresh its done count and rebinds the list. For any other source, or in search mode, an empty
 * placeholder header is returned.
 */
package com.seltanex.street.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.sns.SNSFriendsListActivityFlurryWithNav;

import java.util.List;

public abstract class CommonCheckBoxWithNavGroupAdapter extends CommonCheckBoxWithNavAdapter {
	public CommonCheckBoxWithNavGroupAdapter(SNSFriendsListActivityFlurryWithNav context,
											 List<PeopleSelectModel> peopleList, CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerInActivity) {
		super(context, peopleList, mOnCheckedChangeListenerInActivity);
	}

	@Override
	protected View getHeaderView(int header, int position, View convertView, ViewGroup parent) {
		if("facebook".equalsIgnoreCase(peopleFrom) && !isSearchMode) {
			ListWithNavHeader oneRow = null;
			// A recycled view is reused only if it carries this holder; the empty placeholder view
			// from the other branch has none, so it forces a fresh inflate.
			if(convertView != null && convertView.getTag() instanceof ListWithNavHeader) {
				oneRow = (ListWithNavHeader) convertView.getTag();
			}
			if(oneRow == null) {
				convertView = mInflater.inflate(R.layout.list_with_nav_group_header, null);
				oneRow = new ListWithNavHeader();
				oneRow.layoutGroupHeader = (RelativeLayout) convertView.findViewById(R.id.layoutGroupHeader);
				oneRow.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				oneRow.tv = (TextView) convertView.findViewById(R.id.tv);
				oneRow.btnSelectAll = (TextView) convertView.findViewById(R.id.btnSelectAll);
				convertView.setTag(oneRow);
			}
			oneRow.layoutGroupHeader.setVisibility(View.VISIBLE);

			// header indexes above 27 belong to named groups
			if(header > 27) {
				String name = "Default";
				ListNameIndex current = null;
				// Linear search of listMap for the entry whose index equals this header; if none
				// matches, current stays null and the label is Default with nothing stripped.
				for (ListNameIndex value : listMap.values()) {
					int key = value.index;
					if(key == header) {
						current = value;
						name = value.name;
						break;
					}
				}

				// For a matched group, drops the first five characters, the length of the "name="
				// prefix, before display.
				oneRow.tv.setText(current != null ? name.substring("name=".length()) : name);
				oneRow.layout.setVisibility(View.VISIBLE);
				oneRow.btnSelectAll.setVisibility(View.VISIBLE);
				// The listener compares people against this unstripped name as stored in listMap,
				// so each member's getLetter must equal it, ignoring case.
				final String tmpName = name;
				// The group travels on the button's tag so the listener reads the entry bound to
				// this row; with no match the tag is null and clicks do nothing.
				oneRow.btnSelectAll.setTag(current);
				if(current != null) {
					oneRow.btnSelectAll.setText(current.isSelectedAll? R.string.btn_deselect_all:R.string.btn_select_all);
				} else {
					oneRow.btnSelectAll.setText(R.string.btn_select_all);
				}

				oneRow.btnSelectAll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(v.getTag() != null && v.getTag() instanceof ListNameIndex) {
							ListNameIndex headerModel = (ListNameIndex) v.getTag();
							if(!headerModel.isSelectedAll) {
								for(int i=0; i<peopleList.size(); i++)
								{
									PeopleSelectModel model=peopleList.get(i);
									if(!TextUtils.isEmpty(tmpName) && tmpName.equalsIgnoreCase(model.getLetter())) {
										addSelectedUser(model);
									}
								}
							}else {
								for(int i=0; i<peopleList.size(); i++)
								{
									PeopleSelectModel model=peopleList.get(i);
									if(!TextUtils.isEmpty(tmpName) && tmpName.equalsIgnoreCase(model.getLetter())) {
										removeSelectedUser(model);
									}
								}
							}

							// Flipped after the loop so the next click runs the opposite branch,
							// and notifyDataSetChanged relabels the button from the new flag.
							headerModel.isSelectedAll = !headerModel.isSelectedAll;

							((SNSFriendsListActivityFlurryWithNav)mContext).refreshBtnDoneCount();

							notifyDataSetChanged();
						}
					}
				});

				// Padding and background come from the row's place in the list: with getCount 5,
				// positions 0 and 1 get the head style, 2 and 3 the body, and 4 the foot; fewer
				// than two rows use the single style.
				if(getCount() < 2) {
					//只有一项
					oneRow.layoutGroupHeader.setPadding(0, DeviceUtils.dpToPx(8), 0, DeviceUtils.dpToPx(10));
					oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_single);
				}else {
					if(position <= 1) {
						//是第一个
						oneRow.layoutGroupHeader.setPadding(0, DeviceUtils.dpToPx(8), 0, 0);
						oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_head);
					}else if (position < getCount() - 1) {
						//不是最后一个
						oneRow.layoutGroupHeader.setPadding(0, 0, 0, 0);
						oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_body);
					}else {
						oneRow.layoutGroupHeader.setPadding(0, 0, 0, DeviceUtils.dpToPx(10));
						oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_foot);
					}
				}
			}else if(allListIndex == header) {
				oneRow.tv.setText(Global.getString(R.string.label_facebook_all_friends));
				oneRow.btnSelectAll.setVisibility(View.GONE);
				oneRow.layout.setVisibility(View.VISIBLE);

				if(getCount() < 2) {
					//只有一项
					oneRow.layoutGroupHeader.setPadding(0, DeviceUtils.dpToPx(8), 0, DeviceUtils.dpToPx(10));
					oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_single);
				}else {
					if(position <= 1) {
						//是第一个
						oneRow.layoutGroupHeader.setPadding(0, DeviceUtils.dpToPx(8), 0, 0);
						oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_head);
					}else if (position < getCount() - 1) {
						//不是最后一个
						oneRow.layoutGroupHeader.setPadding(0, 0, 0, 0);
						oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_body);
					}else {
						oneRow.layoutGroupHeader.setPadding(0, 0, 0, DeviceUtils.dpToPx(10));
						oneRow.layout.setBackgroundResource(R.drawable.notifi_bg_foot);
					}
				}
				// Cleared so a row recycled from a named group keeps no stale group or listener.
				oneRow.btnSelectAll.setTag(null);
				oneRow.btnSelectAll.setOnClickListener(null);
			}else {
				oneRow.btnSelectAll.setTag(null);
				oneRow.btnSelectAll.setOnClickListener(null);

				// Any other header index collapses the visible part of the row.
				oneRow.layout.setVisibility(View.GONE);
			}
		}else {
			// Reuses the view only when it is the empty header, identified by its id.
			if(convertView == null || convertView.getId() != R.id.emptyView){
				convertView = mInflater.inflate(R.layout.invite_friend_empty_header, null);
			}
		}
		return convertView;
	}
}
