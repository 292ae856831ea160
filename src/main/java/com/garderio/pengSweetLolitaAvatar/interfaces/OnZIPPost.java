/*
 * Single no-argument callback interface; implementers supply onZIPPostExecute for a caller to
 * invoke.
 */
package com.garderio.pengSweetLolitaAvatar.interfaces;

public interface OnZIPPost {
    public void onZIPPostExecute();
}
