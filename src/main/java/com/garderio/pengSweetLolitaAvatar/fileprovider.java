/*
 * Adds nothing to the support-library FileProvider; it only gives it a class of the app's own.
 */
package com.garderio.pengSweetLolitaAvatar;

import android.support.v4.content.FileProvider;

public class fileprovider extends FileProvider {

}
