/*
 * Where one part file is drawn on the face canvas: its top-left corner and its size in pixels.
 */
package com.garderio.pengSweetLolitaAvatar.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
	public int x;
	public int y;
	public int w;
	public int h;

	public ImageInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(w);
		dest.writeInt(h);
	}

	public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
		@Override
		public ImageInfo createFromParcel(Parcel source) {
			return new ImageInfo(source.readInt(), source.readInt(), source.readInt(), source.readInt());
		}

		@Override
		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}
	};
}
