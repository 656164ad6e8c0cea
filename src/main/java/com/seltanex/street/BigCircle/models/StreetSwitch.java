/*
 * Configuration switch that persists whether feeds show prices on things.
 */
package com.seltanex.street.BigCircle.models;

import com.seltanex.street.Global;

public class StreetSwitch {
    public boolean show_price_on_things;

    public void init() {
        // Writes the flag under FEED_SHOW_PRICE, committing synchronously.
        Global.appSP.edit()
                .putBoolean("FEED_SHOW_PRICE", show_price_on_things)
                .commit();
    }
}
