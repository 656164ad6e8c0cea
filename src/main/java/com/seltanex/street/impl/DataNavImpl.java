/*
 * Contract for a view offering search text, a navigation map keyed by integer, the current index
 * and scrolling to a position.
 */
package com.seltanex.street.impl;

import java.util.List;
import java.util.TreeMap;

public interface DataNavImpl {

    String getSearchContent();
    TreeMap<Integer, List<Integer>> getNavigationData();
    void scrollToPosition(int position, int offset);
    int getCurrentIndex();
}
