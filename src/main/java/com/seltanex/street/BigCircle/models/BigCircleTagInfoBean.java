/*
 * Describes one tag placed on a photo: its type (brand, price or thing), position, pointing angle
 * and text. getName builds the shown text, turning price tags into a price plus a currency label,
 * and compareTo orders tags by type.
 */
package com.seltanex.street.BigCircle.models;

import android.text.TextUtils;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.BigCircle.widget.BigCircleTagGroupView;

import java.io.Serializable;

public final class BigCircleTagInfoBean implements Serializable, Comparable<BigCircleTagInfoBean> {
    public static final String TYPE_BRAND = "brand";
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_NAME = "thing";

    public String id;
    public String type;
    public float pos_x;
    public float pos_y;
    public int angle = 0;
    public String open_in;
    public String uri;
    public String switchedName;
    private String name;
    private String price;
    private String currency;
    public boolean in_photo;

    /**
     * Mirrors the angle left to right after normalising it with unionAngle modulo 360. 0 and 180
     * swap, 45 swaps with 135, and 225 swaps with 315. Any other angle, such as 90, becomes 180.
     */
    public void flipDirection() {
        switch (BigCircleTagGroupView.unionAngle(angle) % 360) {
            case 180:
                angle = 0;
                break;
            case 45:
                angle = 135;
                break;
            case 135:
                angle = 45;
                break;
            case 315:
                angle = 225;
                break;
            case 225:
                angle = 315;
                break;
            case 0:
            default:
                angle = 180;
                break;
        }
    }

    public String getName() {
        // Price tags show switchedName when it is set. Otherwise they show the price, a space, and
        // the currency's display name, falling back to the raw currency code when no display name
        // is found. For example, price 12 with code EUR and no display name gives "12 EUR".
        if (isPrice()) {
            if (!TextUtils.isEmpty(switchedName)) {
                return switchedName;
            }
            // 转化成当前货币显示
            String c = CircleDataConfigHelper.getCurrencyDisplayName(currency);
            if (TextUtils.isEmpty(c)) {
                return price + " " + currency;
            } else {
                return price + " " + c;
            }
        }
        // Brand and thing tags, and tags of any other type, return the stored name unchanged.
        return name;
    }

    public String getRealName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPrice() {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_PRICE);
    }

    public boolean isBrand() {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_BRAND);
    }

    public boolean isName() {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_NAME);
    }

    @Override
    public int compareTo(BigCircleTagInfoBean b) {
        // Brand and price tags rank 0, unknown or null types rank 1, and thing tags rank 2.
        // Sorting therefore puts brand and price tags first and thing tags last.
        int r = (isPrice() || isBrand()) ? 0 : isName() ? 2 : 1;
        int rb = (b.isPrice() || b.isBrand()) ? 0 : b.isName() ? 2 : 1;
        return r - rb;
    }
}
