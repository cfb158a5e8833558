/*
 * Both fields are final; ConversationActivity reacts only when name is MyCustomerListAndMsg.
 */
package org.kymjs.chat.bean;

/**
 * EventBus 消息：name 为频道，password 为内容
 */
public class MessageEvent {
    public final String name;
    public final String password;

    public MessageEvent(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
