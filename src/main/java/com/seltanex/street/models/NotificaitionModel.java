/*
 * Holds one notification as public fields with no logic, so the code that builds it sets each
 * value directly; unset numbers stay 0, booleans false and strings null. The read flag and id
 * fields such as reply_to_id, baby_id, res_id and comment_id are stored as given and not checked
 * here.
 */
package com.seltanex.street.models;

public class NotificaitionModel {
	public long                   id;
	public String                 type;
	public int                texts;
	public int                pictures;
	public int               videos;
	public long                 from;
	public long                   to;
	public long                 time;
	public String                 who;
	public String             reply_name;
	public long             reply_to_id;
	public long                baby_id;
	public String           relations;
	public String                 flag;
	public String                 url;
	public String                 path;
	public String                 msg;
	public boolean             external_browser;
	public boolean                 page;
	public boolean                 read;
	public String             category;
	public long                  res_id;
	public long               comment_id;

}
