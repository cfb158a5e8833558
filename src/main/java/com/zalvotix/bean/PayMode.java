/*
 * One payment option in a form: an id, display text, a selection marker, the money entered and an
 * optional path to a voucher image. All of these are strings.
 */
package com.zalvotix.bean;

public class PayMode {

    private String payId;
    private String payText;
    /**
     * The selection state is a string rather than a boolean, and no accepted values are defined
     * here.
     */
    private String paySelect;
    /**
     * The money is text, so it has to be parsed before amounts from several modes can be added up.
     */
    private String payMoney;
    private String voucherImage; //支付凭证图片路径

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayText() {
        return payText;
    }

    public void setPayText(String payText) {
        this.payText = payText;
    }

    public String getPaySelect() {
        return paySelect;
    }

    public void setPaySelect(String paySelect) {
        this.paySelect = paySelect;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getVoucherImage() {
        return voucherImage;
    }

    public void setVoucherImage(String voucherImage) {
        this.voucherImage = voucherImage;
    }
}
