/*
 * Represents one selectable person, built from a Facebook GraphObject or from a phone contact, and
 * derives a sort letter from the name's pinyin for grouped lists. Constructors fill the inherited
 * display_name, id, profile_picture and email fields and then call initPinyin, except for
 * friend-list members, whose letter encodes the list name instead. The static builders turn a
 * Facebook friend list, a set of Facebook friend lists or device contacts into model lists,
 * skipping any entry whose construction runs out of memory.
 */
package com.seltanex.street.models;

import android.text.TextUtils;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.sns.contact.ContactInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.helper.ChinesePinYinMap;

/**
 * Present a people for select such as facebook friend
 */
public class PeopleSelectModel extends UserForInvition {
	public long photoId;
	public String letter = ""; // Facebook好友组名称,通讯录未排序用户默认为#
	public String pinyin;
	public boolean family;
	public boolean isAdded;
	public boolean isChecked;

	public String list_name; // 分组的名称
	public String list_type; // 分组的类型

	public PeopleSelectModel(GraphObject contact, String username) {
		// Any exception, such as a missing picture object or a non-numeric id, is swallowed, so
		// fields assigned before the failure keep their values and later ones stay unset;
		// initPinyin still runs afterwards.
		try {
			display_name=(String) contact.getProperty("name");
			id=Long.valueOf((String) contact.getProperty("id"));
			// 获取头像
    		JSONObject json = contact.getInnerJSONObject();
			JSONObject pictureJSONObject = json.optJSONObject("picture");
			JSONObject picJSONObject = pictureJSONObject.optJSONObject("data");
			this.profile_picture = picJSONObject.optString("url");
		} catch (Exception e) {
		}

		this.initPinyin();
	}

	public PeopleSelectModel(GraphObject contact, String listName, String typeName) {
		// listName：fb分组的名字；typeName：分组的类型
		if (!TextUtils.isEmpty(listName)) {
			// With a list name the letter becomes "name=" plus that name and initPinyin is
			// skipped, so pinyin stays null; without one the letter comes from the name. A
			// non-numeric id string throws here, since nothing catches it.
			this.display_name = (String) contact.getProperty("name");
			this.profile_picture = (String) contact.getProperty("pic");
			this.setListName(listName);
			this.setlistType(typeName);

			this.id = Long.valueOf((String) contact.getProperty("id"));
			this.letter = "name=" + listName;

		} else {
			this.display_name = (String) contact.getProperty("name");
			this.profile_picture = (String) contact.getProperty("pic");
			this.id = Long.valueOf((String) contact.getProperty("id"));
			this.initPinyin();
		}
	}

	public PeopleSelectModel(String name, String number, long photoId) {
		this.display_name = name;
		this.setAvatarId(photoId);
		// The contact's number is stored in the email field and read back through getEmail.
		this.setEmail(number);
		this.initPinyin();
	}

	public long getId() {
		return id;
	}

	public void setName(String name) {
		this.display_name = name;
		initPinyin();
	}

	public void setListName(String name) {
		this.list_name = name;
	}

	public String getListName() {
		return list_name;
	}

	public String getListType() {
		return list_type;
	}

	public void setlistType(String type) {
		this.list_type = type;
	}

	public void setAvatar(String url) {
		this.profile_picture = url;
	}

	// For contacts
	public void setAvatarId(long id) {
		this.photoId = id;
	}

	public long getAvatarId() {
		return this.photoId;
	}

	public String getLetter() {
		return letter;
	}

	public void initPinyin() {
		// getName never returns null, so an unnamed person gives empty pinyin and the letter "#".
		// Otherwise the first pinyin character is kept, case unchanged, when it is an ASCII
		// letter: pinyin "zhang" gives "z", while a leading digit or symbol gives "#".
		pinyin = ChinesePinYinMap.getFullPinyin(getName());
		if (TextUtils.isEmpty(pinyin) || !((pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') || (pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z'))) {
			// not english
			letter = "#";
		} else {
			letter = pinyin.charAt(0) + "";
		}
	}

	@Override
	public String getName() {
		return (TextUtils.isEmpty(display_name)) ? "" : display_name;
	}

	@Override
	public String getEmail() {
		return (TextUtils.isEmpty(email)) ? "" : email;
	}

	public void setEmail(String number) {
		this.email = number;
	}

	/**
	 * 获取参与人员列表
	 */
	public static ArrayList<PeopleSelectModel> getArrayListPeopleAllFromObject(GraphObjectList<GraphObject> list) {
		ArrayList<PeopleSelectModel> arrayList = new ArrayList<PeopleSelectModel>();
		String listName = Global.getString(R.string.label_facebook_all_friends);
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				try {
					// Uses the constructor that reads the picture URL from the nested picture.data
					// object; an entry that hits OutOfMemoryError is dropped while the rest
					// continue.
					PeopleSelectModel model = new PeopleSelectModel(list.get(i), listName);
					arrayList.add(model);
				} catch (OutOfMemoryError error) {
					continue;
				}
			}
		}
		return arrayList;
	}

	public static ArrayList<PeopleSelectModel> getArrayListPeopleGroupFromObject(GraphObjectList<GraphObject> list) {
		ArrayList<PeopleSelectModel> arr = new ArrayList<PeopleSelectModel>();
		if (null != list && list.size() > 0) {
			int size = list.size();
			String name;
			String type;
			ArrayList<PeopleSelectModel> arrayList = new ArrayList<PeopleSelectModel>();
			GraphObject obj;
			GraphObject innerObj;
			GraphObjectList<GraphObject> graphObjectList;
			// Members of all lists are flattened into one result, so a person in two lists appears
			// twice, tagged with each list's name and type; lists without a members object or with
			// empty data add nothing.
			for (int i = 0; i < size; i++) {
				innerObj = list.get(i);
				name = (String) innerObj.getProperty("name");
				type = (String) innerObj.getProperty("list_type");
				obj = innerObj.getPropertyAs("members", GraphObject.class);
				if (null != obj) {
					graphObjectList = obj.getPropertyAsList("data", GraphObject.class);
					if (graphObjectList != null && graphObjectList.size() > 0) {
						for (int j = 0; j < graphObjectList.size(); j++) {
							try {
								PeopleSelectModel model = new PeopleSelectModel(graphObjectList.get(j), name, type);
								arrayList.add(model);
							} catch (OutOfMemoryError error) {
								continue;
							}
						}
					}
				}
			}
			arr = arrayList;
		}
		return arr;
	}

	public static ArrayList<PeopleSelectModel> getArrayListPeopleAllFromObject(List<ContactInfo> cantactList) {
		ArrayList<PeopleSelectModel> arrayList = new ArrayList<PeopleSelectModel>();
		if (null != cantactList && cantactList.size() > 0) {
			for (int i = 0; i < cantactList.size(); i++) {
				try {
					ContactInfo mcContactInfo = cantactList.get(i);
					// Each contact becomes a model whose avatar id comes from the contact photo
					// and whose email field holds the number.
					PeopleSelectModel model = new PeopleSelectModel(mcContactInfo.getContactName(), mcContactInfo.getUserNumber(), mcContactInfo.getPhoto());
					arrayList.add(model);
				} catch (OutOfMemoryError error) {
					continue;
				}
			}
		}
		return arrayList;
	}

	
}
