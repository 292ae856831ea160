/*
 * One part of a saved avatar: its scene position, its file name (two comma-joined names for the
 * eyes) and its colour matrix, or null when it keeps its own colours. Lists of these are stored
 * by PropertiesConfig.
 */
package com.garderio.pengSweetLolitaAvatar.data;

import java.io.Serializable;

public class PeopleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int sencePos;
	public String Filename;
	public float[] color;

	public PeopleInfo(int sencePos, String filename) {
		this.sencePos = sencePos;
		this.Filename = filename;
	}

	public int getSencePos() {
		return sencePos;
	}

	public String getFilename() {
		return Filename;
	}

	public void setFilename(String filename) {
		Filename = filename;
	}

	public float[] getColor() {
		return color;
	}

	public void setColor(float[] color) {
		this.color = color;
	}
}
