/*
 * The fields are final, but the list is stored as given, so its contents can still change.
 */
package org.kymjs.chat.bean;

import java.util.List;

/**
 * EventBus 消息：identify 为频道，list 为内容
 */
public class ListData {
    public final String identify;
    public final List list;

    public ListData(String identify, List list) {
        this.identify = identify;
        this.list = list;
    }
}
