/*
 * Serializable group of selectable items with a name, two selection counts and an
 * automatic-pricing flag.
 */
package com.zalvotix.bean;

import java.io.Serializable;
import java.util.List;

public class ProductMeal implements Serializable {
    private String name;
    /**
     * canSelectCount and allCanSelectCount are separate ints that start at 0, and nothing here
     * keeps one within the other.
     */
    private int canSelectCount;
    private int allCanSelectCount;
    /**
     * Primitive boolean that starts false; its accessors are isAutoPrice and setAutoPrice.
     */
    private boolean isAutoPrice;
    private List<ProductListMeal> listNursing;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;

    }

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(int value) {
        this.canSelectCount = value;
    }

    public int getAllCanSelectCount() {
        return allCanSelectCount;
    }

    public void setAllCanSelectCount(int value) {
        this.allCanSelectCount = value;
    }

    /// <summary>
    /// 疗程项目
    /// </summary>
    public List getListNursing() {
        return listNursing;
    }

    /**
     * The parameter is a raw List, so the element type is not checked when the list is stored.
     */
    public void setListNursing(List value) {
        this.listNursing = value;
    }

    public boolean isAutoPrice() {
        return isAutoPrice;
    }

    public void setAutoPrice(boolean value) {
        this.isAutoPrice = value;
    }

}
