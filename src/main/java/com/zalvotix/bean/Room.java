/*
 * Read-only holder of one room name; nothing in this class assigns it.
 */
package com.zalvotix.bean;

public class Room {
    private String roomName;

    public String getRoomName() {
        return roomName;
    }
}
