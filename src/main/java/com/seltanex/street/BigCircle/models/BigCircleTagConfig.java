/*
 * Holds the circle configuration of subjects, brands, currencies and switches, and looks up
 * currencies by name.
 */
package com.seltanex.street.BigCircle.models;

import android.text.TextUtils;

import java.util.List;

public class BigCircleTagConfig {

    public List<CircleSubject> subjects;
    public List<CircleTagBrand> brand_tags;
    public List<CircleTagCurrency> currencies;
    public String base_currency;
    public StreetSwitch switches;
    public String post_dialog_title;

    /**
     * Forwards to switches, which stores its flags in app preferences. Does nothing when switches
     * is absent.
     */
    public void init() {
        if(this.switches != null)
            this.switches.init();
    }

    public List<CircleTagSubjectCategory> getCategoryList(String subId) {
        if (subjects != null) {
            for (CircleSubject sub : subjects) {
            }
        }
        return null;
    }

    public CircleTagCurrency getBaseCurrency() {
        return getBaseCurrency(base_currency);
    }

    /**
     * Matches each currency's real name, not its display name, ignoring case. Returns null for an
     * empty name, a missing list or no match.
     */
    public CircleTagCurrency getBaseCurrency(String currencyName) {
        if (!TextUtils.isEmpty(currencyName) && currencies != null) {
            for (CircleTagCurrency c : currencies) {
                if (currencyName.equalsIgnoreCase(c.getRealName())) {
                    return c;
                }
            }
        }
        return null;
    }
}
