/*
 * Extends User for invitation data, mapping the JSON key "name" to its own display_name field.
 */
package com.seltanex.street.models;

import com.google.gson.annotations.SerializedName;

public class UserForInvition extends User {
	@SerializedName("name")
	public String display_name;
	public String provider;
	public boolean family;
	public long baby_id;
	public String relation;
}
