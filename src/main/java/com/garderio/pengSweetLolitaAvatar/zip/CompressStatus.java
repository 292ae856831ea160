/*
 * Message codes and Bundle keys shared by the zip poller and the handler that reads them.
 */
package com.garderio.pengSweetLolitaAvatar.zip;

public class CompressStatus {
	public static final int START=10000;
	public static final int HANDLING=10001;
	public static final int COMPLETED=10002;
	public static final int ERROR=10003;
	public static final String PERCENT="PERCENT";
	public static final String ERROR_COM="ERROR";
}
