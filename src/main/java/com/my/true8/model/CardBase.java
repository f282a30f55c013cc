/*
 * Holds one post or reply as plain string fields plus an attachment list, and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must list the same
 * fields in the same order, because a parcel is read back strictly by position.
 */
package com.my.true8.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CardBase implements Parcelable {
	private String tid;
	private String pid;
	private String fid;
	private String subject;
	private String content;
	private String created_usergender;
	private String created_userid;
	private String created_username;
	private String created_useravatar;
	private String replies;
	private String created_time;
	/**
	 * Starts as an empty list and is not written to the parcel, so an instance rebuilt through
	 * CREATOR always has an empty list here, whatever the sender held.
	 */
	private ArrayList<String> attaches = new ArrayList<String>();

	public CardBase() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them, with time before avatar
	 * and gender before user id; adding or moving a field means changing both places.
	 */
	public CardBase(Parcel p) {
		tid = p.readString();
		pid = p.readString();
		fid = p.readString();
		subject = p.readString();
		content = p.readString();
		created_time = p.readString();
		created_useravatar = p.readString();
		created_usergender = p.readString();
		created_userid = p.readString();
		created_username = p.readString();
		replies = p.readString();
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getCreated_useravatar() {
		return created_useravatar;
	}

	public void setCreated_useravatar(String created_useravatar) {
		this.created_useravatar = created_useravatar;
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

	public ArrayList<String> getAttaches() {
		return attaches;
	}

	public void setAttaches(ArrayList<String> attaches) {
		this.attaches = attaches;
	}

	/**
	 * Exposes the same CREATOR that Android looks up by its field name when it unparcels this
	 * class.
	 */
	public static Creator<CardBase> getCREATOR() {
		return CREATOR;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCreated_usergender() {
		return created_usergender;
	}

	public void setCreated_usergender(String created_usergender) {
		this.created_usergender = created_usergender;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tid);
		dest.writeString(pid);
		dest.writeString(fid);
		dest.writeString(subject);
		dest.writeString(content);
		dest.writeString(created_time);
		dest.writeString(created_useravatar);
		dest.writeString(created_usergender);
		dest.writeString(created_userid);
		dest.writeString(created_username);
		dest.writeString(replies);
	}

	/**
	 * Rebuilds instances through the Parcel constructor; newArray gives an array of nulls of the
	 * requested size.
	 */
	public static final Creator<CardBase> CREATOR = new Creator<CardBase>() {

		@Override
		public CardBase createFromParcel(Parcel source) {
			return new CardBase(source);
		}

		@Override
		public CardBase[] newArray(int size) {
			return new CardBase[size];
		}

	};
}
