/*
 * Key/value row of a journal, typed for a multi-type list adapter through MultiItemEntity.
 */
package com.zalvotix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ReadJournalItem implements MultiItemEntity {
    private int itemType;
    private String key;
    private String value;
    private boolean fromList;
    private String type;

    /**
     * itemType is fixed here; no setter exists, so a row's view type cannot change after
     * construction.
     */
    public ReadJournalItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Read by the multi-item adapter to choose the layout for this row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isFromList() {
        return fromList;
    }

    public void setFromList(boolean fromList) {
        this.fromList = fromList;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
