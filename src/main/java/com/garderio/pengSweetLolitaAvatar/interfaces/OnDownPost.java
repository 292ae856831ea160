/*
 * Single no-argument callback interface; implementers supply onDownPostExecute for a caller to
 * invoke.
 */
package com.garderio.pengSweetLolitaAvatar.interfaces;

public interface OnDownPost {
    public void onDownPostExecute();
}
