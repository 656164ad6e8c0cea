/*
 * Describes a product shown with a post. Prices are converted into the configured base currency
 * when possible and otherwise formatted in the product's own currency.
 */
package com.seltanex.street.BigCircle.models;

import android.text.TextUtils;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Currency;

public class BigCircleThing implements Serializable {
    public long id;
    public String sellers;
    public String name;
    public String thumbnail;
    public float price;
    public float list_price;   //原售价
    public String currency;

    public String getThumbnail() {
        return ImageLoaderHelper.getPictureWithArea(thumbnail);
    }

    /**
     * Tries the base-currency conversion first. A null or empty result falls back to the product's
     * own currency.
     */
    public String getPrice() {
        String price = onlineFormattedPrice(currency, this.price);
        if (TextUtils.isEmpty(price)) {
            price = formattedPrice(currency, this.price);
        }
        return price;
    }

    public String getListPrice() {
        String price = onlineFormattedPrice(currency, list_price);
        if (TextUtils.isEmpty(price)) {
            price = formattedPrice(currency, list_price);
        }
        return price;
    }

    /**
     * Uses the device locale's currency format, so whole amounts print without decimals, for
     * example 20.0 shows as 20 with the symbol. A null or unknown currency code makes formatting
     * throw, and the result is then an empty string.
     */
    private String formattedPrice(String currency, float price) {
        String fp = "";
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currency));
            format.setMinimumFractionDigits(0);
            fp = format.format(price);
        } catch (IllegalArgumentException | NullPointerException e) {

        }
        return fp;
    }

    private String onlineFormattedPrice(String currency, float price) {
        CircleTagCurrency currencyToBase = CircleDataConfigHelper.getCurrency(currency);
        CircleTagCurrency baseCurrency = CircleDataConfigHelper.getBaseCurrency();
        if (currencyToBase != null && baseCurrency != null) {
            // Multiplies by the source currency's rate, so rate 0.5 and price 40 give 20 in the
            // base currency.
            float scopePrice = currencyToBase.rate * price;
            return formattedPrice(baseCurrency.getRealName(), scopePrice);
        }
        // Null when either currency is missing from the configuration.
        return null;
    }

    public String getThingUri() {
        return "timehut://things/" + id;
    }

    public String[] getSellers() {
        // Splits the comma-separated seller list. A null list stays null.
        return sellers == null ? null : sellers.split(",");
    }
}
