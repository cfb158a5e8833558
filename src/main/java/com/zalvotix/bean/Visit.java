/*
 * Plain bean pairing a visit type name with two count values. Both counts are kept as Strings, so
 * callers must parse them before doing arithmetic and handle null or non-numeric text.
 */
package com.zalvotix.bean;

public class Visit {
    private String visitTypeName;
    private String noCount;
    private String alreadyCount;

    public String getVisitTypeName() {
        return visitTypeName;
    }

    public void setVisitTypeName(String visitTypeName) {
        this.visitTypeName = visitTypeName;
    }

    public String getNoCount() {
        return noCount;
    }

    public void setNoCount(String noCount) {
        this.noCount = noCount;
    }

    public String getAlreadyCount() {
        return alreadyCount;
    }

    public void setAlreadyCount(String alreadyCount) {
        this.alreadyCount = alreadyCount;
    }
}
