/*
 * Parcelable holder for one picture URL; writeToParcel writes p_url and CREATOR reads it back into
 * a new instance.
 */
package com.lanravio.momhelpers.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopGoodsImgs implements Parcelable {

    public static final Creator<TopGoodsImgs> CREATOR = new Creator<TopGoodsImgs>() {
        @Override
        public TopGoodsImgs[] newArray(int size) {
            return new TopGoodsImgs[size];
        }

        @Override
        public TopGoodsImgs createFromParcel(Parcel source) {
            // Reads the single string in the order writeToParcel wrote it; a null URL round-trips
            // as null.
            TopGoodsImgs topGoodsImgs = new TopGoodsImgs();
            topGoodsImgs.setP_url(source.readString());
            return topGoodsImgs;
        }
    };

    private String p_url;

    public String getP_url() {
        return p_url;
    }

    public void setP_url(String p_url) {
        this.p_url = p_url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(p_url);
    }
}
