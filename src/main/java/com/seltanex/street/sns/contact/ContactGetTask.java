/*
 * Reads the device's contacts in the background and returns them as a list of ContactInfo. The
 * constructor flag chooses either the email rows or the phone rows. doInBackground runs
 * GetLocalContact, which queries the contacts provider and copies the name, type, value and
 * contact id from each row. A row is added only when its value is non-empty and not already in
 * contactList. Phone values are normalized by GetNumber before that duplicate check, so
 * differently formatted copies of one number collapse into one entry.
 */
package com.seltanex.street.sns.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.seltanex.street.Global;

import java.util.ArrayList;

import velvenor.freedom.os.executor.AsyncTaskCust;

public class ContactGetTask extends AsyncTaskCust<String, ArrayList<ContactInfo>> {
	private Context mContext;
	private ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();
	public static final boolean JUST_EMAIL = true;
	public static final boolean JUST_PHONE = false;
	/**
	 * True (JUST_EMAIL) queries the email table; false (JUST_PHONE) queries the phone table.
	 */
	private boolean emailOrPhone = true;
	
	public ContactGetTask(Context inM, boolean eOrP)
	{
		mContext = inM;
		emailOrPhone = eOrP;

	}

	@Override
	public ArrayList<ContactInfo> doInBackground(String... params) {
		try {
			// Any exception ends the scan early, and the entries gathered up to that point are
			// still returned.
			GetLocalContact();
		} catch (Exception e) {
			
		}
		return contactList;	
	}

	@Override
	public void onPostExecute(ArrayList<ContactInfo> result) {
		
	}
	private void GetLocalContact()
	{
		ContentResolver cr = mContext.getContentResolver(); 
		Cursor cursor = null;
		
		String sort_key;
		// English locales sort by the alternative key; all other locales sort by the primary key.
		if (Global.isEnglish()) {
			sort_key = ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE;
		} else {
			sort_key = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
		}
		
		// 取得本地所有联系人姓名和电话号码
		if (emailOrPhone)
		{
			cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,  
								null,null,new String[0], 
								sort_key);
		}
		else
		{
			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
					null,null,new String[0], 
					sort_key);
		}
		
		String userName = null;
		String nickName = null;
		String userPhoneNumber = null;
		long photoId = -1;
		
		while (cursor.moveToNext()) { 
			
				// In email mode userPhoneNumber holds the email address and nickName holds the
				// email type; in both modes photoId holds the contact id.
				if (emailOrPhone)
				{
					userName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
					userPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					nickName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));	
					
					photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
				}
				else
				{
					userName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					nickName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					userPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					userPhoneNumber = GetNumber(userPhoneNumber);
					
					photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				}
  
			  // 接下里是Phone 表的电话，email表的email  
			if (!TextUtils.isEmpty(userPhoneNumber)) { 
				
					// Duplicates are judged on the stored value alone, so when two contacts share
					// one number only the first row met in sort order is kept.
					if (!IsContain(userPhoneNumber))
					{
						ContactInfo cci = new ContactInfo();
						cci.setContactName(userName);
						cci.setType(nickName);
						cci.setUserNumber(userPhoneNumber);
						cci.setPhoto(photoId);
						contactList.add(cci);
					}	
			} 
		}
		try {
			cursor.close();
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Scans contactList linearly on every row, so the cost of the whole load grows with the square
	 * of the row count.
	 */
	private boolean IsContain(String un)
	{
		for (int i = 0; i < contactList.size(); i ++)
		{
			if (un.equals(contactList.get(i).getUserNumber()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Keeps only the digits and then drops one leading "86"; for example "+86 138-0000-0000"
	 * becomes "8613800000000" and then "13800000000". A null input gives an empty string, which
	 * the caller skips as empty.
	 */
	public static String GetNumber(String number)
	{
		String numberTemp = "";
		if (number != null)
		{
			numberTemp = number.replaceAll("[^0-9]", ""); 			
			if (numberTemp.startsWith("86"))
			{
				numberTemp = numberTemp.substring(2);
			}
		}

        return numberTemp;
	}

}
