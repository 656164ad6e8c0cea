/*
 * Holds two counts, like and comment, each defaulting to 0.
 */
package com.seltanex.street.models;

public class NotificationSummaryModel {
	public int like;
	public int comment;
}
