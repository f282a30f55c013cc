package com.my.true8.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 * 
 */
public class CardDetail extends CardBrief {

	private List<CardBase> replylist = new ArrayList<CardBase>();
	/**
	 * Hides CardBrief's content. The overridden getter and setter use this field, while the copy
	 * constructor and parceling use the inherited one, so this value never goes into a parcel.
	 */
	private String content;

	public CardDetail() {
	}

	public CardDetail(CardBrief brief) {
		super(brief);
	}

	private CardDetail(Parcel p) {
		super(p);
		// Read after all CardBrief fields, matching writeToParcel, which calls super first.
		replylist = p.readArrayList(CardBase.class.getClassLoader());
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	public List<CardBase> getReplylist() {
		return replylist;
	}

	public void setReplylist(List<CardBase> replylist) {
		this.replylist = replylist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(replylist);
	}

	public static final Parcelable.Creator<CardDetail> CREATOR = new Parcelable.Creator<CardDetail>() {

		@Override
		public CardDetail createFromParcel(Parcel source) {
			return new CardDetail(source);
		}

		@Override
		public CardDetail[] newArray(int size) {
			return new CardDetail[size];
		}

	};
}
