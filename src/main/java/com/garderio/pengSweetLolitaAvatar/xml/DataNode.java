/*
 * Holds one parsed list entry: a type and tip count, log and icon strings, pending and later
 * paths, and edit and delete flags, all set through plain accessors. Parcelable lets an entry
 * travel between Android components, and writeToParcel and the private Parcel constructor must
 * agree field for field.
 */
package com.garderio.pengSweetLolitaAvatar.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class DataNode implements Parcelable{
	private int Type;
	private String Log;
	private String Icon;
	private int Tips;
	private String preUrl;
	private String nextUrl;
	private Boolean edit;
	/**
	 * edit stays null until it is set, while delete starts false, so an entry whose source gives
	 * no delete value reports false.
	 */
	private Boolean delete = false;//默认不删除
	
	public Boolean getDelete() {
		return delete;
	}
	public void setDelete(Boolean delete) {
		this.delete = delete;
	}
	public Boolean getEdit() {
		return edit;
	}
	public void setEdit(Boolean edit) {
		this.edit = edit;
	}
	public String getPreUrl() {
		return preUrl;
	}
	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}
	public String getNextUrl() {
		return nextUrl;
	}
	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getLog() {
		return Log;
	}
	public void setLog(String log) {
		Log = log;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public int getTips() {
		return Tips;
	}
	public void setTips(int tips) {
		Tips = tips;
	}
	@Override
	public String toString() {
		// Joins the fields with commas in a fixed order; unset strings and an unset edit print as
		// "null".
		return Type +","+ Log +","+ Icon +","+ preUrl +","+ nextUrl +","+ Tips +","+ edit+","+ delete;
	}
	@Override
	public int describeContents() {
		//注意此处应该返回 0
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//注意写数据的顺序，应该与构造函数里读的顺序一致
		dest.writeInt(Type);
		dest.writeInt(Tips);
		dest.writeString(Log);
		dest.writeString(Icon);
		dest.writeString(preUrl);
		dest.writeString(nextUrl);
		// writeValue keeps a null Boolean as null on the other side, which writeInt could not.
		dest.writeValue(edit);
		dest.writeValue(delete);
	}
	public static final Creator<DataNode> CREATOR = new Creator<DataNode>() {
		@Override
		public DataNode createFromParcel(Parcel source) {
			return new DataNode(source);
		}
		
		@Override 
		public DataNode[] newArray(int size) {  
		    return new DataNode[size];   
		} 
	};
	
	public DataNode(){
		
	}
	
	/**
	 * Reads two ints, four strings, then two Booleans, the exact order writeToParcel uses; a
	 * mismatch would shift every later field.
	 */
	private DataNode(Parcel in) {
		this.Type = in.readInt();
		this.Tips = in.readInt();
		this.Log = in.readString();
		this.Icon = in.readString();
		this.preUrl = in.readString();
		this.nextUrl = in.readString();
		this.edit = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}
	
}
