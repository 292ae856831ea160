/*
 * One editor page, read from assets/xml/config1.xml: its tab icon (log), its part folder or colour
 * page name (icon, also the title), where its cells come from (nextUrl), whether its part takes
 * colours (edit) or may be removed (delete), the part's scene position (tips) and the page index
 * (layer).
 */
package com.garderio.pengSweetLolitaAvatar.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutNode implements Parcelable {
	private String title;
	private String icon;
	private String log;
	private String nextUrl;
	private Boolean edit;
	private Boolean delete;
	private int tips;
	private int layer;

	public LayoutNode() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public Boolean getEdit() {
		return edit;
	}

	public void setEdit(Boolean edit) {
		this.edit = edit;
	}

	public Boolean getDelete() {
		return delete;
	}

	public void setDelete(Boolean delete) {
		this.delete = delete;
	}

	public int getTips() {
		return tips;
	}

	public void setTips(int tips) {
		this.tips = tips;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(icon);
		dest.writeString(log);
		dest.writeString(nextUrl);
		dest.writeValue(edit);
		dest.writeValue(delete);
		dest.writeInt(tips);
		dest.writeInt(layer);
	}

	public static final Creator<LayoutNode> CREATOR = new Creator<LayoutNode>() {
		@Override
		public LayoutNode createFromParcel(Parcel source) {
			LayoutNode node = new LayoutNode();
			node.title = source.readString();
			node.icon = source.readString();
			node.log = source.readString();
			node.nextUrl = source.readString();
			node.edit = (Boolean) source.readValue(Boolean.class.getClassLoader());
			node.delete = (Boolean) source.readValue(Boolean.class.getClassLoader());
			node.tips = source.readInt();
			node.layer = source.readInt();
			return node;
		}

		@Override
		public LayoutNode[] newArray(int size) {
			return new LayoutNode[size];
		}
	};
}
