/*
 * Collects the tags found at one photo position and scores them, so the most informative group can
 * be chosen.
 */
package com.seltanex.street.BigCircle.models;

import java.util.ArrayList;
import java.util.List;

public class BigCircleTagWeight {
    /**
     * Each tag type sets its own bit, ranked brand 0x1000 over name 0x100 over price 0x10. Any
     * group with a brand therefore outscores any group without one.
     */
    public final static int WEIGHT_PRICE = 0x10;
    public final static int WEIGHT_BRAND = 0x1000;
    public final static int WEIGHT_NAME = 0x100;
    public BigCircleTagInfoBean price;
    public BigCircleTagInfoBean brand;
    public BigCircleTagInfoBean name;
    public List<BigCircleTagInfoBean> list;
    public int weight = 0;

    /**
     * A later tag of the same type replaces the earlier one in its slot, but every tag is kept in
     * list. Untyped tags add no weight.
     */
    public void addBean(BigCircleTagInfoBean bean) {
        if (bean.isBrand()) {
            weight |= WEIGHT_BRAND;
            brand = bean;
        } else if (bean.isName()) {
            weight |= WEIGHT_NAME;
            name = bean;
        } else if (bean.isPrice()) {
            weight |= WEIGHT_PRICE;
            price = bean;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
    }

    /**
     * Each getter returns that type's display text through getName, or null when the type is
     * missing.
     */
    public String getPrice() {
        return price != null ? price.getName() : null;
    }

    public String getBrand() {
        return brand != null ? brand.getName() : null;
    }

    public String getName() {
        return name != null ? name.getName() : null;
    }
}
