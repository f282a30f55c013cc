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
	 * Hides CardBrief's content (the JSON key "abstract"): this is the whole text, key "content".
	 * The copy constructor starts it from the brief's text, and the parcel carries it after the
	 * reply list.
	 */
	private String content;

	public CardDetail() {
	}

	public CardDetail(CardBrief brief) {
		super(brief);
		content = brief.getContent();
	}

	private CardDetail(Parcel p) {
		super(p);
		// Read after all CardBrief fields, matching writeToParcel, which calls super first.
		replylist = p.readArrayList(CardBase.class.getClassLoader());
		content = p.readString();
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
		dest.writeString(content);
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
