/*
 * Builds an avatar from stacked image layers on one shared 720 x 750 ARGB bitmap and hands each
 * new frame to an optional DrawListener. Each layer is a ViewDate in list, keyed by a position
 * number, and adding at an occupied position replaces that layer. onDraw paints the background or
 * transparent pixels, then the layers in ascending position from 1 to 24, so higher numbers land
 * on top. Colour arrays become ColorMatrix filters. Some positions carry a companion image in
 * nextData: a hair variant used when recoloured, a nail overlay drawn untinted, or a second eye
 * frame that the Handler alternates with. Layers are decoded when added, positioned on their first
 * draw, and recycled on delete and clear.
 */
package com.garderio.pengSweetLolitaAvatar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.garderio.pengSweetLolitaAvatar.data.ImageInfo;
import com.garderio.pengSweetLolitaAvatar.utils.AssetUtils;
import com.garderio.pengSweetLolitaAvatar.utils.CmecyTools;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 妆容控制类
 */
@SuppressLint("WrongCall")
public class FaceChangView {

	// 屏幕长宽
	private static int wantW = 960;
	/**
	 * Static like wantW above, so every instance shares both. The constructor overwrites the
	 * initial values with 720 and 675, which getWantW and getWantH then report.
	 */
	private static int wantH = 900;
	/**
	 * Skin colour matrix set through setColors with PiFuSencePos. Skin and nail layers take it
	 * whenever they are added or replaced, and clear resets it to null.
	 */
	private float[] fuSe = null;
	/**
	 * The single output frame that canvas draws into; every redraw overwrites it in place, and the
	 * listener and getters all receive this same object.
	 */
	private Bitmap bitmap;
	private Context context;
	private Canvas canvas;
	/**
	 * Shared by all layers; intiViewData resets its colour filter before each layer so one layer's
	 * tint does not carry over.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface DrawListener {
		// 更新后的bitmap
		public void onDraw(Bitmap bitmap);
	}

	private DrawListener drawListener;

	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	/**
	 * One layer: its decoded image, source name, an optional 20-value colour matrix for
	 * ColorMatrix.set, its position and its rectangle on the canvas.
	 */
	private class ViewDate {

		Bitmap bitmap;// 图片
		String fileName;// 图片文件名字
		float[] colors;// 色差
		int sencePos;// 所处位置
		ImageInfo imgInf;// 坐标
		/**
		 * Companion image for the same position, with its own bitmap and rectangle.
		 */
		ViewDate nextData;// 色差第二步
		/**
		 * False until intiViewData has prepared the bitmap and read its rectangle; reset to false
		 * when the layer's file changes.
		 */
		Boolean scale = false;
		/**
		 * Copied from the outer yjyes when companions load; onDraw animates only eye layers where
		 * this is true.
		 */
		Boolean yjyes = false;
	}

	private ArrayList<ViewDate> list = new ArrayList<>();
	private Bitmap bitmapBg;
	/**
	 * Normally true; getNoBgBitmap flips it for a single frame.
	 */
	private Boolean bitmapBgIsShow = true;

	/**
	 * Redraws once with bitmapSave set, which makes eye layers draw their main frame whatever the
	 * blink phase, then restores the flag. The flag changes under lock, which the Handler's redraw
	 * also takes. The returned bitmap is the live frame, so copy it before later redraws change
	 * it.
	 */
	public synchronized Bitmap getBitmap() {
		synchronized (lock) {
			bitmapSave = !bitmapSave;
			onDraw();
			bitmapSave = !bitmapSave;
		}
		return bitmap;
	}

	/**
	 * Draws one frame with the background hidden, on a canvas that initBitmap has cleared.
	 */
	public synchronized Bitmap getNoBgBitmap() {
		synchronized (lock) {
			bitmapBgIsShow = !bitmapBgIsShow;
			onDraw();
			bitmapBgIsShow = !bitmapBgIsShow;
		}
		return bitmap;
	}

	private Boolean bitmapSave = false;// 是否保存

	/***************************************************************
	 * 设置背景
	 ****************************************************************/
	public void setBackground(String fileName) {
		// Decoded without inBitmap: a resized 720 x 750 background has no room for a larger photo.
		bitmapBg = getBitmap(fileName);
		// A null decode leaves no background, so onDraw clears to transparent instead; otherwise
		// the image is stretched to the full 720 x 750 frame unless it is already that size.
		if (bitmapBg == null) {
		} else if (bitmapBg.getWidth() != wantW || bitmapBg.getHeight() != (wantH + moveY)) {
			bitmapBg = Utils.zoomBitmap(bitmapBg, wantW, wantH + moveY);
		}
		onDraw();
	}

	/***************************************************************
	 * 是否包含
	 ****************************************************************/
	public Boolean containsSence(int senceIndex) {
		// Linear scan; true if any layer occupies senceIndex.
		Boolean contains = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == senceIndex) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/***************************************************************
	 * 添加妆容 ，， 其他底部妆容  添加后 ，直接绘制
	 ****************************************************************/
	public void addSenceDraw(String fileName, int senceIndex) {
		// colors is null here, and addSence substitutes fuSe for skin and nail positions.
		addSence(fileName, null, senceIndex);
		onDraw();
	}

	/***************************************************************
	 * 添加眼睛妆容
	 ****************************************************************/
	private static final int YanBaiSencePos = 9;
	public static final int YanZhuSencePos = 10;
	private static final int ShouShiSencePos = 20;
	private static final int TouFaQianSencePos = 17;
	private static final int TouFaHouSencePos = 16;
	public static final int PiFuSencePos = 3;

	// senceIndex=10
	private Handler handler = new Handler() {
		// Each message advances the blink phase and schedules the next, so the loop runs until
		// removeMessages(1). Phase 1 lasts 300 ms and phase 0 lasts 2000 ms. After the first 1500
		// ms delay the alternate frame shows for 300 ms, then the main frame for 2000 ms, and so
		// on.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			deleyPos++;
			if (deleyPos >= deley.length) {
				deleyPos = 0;
			}
			handler.sendEmptyMessageDelayed(1, deley[deleyPos]);
			synchronized (lock) {
				onDraw();
			}
		};
	};

	private int deleyPos = 0;
	private long[] deley = new long[]{2000, 300};
	/**
	 * Guards the temporary flag flips in getBitmap and getNoBgBitmap against the Handler's redraw.
	 */
	private Object lock = new Object();
	/**
	 * Whether the current eye set has two frames. teShu reads it while loading eye layers, so
	 * addSenceYanJing sets it before adding them.
	 */
	private Boolean yjyes = false;

	/**
	 * Acts only for position 10. It removes the previous eye layers, which also drops position 9,
	 * then splits a comma-separated list. One name goes to position 9 with animation off. Two
	 * names put the first at 9 and the second at 10 and start blinking after 1500 ms. Any other
	 * count adds nothing, and other positions only cancel a pending blink and reset the phase.
	 */
	public void addSenceYanJing(String fileNames, int senceIndex) {
		handler.removeMessages(1);
		deleyPos = 0;
		if (senceIndex == YanZhuSencePos) {
			deleteSence(senceIndex);
			switch (fileNames.split(",").length) {
				case 1:
					yjyes = false;
					addSenceDraw(fileNames, YanBaiSencePos);
					break;
				case 2:
					yjyes = true;
					addSenceDraw(fileNames.split(",")[0], YanBaiSencePos);
					addSenceDraw(fileNames.split(",")[1], senceIndex);
					handler.sendEmptyMessageDelayed(1, 1500);
					break;
			}
		}
	}

	public void Draw() {
		onDraw();
	}

	/***************************************************************
	 * 设置 换肤，，染色
	 ****************************************************************/
	public void setColors(float[] fs, int senceIndex) {
		LogUtil.e("setColors", senceIndex + "," + (fs == null));
		if (senceIndex == PiFuSencePos) {
			fuSe = fs;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).sencePos == ShouShiSencePos || list.get(i).sencePos == PiFuSencePos) {
					list.get(i).colors = fs;
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).sencePos == senceIndex) {
					list.get(i).colors = fs;
					break;
				}
			}
		}
		onDraw();
	}

	/***************************************************************
	 * 加载bitmap
	 ****************************************************************/
	private Bitmap getBitmap(String fileName) {
		Bitmap mb = null;
		if (fileName.contains("/icon/icon/")) {
			mb = BitmapFactory.decodeFile(fileName);
		} else {
			mb = CmecyTools.readBitmapFromAsset(context, fileName);
		}
		return mb;
	}

	/**
	 * Decodes into the old bitmap's memory through inBitmap when one is given, at full resolution
	 * (sample size 1). If the asset cannot be opened, the old bitmap is returned unchanged.
	 */
	private Bitmap getBitmap(Bitmap bitmap, String fileName) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inBitmap = bitmap;
		op.inSampleSize = 1;
		Bitmap newbitmap = bitmap;
		if (fileName.contains("/icon/icon/")) {
			newbitmap = BitmapFactory.decodeFile(fileName, op);
		} else {
			try {
				InputStream is = context.getAssets().open(fileName);
				newbitmap = BitmapFactory.decodeStream(is, null, op);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return newbitmap;
	}

	/***************************************************************
	 * 根据位置删除
	 ****************************************************************/
	@SuppressLint("WrongCall")
	public void deleteSence(int senceIndex) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == senceIndex) {
				list.get(i).imgInf = null;
				list.get(i).colors = null;
				recycleBitmap(list.get(i).bitmap);
				if (list.get(i).nextData != null) {
					recycleBitmap(list.get(i).nextData.bitmap);
				}
				list.remove(i);
				break;
			}
		}
		if (senceIndex == YanZhuSencePos) {
			deleteSence(YanBaiSencePos);
			handler.removeMessages(1);
		}
		onDraw();
	}

	/***************************************************************
	 * 根据位置添加妆容
	 ****************************************************************/
	private void addSence(String fileName, float[] colors, int senceIndex) {
		LogUtil.e("addSence", "inf.color==null_2:  " + senceIndex + " : " + (colors == null));
		Boolean exist = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sencePos == senceIndex) {
				list.get(i).imgInf = null;
				// Companions are loaded before the main bitmap is replaced.
				teShu(list.get(i), fileName, senceIndex);
				Bitmap bmp = getBitmap(list.get(i).bitmap, fileName);
				list.get(i).fileName = fileName;
				list.get(i).bitmap = bmp;
				list.get(i).scale = false;

				list.get(i).colors = null;
				if (senceIndex == ShouShiSencePos || senceIndex == PiFuSencePos) {
					list.get(i).colors = fuSe;
				}
				exist = true;
				break;
			}
		}
		if (!exist) {
			ViewDate data = new ViewDate();
			teShu(data, fileName, senceIndex);
			data.sencePos = senceIndex;
			data.fileName = fileName;
			data.bitmap = getBitmap(fileName);
			data.colors = colors;
			if (senceIndex == ShouShiSencePos || senceIndex == PiFuSencePos) {
				data.colors = fuSe;
			}
			list.add(data);
		}
	}

	/***************************************************************
	 * 特殊处理 ，，，另外加载 ，或者换色
	 ****************************************************************/
	private void teShu(ViewDate data, String fileName, int senceIndex) {
		// Finds companions by rewriting the file name. Hair (16, 17) turns "_f0" into "_f1", and
		// nails (20) turn ".png" into "_n.png", so "nail3.png" gives "nail3_n.png". Eyes get a
		// companion only when yjyes is set: position 10 maps "_f0.png" to "_f1.png" and position 9
		// maps "_b.png" to "_c.png".
		if (senceIndex == TouFaHouSencePos || senceIndex == TouFaQianSencePos) {
			// 发型
			init2Bitmap(data, fileName.replace("_f0", "_f1"));
		} else if (senceIndex == YanBaiSencePos || senceIndex == YanZhuSencePos) {
			if (yjyes) {
				data.yjyes = yjyes;
				String fn = fileName.replace("_f0.png", "_f1.png");
				if (senceIndex == YanBaiSencePos) {
					fn = fileName.replace("_b.png", "_c.png");
				}
				init2Bitmap(data, fn);
			}
		} else if (senceIndex == ShouShiSencePos) {
			// 指甲换色染色
			data.colors = fuSe;
			init2Bitmap(data, fileName.replace(".png", "_n.png"));
		}
	}

	/**
	 * The companion loads only when that name exists as a file on disk. If it does not, an old
	 * companion bitmap is recycled and set to null, while the nextData entry stays.
	 */
	private void init2Bitmap(ViewDate data, String fileName) {
		data.yjyes = yjyes;
		File file = new File(fileName);
		if (file.exists()) {
			if (data.nextData == null) {
				data.nextData = new ViewDate();
			}
			data.nextData.fileName = fileName;
			data.nextData.bitmap = getBitmap(data.nextData.bitmap, fileName);

		} else if (data.nextData != null) {
			recycleBitmap(data.nextData.bitmap);
			data.nextData.bitmap = null;
			System.gc();
		}
	}

	/***************************************************************
	 * 清空回收
	 ****************************************************************/
	public void clear() {
		// Recycles every layer and companion, forgets the skin colour, stops the blink and
		// redraws, leaving only the background, which is kept, or a transparent frame.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).imgInf = null;
			list.get(i).colors = null;
			recycleBitmap(list.get(i).bitmap);
			list.get(i).bitmap = null;

			if (list.get(i).nextData != null) {
				recycleBitmap(list.get(i).nextData.bitmap);
				list.get(i).nextData.bitmap = null;
			}

		}
		fuSe = null;
		handler.removeMessages(1);
		list.clear();
		onDraw();
	}

	/***************************************************************
	 * 染色矩阵
	 ****************************************************************/
	private void setColorMatrixColors(ColorMatrix cm, float[] colors) {
		cm.set(colors);
	}

	/***************************************************************
	 * 缩放并读取图片坐标
	 ****************************************************************/
	private Bitmap ZoomBitmap(Bitmap bitmap, int w, int h, ViewDate imgData) {
		// Marks the layer prepared and copies its rectangle from AssetUtils.getImgInfo into a new
		// ImageInfo, so jiSuan does not change the source record. Both factors are fixed at 1.0
		// whatever w and h are, so the rectangle keeps its values and the bitmap keeps its size.
		if (bitmap == null) {
			return null;
		}
		float scaleWidht = 1.0f;
		float scaleHeight = 1.0f;
		imgData.scale = true;
		ImageInfo inf = AssetUtils.getImgInfo(imgData.fileName);
		imgData.imgInf = new ImageInfo(inf.x, inf.y, inf.w, inf.h);
		jiSuan(imgData.imgInf, scaleWidht, scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (newbmp.hashCode() != bitmap.hashCode()) {
			bitmap.recycle();
		}
		return newbmp;
	}

	/**
	 * Scales the rectangle and truncates to int; e.g. x 101 at factor 0.5 becomes 50.
	 */
	private void jiSuan(ImageInfo imageInfo, float scaleWidht, float scaleHeight) {
		imageInfo.x = (int) (imageInfo.x * scaleWidht);
		imageInfo.y = (int) (imageInfo.y * scaleHeight);

		imageInfo.w = (int) (imageInfo.w * scaleWidht);
		imageInfo.h = (int) (imageInfo.h * scaleHeight);
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Overwrites every pixel with 0, which is transparent, clearing the frame; for 720 x 750 this
	 * allocates a 540,000-int array each time.
	 */
	private void initBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int color[] = new int[width * height];
		bitmap.setPixels(color, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
	}

	/***************************************************************
	 * 重新绘制
	 ****************************************************************/
	private synchronized void onDraw() {
		// 该对象的任何地方只能有一个线程同步访问它
		if (bitmap == null) {
			return;
		}
		long t = System.currentTimeMillis();
		// Scans positions 1 to SenceMax - 1 and draws each layer whose bitmap is present, so
		// layers outside that range are never drawn.
		if (bitmapBg != null) {
			if (bitmapBgIsShow) {
				mPaint.setColorFilter(null);
				canvas.drawBitmap(bitmapBg, 0, 0, mPaint);
			} else {
				// With the background hidden the frame is cleared, so no earlier frame shows
				// through.
				initBitmap(bitmap);
			}
		} else {
			initBitmap(bitmap);
		}
		ColorMatrix cm = new ColorMatrix();
		for (int senceIndex = 1; senceIndex < SenceMax; senceIndex++) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).sencePos == senceIndex && list.get(i).bitmap != null) {
					intiViewData(cm, i);
					if (list.get(i).sencePos == ShouShiSencePos) {
						canvas.drawBitmap(list.get(i).bitmap, list.get(i).imgInf.x,
								list.get(i).imgInf.y, mPaint);
						//指甲 颜色前景另外画
						ViewDate nextData = list.get(i).nextData;
						// The nail companion is drawn with a null paint, so it stays untinted over
						// the tinted nail.
						if (nextData != null) {
							if (nextData.bitmap != null) {
								if (!nextData.bitmap.isRecycled()) {
									canvas.drawBitmap(nextData.bitmap, nextData.imgInf.x,
											nextData.imgInf.y, null);
								}
							}
						}
						//指甲 ，另外花纹局部
					} else if ((list.get(i).sencePos == YanBaiSencePos || list.get(i).sencePos == YanZhuSencePos)
							&& list.get(i).yjyes) {
						ViewDate vd = null;
						// Two-frame eyes: in blink phase 1 while not saving, position 9 shows its
						// companion and position 10 draws nothing. Otherwise position 10 with a
						// colour uses its companion, and every other case uses the main image.
						if (deleyPos == 1 && bitmapSave == false) {
							if (list.get(i).sencePos == YanBaiSencePos && list.get(i).nextData != null
									&& list.get(i).nextData.bitmap != null) {
								vd = list.get(i).nextData;// 获取副图
							}
						} else if (list.get(i).sencePos == YanZhuSencePos
								&& list.get(i).colors != null) {
							vd = list.get(i).nextData;
						} else {
							vd = list.get(i);// 主图
						}
						//眼部，，有的是开眼闭眼 ,，，
						if (vd != null && vd.bitmap != null) {
							canvas.drawBitmap(vd.bitmap, vd.imgInf.x, vd.imgInf.y, mPaint);
						}
					} else {
						Boolean nextColor = false;
						// Hair switches to its companion only when both the companion and a colour
						// are present.
						if ((list.get(i).sencePos == TouFaQianSencePos
								|| list.get(i).sencePos == TouFaHouSencePos)
								&& list.get(i).nextData != null
								&& list.get(i).nextData.bitmap != null
								&& list.get(i).colors != null) {
							nextColor = true;
						}
						canvas.drawBitmap(
								nextColor ? list.get(i).nextData.bitmap
										: list.get(i).bitmap,
								list.get(i).imgInf.x, list.get(i).imgInf.y, mPaint);
					}
				}
			}
		}

		t = System.currentTimeMillis() - t;
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		// The listener gets the same shared bitmap after every redraw.
		if (drawListener != null) {
			drawListener.onDraw(bitmap);
		}
	}

	/**
	 * Sets or clears the paint's filter for layer i. On the first draw after loading it prepares
	 * the bitmap, plus the companion for positions 16, 17, 9, 10 and 20. A layer with no rectangle
	 * falls back to a full frame at 0,0. Companion rectangles come only from this preparation,
	 * which onDraw relies on before drawing them.
	 */
	private void intiViewData(ColorMatrix cm, int i) {
		if (list.get(i).colors != null) {
			setColorMatrixColors(cm, list.get(i).colors);
			mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		} else {
			mPaint.setColorFilter(null);
		}

		if (!list.get(i).scale) {
			list.get(i).bitmap = ZoomBitmap(list.get(i).bitmap, canvas.getWidth(),
					canvas.getHeight(), list.get(i));

			if ((list.get(i).sencePos == TouFaHouSencePos
					|| list.get(i).sencePos == TouFaQianSencePos
					|| list.get(i).sencePos == YanBaiSencePos
					|| list.get(i).sencePos == YanZhuSencePos
					|| list.get(i).sencePos == ShouShiSencePos)
					&& list.get(i).nextData != null) {
				list.get(i).nextData.bitmap = ZoomBitmap(
						list.get(i).nextData.bitmap,
						canvas.getWidth(), canvas.getHeight(),
						list.get(i).nextData);
			}
		}
		if (list.get(i).imgInf == null) {
			list.get(i).imgInf = new ImageInfo(0, 0, wantW, wantH);
		}
	}

	/**
	 * Sets the shared static size to 720 x 675 and allocates the 720 x 750 frame, with the extra
	 * moveY rows below. Nothing is drawn until a redraw is triggered.
	 */
	public FaceChangView(Context context) {
		this.context = context;
		wantW = imageYuanW;
		wantH = imageYuanH;
		bitmap = Bitmap.createBitmap(wantW, wantH + moveY, Bitmap.Config.ARGB_8888);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 1;
		canvas = new Canvas(bitmap);
	}

	public static int getWantW() {
		return wantW;
	}

	public static int getWantH() {
		return wantH;
	}

	/**
	 * Exclusive upper bound of the positions onDraw scans.
	 */
	private final int SenceMax = 25;
	public final static int imageYuanW = 720;
	public final static int imageYuanH = 675;
	/**
	 * Extra rows added below imageYuanH for the frame and the background size.
	 */
	public final static int moveY = 75;

}
