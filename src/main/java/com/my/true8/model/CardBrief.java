/*
 * Holds the summary of a post as Gson fills it from JSON, plus a flag for ad placeholders, and
 * passes it between components as a Parcelable. The copy constructor and the parcel path each
 * carry a fixed set of fields. CardDetail extends this class and appends its own fields after the
 * ones written here, so it shares the order used in writeToParcel and the Parcel constructor.
 */
package com.my.true8.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardBrief implements Parcelable {

	/**
	 * Set only through the boolean constructor or setAd. It is neither copied by the copy
	 * constructor nor written to the parcel, so copies and unparceled instances report false.
	 */
	private boolean isAd = false;
	private String tid;
	private String subject;
	/**
	 * Gson fills this from the JSON key "abstract", since abstract cannot be a Java field name.
	 */
	@SerializedName("abstract")
	private String content;
	private ArrayList<String> attaches = new ArrayList<String>();
	private String created_userid;
	private String created_username;
	private String created_useravatar;
	private String created_usergender;
	private String replies;
	private String topped;
	private String created_time;
	private String lastpost_time;
	private String digest;
	private String pid;

	public CardBrief() {
	}

	public CardBrief(boolean b) {
		isAd = b;
	}
	
	/**
	 * Copies the fields one by one except isAd. attaches is the same list object, not a copy, so
	 * adding to it through either instance changes both.
	 */
	public CardBrief(CardBrief brief){
		tid = brief.tid;
		pid = brief.pid;
		subject = brief.subject;
		content = brief.content;
		created_time = brief.created_time;
		created_useravatar = brief.created_useravatar;
		created_userid = brief.created_userid;
		created_username = brief.created_username;
		created_usergender = brief.created_usergender;
		digest = brief.digest;
		replies = brief.replies;
		lastpost_time = brief.lastpost_time;
		topped = brief.topped;
		attaches = brief.attaches;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getAttaches() {
		return attaches;
	}

	public void setAttaches(ArrayList<String> attaches) {
		this.attaches = attaches;
	}

	public String getCreated_userid() {
		return created_userid;
	}

	public void setCreated_userid(String created_userid) {
		this.created_userid = created_userid;
	}

	public String getCreated_username() {
		return created_username;
	}

	public void setCreated_username(String created_username) {
		this.created_username = created_username;
	}

	public String getCreated_useravatar() {
		return created_useravatar;
	}

	public void setCreated_useravatar(String created_useravatar) {
		this.created_useravatar = created_useravatar;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getLastpost_time() {
		return lastpost_time;
	}

	public void setLastpost_time(String lastpost_time) {
		this.lastpost_time = lastpost_time;
	}

	public String getTopped() {
		return topped;
	}

	public void setTopped(String topped) {
		this.topped = topped;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getCreated_usergender() {
		return created_usergender;
	}

	public void setCreated_usergender(String created_usergender) {
		this.created_usergender = created_usergender;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * Android finds this field by name to rebuild CardBrief objects from a parcel through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<CardBrief> CREATOR = new Parcelable.Creator<CardBrief>() {

		@Override
		public CardBrief createFromParcel(Parcel source) {
			return new CardBrief(source);
		}

		@Override
		public CardBrief[] newArray(int size) {
			return new CardBrief[size];
		}

	};

	/**
	 * Reads in the same order writeToParcel writes. readArrayList brings back the attachment
	 * strings, and CardDetail continues reading from where this constructor stops.
	 */
	public CardBrief(Parcel p) {
		tid = p.readString();
		pid = p.readString();
		subject = p.readString();
		content = p.readString();
		created_time = p.readString();
		created_useravatar = p.readString();
		created_userid = p.readString();
		created_username = p.readString();
		created_usergender = p.readString();
		digest = p.readString();
		replies = p.readString();
		lastpost_time = p.readString();
		topped = p.readString();
		attaches = p.readArrayList(String.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are placed in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tid);
		dest.writeString(pid);
		dest.writeString(subject);
		dest.writeString(content);
		dest.writeString(created_time);
		dest.writeString(created_useravatar);
		dest.writeString(created_userid);
		dest.writeString(created_username);
		dest.writeString(created_usergender);
		dest.writeString(digest);
		dest.writeString(replies);
		dest.writeString(lastpost_time);
		dest.writeString(topped);
		// Written last, so a subclass can append after it; writeList records each string with its
		// type, so readArrayList can restore them.
		dest.writeList(attaches);
	}
}
