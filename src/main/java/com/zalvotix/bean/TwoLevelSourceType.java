/*
 * Holds a source id and name and can be written to and rebuilt from an Android Parcel, so
 * instances can be passed between components. writeToParcel and the Parcel constructor must handle
 * the two strings in the same order. The platform calls CREATOR to rebuild single instances and
 * arrays.
 */
package com.zalvotix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二级来源类型  预约来源链接
 */
public class TwoLevelSourceType  implements Parcelable {
    private String sourceId;
    private String sourceName;

    public TwoLevelSourceType() {
    }

    /**
     * Reads sourceId and then sourceName, the order writeToParcel writes them. Swapping the order
     * on either side would put each value into the other field.
     */
    protected TwoLevelSourceType(Parcel in) {
        sourceId = in.readString();
        sourceName = in.readString();
    }

    public static final Creator<TwoLevelSourceType> CREATOR = new Creator<TwoLevelSourceType>() {
        @Override
        public TwoLevelSourceType createFromParcel(Parcel in) {
            return new TwoLevelSourceType(in);
        }

        @Override
        public TwoLevelSourceType[] newArray(int size) {
            return new TwoLevelSourceType[size];
        }
    };

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceId);
        dest.writeString(sourceName);
    }
    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }
}
