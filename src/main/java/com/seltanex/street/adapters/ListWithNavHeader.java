/*
 * Caches a group header row's child views, stored as the row's tag for reuse.
 */
package com.seltanex.street.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListWithNavHeader {
	public RelativeLayout layoutGroupHeader;
	public RelativeLayout layout;
	public TextView tv;
	public TextView btnSelectAll;
}
