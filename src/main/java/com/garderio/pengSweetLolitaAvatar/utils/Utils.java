/*
 * Static helpers for the avatar screens: setting and recycling view backgrounds, scaling bitmaps,
 * reading asset files, saving bitmaps and view snapshots as PNG or JPEG, finding app storage,
 * sharing image files through a chooser, and sending image paths to the ImageLoader library. Paths
 * containing "/icon/icon/" mark files under the app's files directory (see getMyBgPath) and are
 * read from disk, while other non-URL names are treated as asset paths. The save methods return
 * false on any exception after closing their stream, and the asset readers log the exception and
 * return null. fullScreenChange is the one instance method and toggles a stored "fullScreen"
 * preference.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hss01248.image.ImageLoader;
import com.hss01248.image.config.SingleConfig;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
	/**
	 * Read once when the class loads; setBackground branches on it.
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	public static void setBackground(Context context,View v, Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        setBackground(v, bd);
	}

	

	/**
	 * setBackground(Drawable) exists only from API 16 (Jelly Bean), so older devices use the
	 * deprecated setBackgroundDrawable; the lint suppression covers that call.
	 */
	@SuppressLint("NewApi")
	public static void setBackground(View v,Drawable bd) {
		if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN)
		{
			v.setBackgroundDrawable(bd);
		} else {
			v.setBackground(bd);
		}
	}
	
		/**
		 * Stretches to exactly w x h with separate x and y factors, so the aspect ratio is not
		 * kept: a 360 x 400 source asked for 720 x 750 scales by 2.0 and 1.875. Null in gives null
		 * out. When a different bitmap comes back the source is recycled, so callers must stop
		 * using it.
		 */
		public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
		    if(bitmap == null){
		        return null;
		    }
		    float scaleWidht=(w/1.0f/bitmap.getWidth());
		    float scaleHeight=(h/1.0f/bitmap.getHeight());
		    Matrix matrix = new Matrix();
		    matrix.postScale(scaleWidht, scaleHeight);
		    Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
		    // createBitmap can hand back the source itself, so hash codes are compared to keep
		    // from recycling the returned bitmap.
		    if(newbmp.hashCode() != bitmap.hashCode()){
		        bitmap.recycle();
		    }
		    return newbmp;
		}
		
		/**
		 * Opens an asset by name; on failure the exception is logged and null is returned, so
		 * callers must check for null and close the stream themselves.
		 */
		public static InputStream getAssetInputStream(Context context,String name) {
			InputStream is = null;
			try {
				is = context.getAssets().open(name);
				if(is==null){
					is=new FileInputStream(name);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return is;
		}
		
		/**
		 * Reads the whole asset into one buffer and decodes it as UTF-8; returns null when the
		 * asset cannot be opened or read.
		 */
		public static String getAssetsString(Context context, String fileName) {
	        String text = null;
	        InputStream is = null;
	        try {
	            is = context.getAssets().open(fileName);
	            int size = is.available();
	            byte[] buffer = new byte[size];
	            is.read(buffer);
	            is.close();
	            text = new String(buffer, "utf-8");
	        } catch (IOException e) {
	            e.printStackTrace();
	            // The stream is closed here only on failure; the success path closed it above.
	            closeQuietly(is);
	        }
	        return text;
	    }
		
		/**
		 * Drops and recycles the view's background bitmap; the background must be a BitmapDrawable
		 * or null because of the cast. The background is detached before the bitmap is recycled,
		 * so the view never draws a recycled bitmap.
		 */
		public static void recycleView(View v) {
			v.setTag(false);
			BitmapDrawable bd = (BitmapDrawable) v.getBackground();
			// 先清除使用图片的 View 的背景
			v.setBackgroundResource(0);
			if (bd != null) {
				// Clearing the callback detaches the drawable from the view so it no longer refers
				// back to it.
				bd.setCallback(null);
				Bitmap map = bd.getBitmap();
				if (map != null && !map.isRecycled()) {
					map.recycle();
				}
			}
			System.gc();
		}
		
		/**
		 * Each call flips between full screen and normal. The stored "fullScreen" flag is read as
		 * the current state, and the new state is written back with commit. The flag defaults to
		 * false, so the first call enters full screen.
		 */
		public void fullScreenChange(Activity act) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(act);
			boolean isFullScreen = sp.getBoolean("fullScreen", false);
			WindowManager.LayoutParams attr = act.getWindow().getAttributes();
			LogUtil.i(this.getClass().getName(), "fullScreen的值:" + isFullScreen);
			if (isFullScreen) {
				// Leaving full screen clears both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; the
				// else branch sets the same pair.
				attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				act.getWindow().setAttributes(attr);
				act.getWindow()
						.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				sp.edit().putBoolean("fullScreen", false).commit();
			} else {
				attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				act.getWindow().setAttributes(attr);
				act.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				sp.edit().putBoolean("fullScreen", true).commit();
			}
		}
		/**
		 * Returns the external storage root only when its state is MEDIA_MOUNTED (mounted
		 * read-write), otherwise null.
		 */
		public static String getSDPath() {
			File path = null;
			String sdcardState = Environment.getExternalStorageState();
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				// 外部存储设备可写
				path = Environment.getExternalStorageDirectory();
			}
			return path == null ? null : path.toString();
		}
		
		/**
		 * Background images live under this folder; its "/icon/icon/" segment is what DisplayImage
		 * and FaceChangView test to load a path from disk instead of assets.
		 */
		public static String getMyBgPath(Context context) {
			return getFilesDir(context)+ "/icon/icon/bg";
		}
		
		public static String getFilesDirPath(Context context) {
			return getFilesDir(context).getPath();
		}

		/**
		 * Prefers the app's external files directory and falls back to internal storage when that
		 * returns null.
		 */
		public static File getFilesDir(Context context) {
			return context.getExternalFilesDir(null) == null ? context
					.getFilesDir() : context.getExternalFilesDir(null);
		}
		
		/**
		 * Writes a snapshot of the view to path as JPEG. Returns true only if the drawing cache
		 * produced a bitmap and it was saved. The cache is destroyed and disabled afterwards in
		 * every case, so the view does not keep the snapshot.
		 */
		public static Boolean saveView(View v, String path) {
			Boolean flag = false;
			v.setDrawingCacheEnabled(true);
			Bitmap bitmap = v.getDrawingCache();
			if (bitmap != null) {
				if (saveImageJPEG(bitmap, path)) {
					flag = true;
				}
			}
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
			return flag;
		}
		
		/**
		 * Destroying and re-enabling the cache forces it to be rebuilt from the view's current
		 * content. The returned bitmap belongs to the view's cache, and the next destroy, here or
		 * in saveView, can invalidate it, so copy it to keep it.
		 */
		public static Bitmap getBitmapFromView(View v) {
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
			v.setDrawingCacheEnabled(true);
			return v.getDrawingCache();
		}
		
		/**
		 * Overwrites path, since append is false. A failure while opening, compressing or flushing
		 * returns false after closing the stream. Quality 100 has no effect on lossless PNG.
		 */
		public static Boolean saveImagePNG(Bitmap bmp, String path) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(path, false));
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);

				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(bos);
				return false;
			}
			return true;
		}

		/**
		 * Same as saveImagePNG but writes JPEG at maximum quality, so any transparency is lost.
		 */
		public static Boolean saveImageJPEG(Bitmap bmp, String path) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(path, false));
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(bos);
				return false;
			}
			return true;
		}

		/**
		 * Moves the height toward fullH by half the difference, draws bmp at the top-left and
		 * saves the result as PNG. For example, height 675 and fullH 750 give 675 + 75 / 2 = 712
		 * rows, with the last 37 left transparent. When fullH is smaller the bottom is cut: 750
		 * and 700 give 725. A computed height of zero or less makes createBitmap throw, which
		 * returns false.
		 */
		public static Boolean saveImagePNG(Bitmap bmp, int fullH, String path) {
			BufferedOutputStream bos = null;
			try {
				int width = bmp.getWidth();
				int height = bmp.getHeight();

				Canvas canv = new Canvas();
				Bitmap newb = null;

				if (height == fullH) {
					newb = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				} else {
					newb = Bitmap.createBitmap(width, height + (fullH - height) / 2,
							Bitmap.Config.ARGB_8888);
				}

				canv.setBitmap(newb);
				canv.drawBitmap(bmp, new Matrix(), new Paint());
				canv.save(Canvas.ALL_SAVE_FLAG);
				canv.restore();

				bos = new BufferedOutputStream(
						new FileOutputStream(path, false));

				newb.compress(Bitmap.CompressFormat.PNG, 100, bos);

				bos.flush();
				bos.close();
				// Only the padded copy is recycled here; bmp is left to the caller.
				newb.recycle();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(bos);
				return false;
			}

			return true;
		}
		
		/**
		 * Shares the file only if it exists and otherwise does nothing; the MIME type is always
		 * image/jpeg, whatever the extension.
		 */
		public static void share(Context context,String meituPath){
		        // 文件路径  
		        File p = new File(meituPath);  
		        if(p.exists()){  
		             Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
		             intent.putExtra(Intent.EXTRA_STREAM, shareUri(context, p));  
		             intent.setType("image/jpeg");  
		             context.startActivity(Intent.createChooser(intent, "photo")); 
		        } 
		}
		
		/**
		 * Unlike share, neither sharePhoto overload checks that the file exists before starting
		 * the chooser.
		 */
		public static void sharePhoto(String filePath,Activity fragmentActivity) {
			sharePhoto( new File(filePath),fragmentActivity);
		}
		
		public static void sharePhoto(File headFile,Activity fragmentActivity) {
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM,shareUri(fragmentActivity, headFile));
			intent.setType("image/jpeg");
			fragmentActivity.startActivity(Intent.createChooser(intent, "share"));
		}

		/**
		 * Above API 23 a content URI from the FileProvider, because file URIs passed to other apps
		 * fail on newer versions; the provider authority must be the package name plus ".fileprovider".
		 */
		public static Uri shareUri(Context context, File file) {
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
				return FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
			}else{
				return Uri.fromFile(file);
			}
		}
		
		
		public static void DisplayImage(String imageUri, ImageView v) {
			SingleConfig.ConfigBuilder p=ImageLoader.with(v.getContext());
			if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
				p.url(imageUri);
			} else if (imageUri.contains("/icon/icon/")) {
				//背景和自定义图标
				p.file(imageUri);
			} else {
	 			//默认加载
				if(imageUri.contains("icon/color")){
					//创建图像
					p.content("file:///android_asset/"+imageUri);
				}else{
					p.content("file:///android_asset/"+imageUri);
				}
			}
			p.into(v);
		}

		/** Closes a stream left open by a failed read or write; a null stream is skipped. */
		public static void closeQuietly(Closeable stream) {
			try {
				if (stream != null) stream.close();
			} catch (IOException e) {
			}
		}
}
