/*
 * Serializable goods tag whose brand, name and currency are read from attached tag models, while
 * the price is stored as a plain string. Each model-backed getter returns null when its model is
 * absent.
 */
package com.seltanex.street.models;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.BigCircle.models.CircleTagBrand;
import com.seltanex.street.BigCircle.models.CircleTagCurrency;
import com.seltanex.street.BigCircle.models.CircleTagName;

import java.io.Serializable;

public class GoodsTagModel implements Serializable {
    public CircleTagBrand brandModel;
    private String brand; //品牌
    public CircleTagName nameModel;
    private String name;//名字
    private String price;//价格
    private String currency;//货币单位
    public CircleTagCurrency currencyModel;

    public void initCurrency(){
        // Fills in the base currency from CircleDataConfigHelper only when none is set, so a
        // currency already chosen is kept.
        if(currencyModel == null){
            currencyModel = CircleDataConfigHelper.getBaseCurrency();
        }
    }

    public String getBrand() {
        return brandModel == null ? null : brandModel.getName();
    }

    public String getName() {
        return nameModel == null ? null : nameModel.getName();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        // getCurrency returns the model's getRealName, while getCurrencyDisplay returns getName of
        // the same model. Both stay null until initCurrency runs or currencyModel is assigned.
        return currencyModel == null ? null : currencyModel.getRealName();
    }

    public String getCurrencyDisplay(){
        return currencyModel == null ? null : currencyModel.getName();
    }
}
