/*
 * Holder with one public field, name, which starts as a fixed non-null string.
 */
package com.zalvotix.bean;

public class FileNode {

    public String name = "666";

}
