/*
 * Parcelable record of one chosen local picture with its original, thumbnail and compressed paths.
 * Equality and hash use only id, so two objects with the same id count as one photo in sets and
 * list lookups, whatever their paths.
 */
package com.lanravio.momhelpers.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的一张本地图片
 */
public class Photo implements Parcelable {

	/** 图片的id（媒体库里的id，拍照时为拍照的时间） */
	public String id;

	/** 原图路径 */
	public String imgPath;

	/** 缩略图路径 */
	public String thumbPath;

	/** 压缩后用来上传的图片路径 */
	public String compressedPath;

	public Photo() {
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them; changing one order
	 * without the other mixes the fields up.
	 */
	private Photo(Parcel in) {
		id = in.readString();
		imgPath = in.readString();
		thumbPath = in.readString();
		compressedPath = in.readString();
	}

	public String getImageUri() {
		return "file://" + imgPath;
	}

	public String getThumbUrl() {
		// Falls back to the original image when no thumbnail path is set.
		return "file://" + (thumbPath != null ? thumbPath : imgPath);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Photo)) {
			return false;
		}
		Photo other = (Photo) o;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(imgPath);
		dest.writeString(thumbPath);
		dest.writeString(compressedPath);
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
