/*
 * JSON object for one invitation: the name goes under "name", the number under "uid", and an
 * optional tag under "relation". A JSONException from put is caught and ignored, which can leave
 * the object partly filled.
 */
package com.seltanex.street.sns.contact;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitionInfo extends JSONObject{

	public InvitionInfo(String contactName, String number)
	{
		try {
			put("name", contactName);
			put("uid", number);	
		} catch (JSONException e) {
			
		}
	}

    public InvitionInfo(String contactName, String number, String tagName)
    {
        try {
            put("name", contactName);
            put("uid", number);
            put("relation", tagName);
        } catch (JSONException e) {

        }
    }
}
