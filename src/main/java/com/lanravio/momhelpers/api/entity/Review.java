/*
 * Review of a helper, passed between screens as a Parcelable. CREATOR assigns the fields directly,
 * and writeToParcel writes them. Both must keep the same mixed order of strings and ints; a
 * mismatch in type or order misreads every later field.
 */
package com.lanravio.momhelpers.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对帮妈的评价：status 1 已解决；is_anonymous 0 匿名；review_lv 星级
 */
public class Review implements Parcelable {

	/**
	 * Reads in write order: id, user_id, is_anonymous, review_content, status, review_lv. Reading
	 * an int where a string was written throws off the rest.
	 */
	public static final Creator<Review> CREATOR = new Creator<Review>() {
		@Override
		public Review[] newArray(int size) {
			return new Review[size];
		}

		@Override
		public Review createFromParcel(Parcel source) {
			Review review = new Review();
			review.id = source.readString();
			review.user_id = source.readString();
			review.is_anonymous = source.readInt();
			review.review_content = source.readString();
			review.status = source.readInt();
			review.review_lv = source.readInt();
			return review;
		}
	};

	private String id;
	private String user_id;
	private int is_anonymous;
	private String review_content;
	private int status;
	private int review_lv;

	/**
	 * id, user_id, anonymity and content can only be set; only status and review_lv have getters.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setIs_anonymous(int is_anonymous) {
		this.is_anonymous = is_anonymous;
	}

	public void setReview_content(String review_content) {
		this.review_content = review_content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReview_lv() {
		return review_lv;
	}

	public void setReview_lv(int review_lv) {
		this.review_lv = review_lv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(user_id);
		dest.writeInt(is_anonymous);
		dest.writeString(review_content);
		dest.writeInt(status);
		dest.writeInt(review_lv);
	}
}
