/*
 * Declares one callback that receives an item's position in the list.
 */
package com.seltanex.street.BigCircle.fragment.adapter.listener;

public interface OnLoadItemListener {
    void onLoadItem(int positionInList);
}
