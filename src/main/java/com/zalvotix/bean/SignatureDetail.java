/*
 * Plain mutable bean for one entry in a signature detail, holding display strings and two boolean
 * flags. Each setter stores its argument unchanged, so String fields read null and both flags read
 * false until set.
 */
package com.zalvotix.bean;

public class SignatureDetail {
    private String sNo;//编号
    private String name;//名称
    private String worth;//金额或者次数
    private String unit;//单位
    private String beauticianName;//美容师姓名
    private boolean isGive;//是否赠送
    private String consumeId;//编号
    private boolean isSign;;//是否签字
    private String effectSign;//消耗指定

    /**
     * The accessor names keep the field's lower-case s prefix (getsNo and setsNo), so bean tools
     * derive the property name sNo from them.
     */
    public String getsNo() {
        return sNo;
    }

    public void setsNo(String sNo) {
        this.sNo = sNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorth() {
        return worth;
    }

    public void setWorth(String worth) {
        this.worth = worth;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBeauticianName() {
        return beauticianName;
    }

    public void setBeauticianName(String beauticianName) {
        this.beauticianName = beauticianName;
    }

    public boolean isGive() {
        return isGive;
    }

    public void setGive(boolean give) {
        isGive = give;
    }

    public String getConsumeId() {
        return consumeId;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    /**
     * Both boolean setters drop the is prefix (setSign and setGive), so the bean property names
     * are sign and give while the fields are isSign and isGive.
     */
    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public String getEffectSign() {
        return effectSign;
    }

    public void setEffectSign(String effectSign) {
        this.effectSign = effectSign;
    }
}
