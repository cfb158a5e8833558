package org.kymjs.chat.bean;

/** 已接入的客户：与 Customer 同样的字段 */
public class InCustomer extends Customer {
}
