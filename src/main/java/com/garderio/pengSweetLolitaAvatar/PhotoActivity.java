/*
 * Shows the avatars saved under the app's myFace folder as a three-column thumbnail grid, with a
 * large preview of the selected one above it. findView builds the whole screen in code and selects
 * the first item; tapping a cell calls onItemClick, which updates pos, the preview and the
 * adapter's highlight. A ring menu, and onClick for views with ids 100–103 or 200–203, act on the
 * path at pos: edit returns it to the caller, share sends it, delete asks for confirmation first,
 * close finishes. One SoundPool, loaded in onCreate and released in onDestroy, plays a click on
 * every action.
 */
package com.garderio.pengSweetLolitaAvatar;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garderio.pengSweetLolitaAvatar.adapter.PhotoAdapter;
import com.garderio.pengSweetLolitaAvatar.base.BaseActivity;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_dele;
import com.garderio.pengSweetLolitaAvatar.interfaces.myAdsInterface;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;
import com.garderio.pengSweetLolitaAvatar.utils.DisplayUtil;
import com.garderio.pengSweetLolitaAvatar.utils.GoogleAdMobleAdsUtils;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.telralor.ArcMenu;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private FrameLayout fLayout;
	private LinearLayout ggLayout;
	private GridView gridView;
	private PhotoAdapter adapter;
	private TextView fileNum;
	/**
	 * Index of the selected file in the adapter, or -1 when nothing is selected; edit, share and
	 * delete all read it.
	 */
	private int pos = -1;
	/**
	 * The decoded preview; setLeftPhoto hands it back to BitmapFactory as inBitmap so each new
	 * photo reuses its memory.
	 */
	private Bitmap bitmap;

	private SoundPool soundPool;
	private int soundId;
	private ArcMenu arcMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pool and sound are ready before findView, whose click listeners play soundId.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
		soundId = soundPool.load(this, R.raw.ding, 1);
		setContentView(R.layout.activity_meng);
		findView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.recycleView(fLayout);
		soundPool.release();
		System.gc();
	}

	private void findView() {
		setContentView(R.layout.activity_meng);
		LinearLayout lineLayout = $(R.id.LinearLayout01);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);

		AdaptScreenUtils adUtils = new AdaptScreenUtils(this);
		// Design units are 480 wide and 800 tall; top is picked so that top scaled by H/800 equals
		// 500/480 of the screen width, keeping the preview's shape fixed. Example: W 1080, H 1920
		// gives 1080*500/480*800/1920 = 468, leaving 800-468 = 332 for the grid.
		int top = (int) (adUtils.getW() * 500.0 / 480.0 * 800.0 / adUtils.getH());
		RelativeLayout mengLayout = new RelativeLayout(this);
		adUtils.addView(mengLayout, new int[]{480, top, 0, 0}, layout);
		mengLayout.setBackgroundResource(R.mipmap.bj);
		fLayout = new FrameLayout(this);
		adUtils.addView(fLayout, new int[]{480, top, 0, 0}, layout);
		ggLayout = new LinearLayout(this);
		adUtils.addView(ggLayout, new int[]{480, 50, 0, 0}, layout);
		//文件统计
		fileNum = new TextView(this);
		adUtils.addView(fileNum, new int[]{375, 31, 425, top}, layout);
		fileNum.setGravity(Gravity.CENTER);
		int radius = DisplayUtil.dip2px(this, 30.0F);
		arcMenu = new ArcMenu(this);

		arcMenu.setMove(adUtils.screenTransformW(480), adUtils.screenTransformH(top));

		// 為 Menu 加入物件
		initArcMenu(arcMenu, new int[]{R.drawable.pbtn_edit, R.drawable.pbtn_share, R.drawable.pbtn_del, R.drawable.pbtn_close});
		arcMenu.setDegrees(270, 360, 44);
		arcMenu.setGravityDegree(83);
		adUtils.addView(arcMenu, new int[]{480, top, 0, 0}, layout);
		// Shifts the menu from the preview's centre by half its width and height, less the 30dp
		// radius and 20 px, toward its lower-left corner.
		layoutAnimation(arcMenu, (-adUtils.screenTransformW(480) / 2) + radius + 20, (adUtils.screenTransformH(top) / 2) - radius - 20);
		arcMenu.setOnClick(new ArcMenu.onArcLayoutClick() {
			@Override
			public void onClick() {
				soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
			}
		});

		gridView = new GridView(this);
		adapter = new PhotoAdapter(this, iniSourse());
		adapter.setChildSize(adUtils.screenTransformW(158), adUtils.screenTransformH(125) - 2);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(3);
		gridView.setSelector(android.R.color.transparent);
		gridView.setHorizontalSpacing(2);
		gridView.setVerticalSpacing(2);
		gridView.setVerticalScrollBarEnabled(true);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adUtils.addView(gridView, new int[]{480, 800 - top, 0, top}, layout);
		gridView.setOnItemClickListener(this);
		lineLayout.addView(layout);
		//初始化选中状态
		if (adapter.getCount() > 0) {
			pos = 0;
			setLeftPhoto(pos);
		}
	}

	/**
	 * Adds one ImageView per drawable; the index captured in position chooses the action: 0 edit,
	 * 1 share, 2 delete, 3 close. Edit, share and close run only from the interstitial's callback,
	 * while delete goes straight to the confirmation dialog.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);

					switch (position) {
						case 0:
							GoogleAdMobleAdsUtils.showInterstitial(PhotoActivity.this, null, 201, new myAdsInterface() {
								@Override
								public void onMyAdsCallback() {
									editBtn();
								}
							});
							break;
						case 1:
							GoogleAdMobleAdsUtils.showInterstitial(PhotoActivity.this, null, 201, new myAdsInterface() {
								@Override
								public void onMyAdsCallback() {
									shareBtn();
								}
							});
							break;
						case 2:
							// If pos is past the list, getItem returns exception text, which names
							// no file, so the toast is shown.
							if (new File((String) adapter.getItem(pos)).exists()) {
								showDeleteAlert((String) adapter.getItem(pos));
							} else {
								Toast.makeText(PhotoActivity.this, "file not exist or not select", Toast.LENGTH_SHORT).show();
							}
							break;
						case 3:
							GoogleAdMobleAdsUtils.showInterstitial(PhotoActivity.this, null, 201, new myAdsInterface() {
								@Override
								public void onMyAdsCallback() {
									backBtn();
								}
							});
							break;
					}

					Log.i("wp==", "View ID: " + position);
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void layoutAnimation(View layout, float a, float b) {
		ObjectAnimator moveX = ObjectAnimator.ofFloat(layout, "x", a, a);
		moveX.setDuration(0);
		moveX.start();
		ObjectAnimator moveY = ObjectAnimator.ofFloat(layout, "y", b, b);
		moveY.setDuration(0);
		moveY.start();
	}

	/**
	 * Returns the selected path under "Key" with result code 1 and closes the screen; with pos at
	 * -1 nothing happens.
	 */
	public void editBtn(){
		if (pos > -1) {
			Bundle bundle = new Bundle();
			bundle.putString("Key", (String) adapter.getItem(pos));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();
		}
	}

	public void shareBtn(){
		File file = new File((String) adapter.getItem(pos));
		if (file.exists()) {
			Utils.sharePhoto(file, this);
		}
	}

	/**
	 * After deleting, the list is reread; pos keeps its index if a file now sits there, so the
	 * next file moves into view, else it drops to the new last index. Example: 3 files, pos 2
	 * deleted → count 2, pos becomes 1. An empty list clears the preview and sets pos to -1.
	 */
	public void delBtn(){
		File file = new File((String) adapter.getItem(pos));
		if (file.exists()) {
			file.delete();
			adapter.setPaths(iniSourse());
			if (adapter.getCount() > pos) {
				setLeftPhoto(pos);
			} else if (adapter.getCount() > 0) {
				pos = adapter.getCount() - 1;
				setLeftPhoto(pos);
			} else {
				pos = -1;
				fLayout.setBackgroundDrawable(null);
			}
		}
	}

	public void backBtn(){
		finish();
	}

	/**
	 * Reads the myFace folder, shows how many files it holds in fileNum, and returns their paths
	 * sorted by number. Every character but digits, + and - is stripped from the whole path before
	 * parsing, and the comparator puts larger numbers first, so ".../12.png" comes before
	 * ".../7.png".
	 */
	public String[] iniSourse() {
		String path = Utils.getFilesDirPath(getApplicationContext()) + "/myFace";
		File file = new File(path);
		File[] files = file.listFiles();
		if (files == null) {
			files = new File[0];
		}
		String[] filesNames = new String[files.length];
		String[] filesPaths = new String[files.length];

		for (int i = 0; i < files.length; i++) {
			filesPaths[i] = files[i].getPath();
			filesNames[i] = "Icon " + i;
		}
		fileNum.setText("" + filesPaths.length);
		Arrays.sort(filesPaths, new Comparator<String>() {
			public int compare(String a, String b) {
				Double d1 = Double.parseDouble(a.replaceAll("[^-+\\d]", ""));
				Double d2 = Double.parseDouble(b.replaceAll("[^-+\\d]", ""));
				return (int) (d2 - d1);
			}
		});
		return filesPaths;
	}

	@SuppressWarnings("deprecation")
	private void setLeftPhoto(int s) {
		if (bitmap != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inBitmap = bitmap;
			bitmap = BitmapFactory.decodeFile((String) adapter.getItem(s), options);
		} else {
			bitmap = BitmapFactory.decodeFile((String) adapter.getItem(s));
		}
		Utils.setBackground(getApplicationContext(), fLayout, bitmap);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
		pos = position;
		setLeftPhoto(pos);
		adapter.setSelect(position, view);
	}

	@Override
	public void onClick(View v) {
		soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);

		switch (v.getId()) {
			case 100:
			case 200:
				editBtn();
				break;
			case 101:
			case 201:
				shareBtn();
				break;
			case 102:
			case 202:
				if (new File((String) adapter.getItem(pos)).exists()) {
					showDeleteAlert((String) adapter.getItem(pos));
				} else {
					Toast.makeText(this, "file not exist or not select", Toast.LENGTH_SHORT).show();
				}
				break;
			case 103:
			case 203:
				backBtn();
				break;
		}
		Log.i("wp==", "View ID: " + v.getId());
	}

	/**
	 * The dialog gets a full decode of the file as its preview. When it closes, only selection id
	 * 4 deletes the file; any other choice just plays the click.
	 */
	private void showDeleteAlert(String path) {
		Bitmap btmp = BitmapFactory.decodeFile(path);
		final Dia_dele dia = new Dia_dele(this, btmp);
		dia.setCanceledOnTouchOutside(false);
		dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
				switch (dia.getSelectId()) {
					case 4:
						delBtn();
						break;
				}
			}
		});
		dia.show();
	}

}
