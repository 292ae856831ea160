/*
 * An avatar editor screen that stacks image layers into a face on a canvas and lets the user pick,
 * recolor, save, share or set the result as wallpaper. The avatar's state lives in the static
 * `list` of PeopleInfo, one entry per scene position. `addSences` and `deleteSences` change that
 * list and the FaceChangView `face` together, and `face` hands its rendered bitmap to `faceView`.
 * A ViewPager of layer categories sits under a matching strip of tab icons, and the two are kept
 * in step by the page and click callbacks. Every navigation or save confirmation goes through
 * `execAdsAction`. It stores the pending action, may show an AdMob, InMobi or MM interstitial, and
 * runs that action in `adsComAndContinueAction`, either right away or when the ad closes.
 */
package com.garderio.pengSweetLolitaAvatar;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telralor.ArcMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;
import com.garderio.pengSweetLolitaAvatar.data.ImageInfo;
import com.garderio.pengSweetLolitaAvatar.data.LayoutNode;
import com.garderio.pengSweetLolitaAvatar.data.PeopleInfo;
import com.garderio.pengSweetLolitaAvatar.view.FaceChangView;
import com.garderio.pengSweetLolitaAvatar.adapter.PuzzleViewAdapter;
import com.garderio.pengSweetLolitaAvatar.adapter.ViewPageAdapter;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_col;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_save;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_saveEdit;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_select;
import com.garderio.pengSweetLolitaAvatar.fragment.ImageViewFragment;
import com.garderio.pengSweetLolitaAvatar.listeber.BouncyGestureListener;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;
import com.garderio.pengSweetLolitaAvatar.utils.AssetUtils;
import com.garderio.pengSweetLolitaAvatar.utils.CmecyTools;
import com.garderio.pengSweetLolitaAvatar.utils.ColorList;
import com.garderio.pengSweetLolitaAvatar.utils.DisplayUtil;
import com.garderio.pengSweetLolitaAvatar.utils.FileUtils;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.utils.PropertiesConfig;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;
import com.garderio.pengSweetLolitaAvatar.xml.XML;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MengActivity extends FragmentActivity implements
		android.support.v4.view.ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Request codes passed to execAdsAction and matched in onActivityResult. EDITCODE returns the
	 * key of a saved work to reload, and CROPCODE returns the path of a cropped background image.
	 */
	public static final int EDITCODE = 1;
	public static final int CROPCODE = 2;

	/**
	 * Becomes true once a saved work is loaded through addEditPeople, and resetBtn sets it back to
	 * false. While it is true, saveBtn offers the overwrite-or-new dialog, and photoPath is the
	 * key that gets overwritten.
	 */
	private Boolean photoIsEdit = false;
	private String photoPath = null;

	/**
	 * posSences is the scene position last set by addSences or moveFocus, and setColor and
	 * getColor act on it. isEnablEdit records whether that layer accepts colors.
	 */
	private int posSences = -1;
	private Boolean isEnablEdit = false;

	/**
	 * Starts true so the first save writes a file. It is cleared after a new save and set again by
	 * any layer or color change, so saving twice without edits only shows the dialog the second
	 * time.
	 */
	private Boolean isEdited = true;

	/**
	 * Stamped in onPause and onResume. onResume moves mPauseMs up to the resume time only when the
	 * gap exceeds ten minutes (600000 ms).
	 */
	private long mPauseMs = 0;
	private long mTmpMs = 0;

	private ViewPageAdapter viewPageAdapter;

	/**
	 * One LayoutNode per layer category, read from assets/xml/config1.xml. Index i matches
	 * ViewPager page i and the tab icon whose view id is 3000 + i.
	 */
	private ArrayList<LayoutNode> layoutList = new ArrayList<LayoutNode>();
	private String rootPath;

	/**
	 * The highlighted tab's container and icon. setPageChangState restores the old icon and a
	 * white background for index selectItem before it highlights the new tab.
	 */
	private View vPreLine;
	private ImageView vPreIcon;
	private int selectItem = 0;
	private ImageView[] ivs;
	private Boolean bgIsSong = false;
	private MediaPlayer bgMp3;

	private ViewPager viewPage;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout linearLayout;

	/**
	 * Set by a tab click just before setCurrentItem, so that onPageSelected skips scrolling the
	 * strip once and then clears the flag.
	 */
	private Boolean isCilikItem = false;
	/**
	 * The pending action consumed by adsComAndContinueAction: an intent started normally or for a
	 * result with mC_requestCode. When the intent is null, the request code MSAVE1 or MSAVE2 picks
	 * the save dialog to show instead.
	 */
	private Context mC_Context;
	private Intent mC_Intent;
	private boolean mC_execStartActForResult = false;
	private int mC_requestCode = 0;
	private int mInmobDebug = 0;

	private AdaptScreenUtils ads;
	private ArcMenu arcMenu;
	private ImageView arcItemView;

	private RelativeLayout relativeLayout, faceBG;
	private SoundPool soundPool;
	private int soundId;
	private GestureDetector mGestureDetector;
	/**
	 * Static, so they outlive any single instance. `list` holds one PeopleInfo per scene position,
	 * with its file name(s) and color. onDestroy clears both `list` and `face`.
	 */
	private static FaceChangView face;
	private static ImageView faceView;
	private static ArrayList<PeopleInfo> list = new ArrayList<PeopleInfo>();

	/**
	 * When a background (scene 0) is added under this name, addSences starts photo selection and
	 * cropping instead of setting a background.
	 */
	public static final String AddIconString = "my_wp_add1";

	// ----广告参数官--------
	private LinearLayout ggLayout;
	/**
	 * Results of adsLoadedIndex, which checks networks in the order AdMob, InMobi, MM.
	 */
	static final int IS_NULL = 0;
	static final int IS_ADMOB = 1;
	static final int IS_INMOBI = 2;
	static final int IS_MM = 3;
	private InterstitialAd interstitialAd;
	private IMInterstitial inMobInterstitial;
	private MMInterstitial mmMyInterstitial;

	/**
	 * Initializes the InMobi SDK with the property id held by MainActivity. Debug logging is
	 * turned on only when mInmobDebug is 1. It needs mC_Context, which onCreate sets before
	 * calling initInMob.
	 */
	protected void initImMobG() {
		InMobi.initialize(mC_Context, MainActivity.mmMyInMobPorID);
		if (mInmobDebug == 1){
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		}
	}

	protected void initImMobInterstitial() {
		inMobInterstitial = new IMInterstitial(MengActivity.this,
				MainActivity.mmMyInMobPorID);
	}

	/**
	 * Closing an InMobi ad runs the pending action. A failed load moves on to an MM fetch, so a
	 * failing AdMob load cascades AdMob, then InMobi, then MM.
	 */
	protected void initInMobAdListener() {
		if (inMobInterstitial == null) {
			initImMobInterstitial();
		}
		inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener() {

			@Override
			public void onShowInterstitialScreen(IMInterstitial arg0) {
			}

			@Override
			public void onLeaveApplication(IMInterstitial arg0) {
			}

			@Override
			public void onDismissInterstitialScreen(IMInterstitial arg0) {
				adsComAndContinueAction();
			}

			@Override
			public void onInterstitialLoaded(IMInterstitial arg0) {
			}

			@Override
			public void onInterstitialFailed(IMInterstitial arg0,
					IMErrorCode arg1) {
				requestMMAds();
			}

			@Override
			public void onInterstitialInteraction(IMInterstitial arg0,
					Map<String, String> arg1) {
				System.out.println("testInMobi()onInterstitialInteraction");
			}
		});
	}

	/**
	 * Creates the interstitial and its listener if they are missing, then starts a load. Readiness
	 * is checked later in adsLoadedIndex.
	 */
	protected void requestInMobAds() {
		if (inMobInterstitial == null) {
			initImMobInterstitial();
			initInMobAdListener();
		}
		inMobInterstitial.loadInterstitial();
	}

	protected void initInMob() {
		initImMobG();
		initImMobInterstitial();
		initInMobAdListener();
	}

	/**
	 * Builds the MM interstitial with a request and the ad placement id from MainActivity. Nothing
	 * is fetched until requestMMAds runs.
	 */
	protected void initMMInterstitial() {
		mmMyInterstitial = new MMInterstitial(mC_Context);
		MMRequest request = new MMRequest();
		request.setIncome("65000");
		mmMyInterstitial.setMMRequest(request);
		mmMyInterstitial.setApid(MainActivity.mmMyApid);
	}

	/**
	 * Only an overlay close continues the pending action. A failed MM request ends the fallback
	 * chain with no further fetch.
	 */
	protected void initMMAdListener() {
		if (mmMyInterstitial == null) {
			initMMInterstitial();
		}
		mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {
			@Override
			public void requestCompleted(MMAd arg0) {
			}

			@Override
			public void requestFailed(MMAd arg0, MMException arg1) {
			}

			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				adsComAndContinueAction();
			}

			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
			}

			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {
			}

			@Override
			public void onSingleTap(MMAd arg0) {
			}
		});
	}

	protected void requestMMAds() {
		if (mmMyInterstitial == null) {
			initMMInterstitial();
			initMMAdListener();
		}
		mmMyInterstitial.fetch();
	}

	protected void initMM() {
		initMMInterstitial();
		initMMAdListener();
	}

	protected void addAdmobInterstitialAd() {
		// 为插屏广告添加广告元素
		interstitialAd = new InterstitialAd(mC_Context);
		// The listener is attached separately in createAdmobInterstitialAd, on the first call
		// only.
		interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
	}

	/**
	 * The first call creates the ad and attaches gameAdmobAdLister, whose load failure starts the
	 * InMobi request. Every call issues a fresh load.
	 */
	protected void createAdmobInterstitialAd() {
		if (interstitialAd == null) {
			addAdmobInterstitialAd();
			interstitialAd.setAdListener(new gameAdmobAdLister(mC_Context));
		}
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Returns the first network with a ready ad, checking AdMob, then InMobi, then MM, or IS_NULL
	 * when none is ready. It dereferences all three ad objects, which onCreate creates before any
	 * action can run.
	 */
	int adsLoadedIndex() {
		return (interstitialAd.isLoaded() ? IS_ADMOB : (inMobInterstitial.getState()==IMInterstitial.State.READY?IS_INMOBI:(mmMyInterstitial.isAdAvailable()?IS_MM:IS_NULL)));
	}
	
	/**
	 * Cycles 1, 2, 0, 1, … with each execAdsAction, so the first action and every third one after
	 * it get the forced value in showInterstitialAds.
	 */
	int mClickNumR = 0;

	void addClickRuquesAds() {
		mClickNumR = (mClickNumR + 1) % 3;
	}
	// 激活广告
	public int mShowInterstitialAd = 1;
	 final int MSAVE1 = 1;
	 final int MSAVE2 = 2;
	/**
	 * Returns true only when an ad was actually shown. If more than five minutes have passed since
	 * MainActivity.mShowAds, randomValue stays 0. Inside that window, the counter value 1 also
	 * forces 0, and otherwise a value is drawn in [0, mRadomSum). An ad is shown when the value is
	 * below mRadomSon: with mRadomSum 10 and mRadomSon 3, the chance is 30%. Each show stamps
	 * mShowAds and restarts the window.
	 */
	boolean showInterstitialAds() {
		boolean retStatus = false;
		int tmpIndex = adsLoadedIndex();
		int randomValue = 0;
		if ((System.currentTimeMillis() - MainActivity.mShowAds) <= (5 * 60 * 1000)) {
			if(mClickNumR==1){
				randomValue = 0;
			}else{
				// 随机产生概率值
				randomValue = (int) (Math.random() * MainActivity.mRadomSum);
			}
		}

		// 随机值<本次概率
		if (randomValue < MainActivity.mRadomSon) {
			if (tmpIndex == IS_ADMOB) {
				interstitialAd.show();
				MainActivity.mShowAds = java.lang.System.currentTimeMillis();
				retStatus = true;
			}
			if (tmpIndex == IS_INMOBI) {
				inMobInterstitial.show();
				MainActivity.mShowAds = java.lang.System.currentTimeMillis();
				retStatus = true;
			}
			if (tmpIndex == IS_MM) {
				mmMyInterstitial.display();
				MainActivity.mShowAds = java.lang.System.currentTimeMillis();
				retStatus = true;
			}
		}
		return retStatus;
	}

	/**
	 * Runs the stored action: it starts the intent, normally or for a result, or, with no intent,
	 * shows the save dialog matching the request code. It is called directly when no ad was shown,
	 * and from each network's close callback after an ad. It then starts a new AdMob load when
	 * nothing is ready anywhere.
	 */
	private void adsComAndContinueAction() {
		if (mC_Intent != null) {
			if (mC_execStartActForResult == false) {
				startActivity(mC_Intent);
			} else {
				startActivityForResult(mC_Intent, mC_requestCode);
			}
		} else {
			if (mC_requestCode == MSAVE1) {
				showSaveedAlert();
			} else if (mC_requestCode == MSAVE2) {
				showSaveedAlert2();
			}
		}

		if (adsLoadedIndex() == IS_NULL) {
			createAdmobInterstitialAd();
		}
	}

	// 启动插屏广告
	public void execAdsAction(Intent aIntent) {
		// All three overloads first advance the click counter, then overwrite every pending-action
		// field, so a later call replaces an earlier action that has not yet run.
		addClickRuquesAds();
		mC_Intent = aIntent;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		if (showInterstitialAds() == false) {
			adsComAndContinueAction();
		}
	}

	/**
	 * Variant whose intent is started for a result, which arrives in onActivityResult under
	 * aRequestCode.
	 */
	public void execAdsAction(Intent aIntent, int aRequestCode) {
		addClickRuquesAds();
		mC_Intent = aIntent;
		mC_execStartActForResult = true;
		mC_requestCode = aRequestCode;

		if (showInterstitialAds() == false) {
			adsComAndContinueAction();
		}
	}

	/**
	 * Variant with no intent: the request code (MSAVE1 or MSAVE2) selects the save dialog shown
	 * once the ad step ends.
	 */
	public void execAdsAction(int aRequestCode) {
		addClickRuquesAds();
		mC_Intent = null;
		mC_execStartActForResult = false;
		mC_requestCode = aRequestCode;
		if (showInterstitialAds() == false) {
			adsComAndContinueAction();
		}
	}

	// ---------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. rootPath and bgIsSong are read before initView, which uses them for
		// the photo and sound button icons. initViewPage follows, since it fills views that
		// initView creates. mC_Context is assigned before initMM and initInMob, which pass it to
		// the ad SDKs.
		super.onCreate(savedInstanceState);
		// initView calls setContentView again with a different layout, which replaces this one.
		setContentView(R.layout.activity_meng);
		LogUtil.e("" + this.getClass().toString(), "onCreate");
		rootPath = Utils.getFilesDirPath(getApplicationContext());
		rootPath += "/myFace";
		// At most 4 simultaneous streams. soundId is the click "ding" played on almost every
		// interaction.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
		soundId = soundPool.load(this, R.raw.ding, 1);
		
		// Background music is on by default when no preference has been stored yet.
		bgIsSong = getPreferences(MODE_PRIVATE).getBoolean("bgIsSong", true);

		bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
		bgMp3.setLooping(true);
		initView();
		initViewPage();

		// 广告初始化
		mC_Context = this;
		initMM();
		initInMob();

		// 初始化-广告请求
		createAdmobInterstitialAd();

	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.e("" + this.getClass().toString(), "onPause");
		// Music is paused here and restarted in onResume only while the preference is on.
		mPauseMs = System.currentTimeMillis();
		bgMp3.pause();

	}

	@Override
	protected void onResume() {
		LogUtil.e("" + this.getClass().toString(), "onResume");
		mTmpMs = System.currentTimeMillis();
		if ((mTmpMs - mPauseMs) > (10 * 60 * 1000)) {
			mPauseMs = mTmpMs;
		}
		// Refreshes the photo button, because a save made before the pause may have created the
		// first file in rootPath.
		setPhotoBtnState(arcItemView);
		if (bgIsSong)
			bgMp3.start();
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// When the static AssetUtils map is empty, it is rebuilt by pairing the saved key and
		// value lists index by index. Two delayed tasks follow. At 500 ms the first tab is
		// selected and the work autosaved under "temp" in onStop is reloaded. At 700 ms the tab of
		// the pager's current page is reselected.
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.e(getClass().toString(), "onRestoreInstanceState:11111111111111");

		if (AssetUtils.getImgInfos().size() == 0) {
			ArrayList<ImageInfo> values = savedInstanceState
					.getParcelableArrayList("imgInfo");
			ArrayList<String> keys = savedInstanceState
					.getStringArrayList("imgInfoKey");
			ArrayMap<String, ImageInfo> maps = AssetUtils.getImgInfos();

			for (int i = 0; i < values.size(); i++) {
				maps.put(keys.get(i), values.get(i));
			}
		}

		relativeLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ivs[0].performClick();
				moveFocus(0);
				addEditPeople("temp");
			}
		}, 500);

		relativeLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				ivs[viewPage.getCurrentItem()].performClick();
				moveFocus(viewPage.getCurrentItem());
			}
		}, 700);

		// The saved layer list is appended only in the same empty-map case checked above.
		if (AssetUtils.getImgInfos().size() == 0) {
			ArrayList<LayoutNode> layoutList = savedInstanceState
					.getParcelableArrayList("layer");

			this.layoutList.addAll(layoutList);

		}

		// The restored pages were rebuilt without their data; dropping them lets the pager ask the
		// adapter for new ones (getFragments() is only a copy, so they are removed by a transaction).
		android.support.v4.app.FragmentTransaction drop = getSupportFragmentManager().beginTransaction();
		for (android.support.v4.app.Fragment f : getSupportFragmentManager().getFragments())
			drop.remove(f);
		drop.commitNow();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Flattens the image-info map into two parallel lists, with each key at the same index as
		// its value, so onRestoreInstanceState can pair them back.
		LogUtil.e(getClass().toString(), "onSaveInstanceState:11111111111111");

		ArrayList<ImageInfo> values = new ArrayList<ImageInfo>();
		ArrayList<String> keys = new ArrayList<String>();

		Iterator<String> iter = AssetUtils.getImgInfos().keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			ImageInfo value = AssetUtils.getImgInfos().get(key);
			values.add(value);
			keys.add(key);
		}

		outState.putParcelableArrayList("imgInfo", values);
		outState.putStringArrayList("imgInfoKey", keys);
		outState.putParcelableArrayList("layer", layoutList);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		// Persists the current avatar under the key "temp" whenever the activity stops.
		// onRestoreInstanceState reloads it from that key.
		LogUtil.e("" + this.getClass().toString(), "onStop");
		if (bgIsSong && bgMp3.isPlaying())
			bgMp3.pause();
		try {
			PropertiesConfig.getInstance(getApplicationContext()).write(
					"temp", list);
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Clears the static `list` and `face` so the next instance starts empty, and releases both
		// audio players.
		super.onDestroy();
		LogUtil.e("" + this.getClass().toString(), "onDestroy");
		list.clear();
		bgMp3.release();
		soundPool.release();
		faceView.setImageBitmap(null);
		face.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both results are applied through a 20 ms post on faceView, so the work runs on a later
		// pass of the UI message queue rather than inside this callback. EDITCODE needs non-null
		// data carrying "Key", and CROPCODE needs RESULT_OK and a "path" extra.
		switch (requestCode) {
		case EDITCODE:
			if (data != null) {
				Bundle extras = data.getExtras();
				final String key = extras.getString("Key");
				faceView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addEditPeople(key);
					}
				}, 20);

			}
			break;
		case CROPCODE:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG)
						.show();
				Bundle extras = data.getExtras();
				final String fromPath = extras.getString("path");
				Toast.makeText(this, "Photo:" + fromPath, Toast.LENGTH_LONG)
						.show();
				faceView.postDelayed(new Runnable() {
					@Override
					public void run() {
						replaseBackground(fromPath);
					}
				}, 20);
				Log.d("Activity", "Crop Uri in path: data");
			}
			break;

		}

	}

	/**
	 * 编辑已有的作品，重画 清空 - 读文件 - 添面部特征 - 重画
	 * 
	 * @param key
	 */
	@SuppressWarnings("unchecked")
	private void addEditPeople(String key) {
		// The read replaces `list`, and the loop then replays each entry through addSences.
		// addImage matches entries by scene position and rewrites the same entry, so the list does
		// not grow while it is iterated. Colors are reapplied per position. On an IOException the
		// default avatar from resetBtn is built. After loading, the adapter's selections are
		// synced and moveFocus refreshes posSences and isEnablEdit for the visible page.
		face.clear();
		resetImage();
		try {
			photoIsEdit = true;
			photoPath = key;
			list = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(getApplicationContext()).read(
					key);
			for (int i = 0; i < list.size(); i++) {
				PeopleInfo inf = list.get(i);
				LogUtil.e("Edit", i + "," + inf.sencePos + "," + (inf.color != null) + "," + inf.getFilename());
				addSences(inf.getFilename(), inf.getSencePos());
				face.setColors(inf.getColor(), inf.getSencePos());
			}

		} catch (IOException e) {
			e.printStackTrace();
			list = new ArrayList<PeopleInfo>();
			resetBtn(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		viewPageAdapter.setSelecteds(list);

		moveFocus(viewPage.getCurrentItem());
	}

	/**
	 * 替换背景
	 * 
	 * @param fromPath
	 */
	private void replaseBackground(String fromPath) {
		// Copies the picked image into the background folder under a timestamped name, for example
		// bg<millis>.jpg. It sets that copy as scene 0 and adds it to the adapter's background
		// choices.
		String toPath = Utils.getMyBgPath(this) + "/bg"
				+ System.currentTimeMillis() + ".jpg";
		FileUtils.copyFile(new File(toPath), new File(fromPath));
		isEdited = true;
		addSences(toPath, 0);
		viewPageAdapter.addBgData(toPath);
	}

	public void initView() {
		// Builds the screen in design units of 480 by 800 through AdaptScreenUtils. The canvas
		// takes the top mY units and the layer picker takes the rest.
		setContentView(R.layout.activity_puzzle);
		LinearLayout layout = findViewById(R.id.LinearLayout01);

		relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);
		ads = new AdaptScreenUtils(this);

		// mY is the canvas height in design units, for a canvas whose pixel height is 500/480 of
		// the width. With getW 720 and getH 1280: 720 × 500 / 480 = 750 px, and 750 × 800 / 1280 =
		// 468.75, truncated to 468. The picker then gets 800 − 468 = 332 units.
		int mY = (int) (1.0 * ads.getW() * 500 / 480 * 800 / ads.getH());
		faceBG = new RelativeLayout(this);
		ads.addView(faceBG, new int[] { 480, mY, 0, 0 }, relativeLayout);
		faceBG.setBackgroundResource(R.drawable.bj);
		faceView = new ImageView(this);
		faceView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		faceBG.addView(faceView, p1);

		face = new FaceChangView(getApplicationContext());
		// Posting to faceView keeps setImageBitmap on the UI thread, whichever thread
		// FaceChangView draws from.
		face.setDrawListener(new FaceChangView.DrawListener() {
			@Override
			public void onDraw(final Bitmap bitmap) {
				faceView.post(new Runnable() {
					@Override
					public void run() {
						faceView.setImageBitmap(bitmap);
					}
				});
			}
		});

		// 广告栏
		ggLayout = new LinearLayout(this);
		ads.addView(ggLayout, new int[] { 480, 50, 0, 0 }, relativeLayout);

		File file = new File(rootPath);
		Boolean isExitPhoto = false;
		// file.list() is null when rootPath does not exist, which counts the same as having no
		// saved photos.
		if(file.list()==null) isExitPhoto = false;
		else isExitPhoto = (file.list().length > 0);
		// The array order fixes the arc item positions 0–5 handled in initArcMenu's switch. Index
		// 4 is the photo button, and index 5 is the sound toggle.
		int btns[] = { R.drawable.pbtn_setbg, R.drawable.pbtn_share,
				R.drawable.pbtn_save, R.drawable.pbtn_reset,
				isExitPhoto ? R.drawable.pbtn_photo : R.drawable.pbtn_photodis,
				bgIsSong ? R.drawable.pbtn_sound : R.drawable.pbtn_unsound };

		int arcR = DisplayUtil.dip2px(this, 30);
		arcMenu = new ArcMenu(this);
		arcMenu.setMove(ads.screenTransformW(480), ads.screenTransformH(mY));
		initArcMenu(arcMenu, btns);
		arcMenu.setDegrees(270, 360, 44);
		arcMenu.setGravityDegree(83);
		ads.addView(arcMenu, new int[] { 480, mY, 0, 0 }, relativeLayout);
		// Shifts the menu by half the canvas width to the left and half its height down, each
		// inset by the arc radius plus 20 px.
		layoutAnimation(arcMenu,
				-ads.screenTransformW(480) / 2 + arcR + 20,
				ads.screenTransformH(mY) / 2 - arcR - 20);
		arcMenu.setOnClick(new ArcMenu.onArcLayoutClick() {
			public void onClick() {
				soundPool.play(soundId, 1, 1, 0, 0, 1);
			}
		});

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layerView = inflater.inflate(R.layout.layer_select, null);

		viewPage = layerView.findViewById(R.id.viewPager);
		horizontalScrollView = layerView
				.findViewById(R.id.horizontalScrollView1);
		linearLayout = layerView
				.findViewById(R.id.linearLayout1);

		ads.addView(layerView, new int[] { 480, 800 - mY, 0, mY },
				relativeLayout);
		// 前端滑动
		mGestureDetector = new GestureDetector(this,
				new BouncyGestureListener(horizontalScrollView));
		viewPage.setOnTouchListener(this);

		layout.addView(relativeLayout);

	}

	private void initViewPage() {

		// On an I/O failure this list is empty, so no tabs or pages are created.
		layoutList = getLayoutList("config1.xml");

		ivs = new ImageView[layoutList.size()];
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < layoutList.size(); i++) {
			View view = inflater.inflate(R.layout.layer_button, null);
			view.setBackgroundColor(Color.WHITE);
			ImageView iv = view.findViewById(R.id.imageView1);
			// Ids 3000 + i let onClick, setPageChangState and scrollTo map a tab back to its page.
			// This holds for fewer than 1000 pages.
			iv.setId(i + 3000);
			Bitmap bit = CmecyTools.readBitmapFromAsset(this, layoutList.get(i)
					.getLog());
			iv.setImageBitmap(bit);
			ivs[i] = iv;
			iv.setOnClickListener(this);
			linearLayout.addView(view);

			if (i == 0) {
				vPreLine = view;
				vPreIcon = iv;
			}
		}
		viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(),
				this, this, layoutList);
		viewPage.setOnPageChangeListener(this);
		viewPage.setAdapter(viewPageAdapter);
		// After 150 ms the first tab gets its highlighted "_p.png" icon and selected background,
		// and resetBtn builds the default avatar. The highlight matches what setPageChangState
		// does later.
		vPreLine.postDelayed(new Runnable() {

			@Override
			public void run() {

				vPreLine.setBackgroundResource(R.drawable.biao_select);
				Bitmap bit2 = CmecyTools.readBitmapFromAsset(MengActivity.this,
						layoutList.get(0).getLog().replace(".png", "_p.png"));
				vPreIcon.setImageBitmap(bit2);
				resetBtn(null);
			}
		}, 150);

	}

	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		// `position` is copied into a final local so each click listener keeps its own index for
		// the switch.
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			if (i == 4)
				arcItemView = item;
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					soundPool.play(soundId, 1, 1, 0, 0, 1);
					switch (position) {
					case 0:
						wallpaperBtn();
						break;
					case 1:
						shareBtn(v);
						break;
					case 2:
						saveBtn(v);
						break;
					case 3:
						// Reset runs 330 ms after the tap instead of immediately.
						faceView.postDelayed(new Runnable() {
							@Override
							public void run() {
								resetBtn(null);
							}
						}, 330);
						break;
					case 4:
						// The folder is checked again at tap time, so a disabled photo button does
						// nothing.
						File file = new File(rootPath);
						String[] names = file.list();
						if (names != null && names.length > 0)
							photoBtn(v);
						break;
					case 5:
						// Writes the toggled value, reads it back into bgIsSong, then swaps the
						// icon and starts or pauses the music to match.
						SharedPreferences sp = getPreferences(MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("bgIsSong", !bgIsSong);
						edit.commit();
						bgIsSong = getPreferences(MODE_PRIVATE).getBoolean(
								"bgIsSong", true);
						((ImageView) v)
								.setImageResource(bgIsSong ? R.drawable.pbtn_sound
										: R.drawable.pbtn_unsound);
						if (bgIsSong)
							bgMp3.start();
						else if (bgMp3.isPlaying())
							bgMp3.pause();
						break;
					}
					Log.i("wp==", "View ID: " + position);
				}
			});

		}
	}

	private void layoutAnimation(View view, float X, float Y) {
		// Each animator has equal start and end values and zero duration, so the view jumps
		// straight to (X, Y).
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "x", new float[] {
				X, X });
		anim1.setDuration(0);
		anim1.start();
		anim1 = ObjectAnimator.ofFloat(view, "y", new float[] { Y, Y });
		anim1.setDuration(0);
		anim1.start();
	}

	private void selectCropImage() {
		// select image action
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {// 判断是否有摄像头
			final Dia_select selectDialog = new Dia_select(this);
			selectDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							soundPool.play(soundId, 1, 1, 0, 0, 1);
							switch (selectDialog.getSelectId()) {
							case 4:
								String ACTION_XJ = "android.media.action.XJ";
								execAdsAction(getCropIntent(ACTION_XJ),
										CROPCODE);
								break;
							case 6:
								String ACTION_XC = "android.media.action.XC";
								execAdsAction(getCropIntent(ACTION_XC),
										CROPCODE);
								break;
							}

						}
					});
			// show dialog
			selectDialog.show();
		} else {// 没有摄像头
			String ACTION = "android.media.action.XC";
			execAdsAction(getCropIntent(ACTION), CROPCODE);
		}
	}

	private Intent getCropIntent(String ACTION) {

		// Computes the same canvas height as initView. The intent carries that size in pixels as
		// both aspect and output, and it passes the path of the face rendered without its
		// background as "imagePath2".
		int mY = (int) (1.0 * ads.getW() * 500 / 480 * 800 / ads.getH());
		String path = rootPath + "image.png";
		int h = ads.screenTransformH(mY);
		Utils.saveImagePNG(face.getNoBgBitmap(), h, path);
		Intent intent = new Intent(ACTION);
		intent.putExtra("aspectX", ads.screenTransformW(480));
		intent.putExtra("aspectY", ads.screenTransformH(mY));
		intent.putExtra("outputX", ads.screenTransformW(480));
		intent.putExtra("outputY", ads.screenTransformH(mY));
		intent.putExtra("imagePath2", path);
		return intent;
	}

	public void resetBtn(View v) {
		// Builds the default avatar. It clears editing state, `list` and `face`, then adds default
		// files at scene positions 0 (background), 3, 10, 7, 6, 17 and 11. Position 10 takes two
		// comma-joined paths, handled by addSenceYanJing. The face is drawn once at the end.
		photoIsEdit = false;
		isEdited = true;
		resetImage();
		face.clear();

		String sdRoot = Utils.getFilesDirPath(getApplicationContext())
				+ "/icon/";
		addSences(sdRoot + "icon/la_background/la_background_001.jpg", 0);
		addSences(sdRoot + "icon/la_face/la_face_001.png", 3);
		addSences(sdRoot + "icon/la_eye/la_eye_001_b.png," + sdRoot
				+ "icon/la_eye/la_eye_001_f0.png", 10);
		addSences(sdRoot + "icon/la_mouth/la_mouth_001.png", 7);
		addSences(sdRoot + "icon/la_eyebrow/la_eyebrow_001.png", 6);
		addSences(sdRoot + "icon/la_hair_f/la_hair_f_001_f0.png", 17);
		addSences(sdRoot + "icon/la_under/la_under_001.png", 11);
		face.Draw();
		viewPageAdapter.setSelecteds(list);
	}

	public void shareBtn(View v) {
		// Writes the rendered avatar as a JPEG under rootPath, then sends the share intent through
		// the ad gate.
		String path = rootPath + "image.jpg";
		Utils.saveImageJPEG(face.getBitmap(), path);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.shareUri(this, new File(path)));
		shareIntent.setType("image/jpeg");
		execAdsAction(shareIntent);
	}

	public void saveBtn(View v) {
		// A new work writes a timestamped file only when something changed since the last save,
		// then shows the saved dialog (MSAVE1). A work loaded for editing shows the
		// overwrite-or-new dialog (MSAVE2) and saves nothing here.
		if (photoIsEdit == false) {
			if (isEdited) {
				String path = rootPath + "/photo"
						+ System.currentTimeMillis() + ".jpg";
				saveBtn(path);
				isEdited = false;
			}
			execAdsAction(MSAVE1);
		} else {
			execAdsAction(MSAVE2);
		}
	}

	protected void saveBtn(String path) {
		// The same path serves as the key for the serialized layer list and as the JPEG file name.
		// A separate thread renders faceBG and adds it to the gallery.
		try {
			PropertiesConfig.getInstance(getApplicationContext()).write(
					path, list);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utils.saveImageJPEG(face.getBitmap(), path);
		new Thread(new Runnable() {
			public void run() {
				saveImageToGallery(MengActivity.this,Utils.getBitmapFromView(faceBG));
			}
		}).start();
	}

	protected Boolean saveImageToGallery(Context context, Bitmap bmp) {
		// Writes the bitmap as a JPEG at quality 100 into the package-named folder on external
		// storage, registers it with MediaStore and broadcasts a media scan. It returns false when
		// the file cannot be written.
		Boolean isSave = true;
		// 首先保存图片
		File appDir = InitDir();
		String fileName = "photo" + System.currentTimeMillis() + ".jpg";
		try {
			File file = new File(appDir, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// 其次把文件插入到系统图库
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
			// 最后通知图库更新
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file.getPath())));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isSave = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSave = false;
		}
		return isSave;

	}

	public void wallpaperBtn() {
		// 720 by 750 keeps the canvas's 480:500 proportion at 1.5×. The wallpaper is set on a
		// Timer thread, and the bitmap is recycled and the toast shown back on the UI thread once
		// setBitmap returns.
		final Bitmap bmp = Bitmap.createBitmap(720, 750, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(face.getBitmap(), 0, 0, new Paint());
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(MengActivity.this);
				try {
					wallpaperManager.setBitmap(bmp);
					faceBG.post(new Runnable() {
						@Override
						public void run() {
							bmp.recycle();
							System.gc();
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.setWallpaper),
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				timer.cancel();
			}
		}, 0);
	}

	public void wallpaperBtn(Bitmap bitmap) {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(MengActivity.this);
		try {

			// Reads the current wallpaper's size and builds a tiled image of that size from the
			// given bitmap.
			BitmapDrawable db = (BitmapDrawable) wallpaperManager.getDrawable();
			Bitmap bm = db.getBitmap();
			int W = bm.getWidth();
			int H = bm.getHeight();
			Bitmap wallpaperBitmap = getWallpaperBitmap(bitmap, W, H);
			// wallpaperBitmap is already W wide, so b = W × H / W = H, and the crop keeps the
			// whole image. For example, W 1080 and H 1920 give b = 1920.
			float b = wallpaperBitmap.getWidth() * 1.0F * bm
					.getHeight() / bm.getWidth();
			Bitmap bmpTmp = Bitmap.createBitmap(wallpaperBitmap, 0, 0,
					wallpaperBitmap.getWidth(), (int) b, null, true);
			wallpaperManager.setBitmap(bmpTmp);
			bmpTmp.recycle();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.setWallpaper),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private Bitmap getWallpaperBitmap(Bitmap bitmap, int ww, int wh) {
		// Scales the source to the target height while keeping its aspect, then tiles it
		// horizontally from a centered start. For a 480 by 500 source on 1080 by 1920: bw = 480 ×
		// 1920 / 500 = 1843. getAllXs returns [-381, 1462], so one copy covers −381 to 1462 and
		// the whole width.
		int bh = wh;
		int bw = (int) (bitmap.getWidth() * wh * 1.0F / bitmap.getHeight());
		Bitmap bit = zoomBitmap(bitmap, bw, bh);
		Bitmap bmp = Bitmap.createBitmap(ww, wh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		ArrayList<Integer> allX = getAllXs(bw, bh, ww, wh);
		for (int i = 0; i < allX.size(); i++) {
			canvas.drawBitmap(bit, allX.get(i), 0, new Paint());
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bmp;
	}

	/**
	 * 缩放Bitmap图片
	 */
	public Bitmap zoomBitmap(Bitmap oldbmp, float scaleWidth, float scaleHeight) {
		// The arguments are scale factors, not pixel sizes. A call with int arguments resolves to
		// the overload below instead.
		int width = oldbmp.getWidth();
		int height = oldbmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * 缩放Bitmap图
	 */
	public Bitmap zoomBitmap(Bitmap oldbmp, int w, int h) {
		// Converts a target pixel size into scale factors. For example, 480 to 960 wide gives a
		// factor of 2.0. A null bitmap returns null.
		if (oldbmp == null)
			return null;
		int width = oldbmp.getWidth();
		int height = oldbmp.getHeight();
		float scaleWidth = (float) w / (float) width;
		float scaleHeight = (float) h / (float) height;
		return zoomBitmap(oldbmp, scaleWidth, scaleHeight);
	}

	public ArrayList<Integer> getAllXs(int w1, int h1, int w2, int h2) {
		// Tile x offsets: a centered first tile, then steps of w1 to the left while the tile start
		// is above 0, and to the right while it is below w2. For w1 300 and w2 1000: firstX is
		// 350, the left steps give 50 and −250, and the right steps give 650, 950 and 1250. Only
		// widths are used.
		ArrayList<Integer> allX = new ArrayList<Integer>();
		int firstX = (w2 - w1) / 2;
		allX.add(firstX);
		int XL = firstX;
		int XR = firstX;
		while (XL > 0) {
			XL -= w1;
			allX.add(XL);
		}
		while (XR < w2) {
			XR += w1;
			allX.add(XR);
		}
		return allX;
	}

	private void setPhotoBtnState(ImageView iv) {
		// A null view is ignored. The icon shows enabled only when rootPath lists at least one
		// file.
		if (iv != null) {
			File file = new File(rootPath);
			Boolean isExitPhoto;
			if(file.list()==null) isExitPhoto = false;
			else isExitPhoto = (file.list().length > 0);
			iv.setImageResource(isExitPhoto ? R.drawable.pbtn_photo
					: R.drawable.pbtn_photodis);
		}
	}

	private File InitDir() {
		// A folder named after the package at the root of external storage, created on first use.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				getApplicationInfo().packageName);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		return appDir;
	}

	private void showSaveedAlert() {

		final Dia_save saveDialog = new Dia_save(this);
		saveDialog.setCanceledOnTouchOutside(false);
		saveDialog.show();
		// Closing the saved dialog refreshes the photo button, since the first save can enable it.
		saveDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						soundPool.play(soundId, 1, 1, 0, 0, 1);
						setPhotoBtnState(arcItemView);
					}
				});
	}

	private void showSaveedAlert2() {

		final Dia_saveEdit saveEditDialog = new Dia_saveEdit(this);
		saveEditDialog.setCanceledOnTouchOutside(false);

		saveEditDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						soundPool.play(soundId, 1, 1, 0, 0, 1);
						// Selection 4 overwrites the loaded work at photoPath, and 5 saves a new
						// timestamped copy. Any other selection saves nothing.
						switch (saveEditDialog.getSelectId()) {
						case 4:
							saveBtn(photoPath);
							break;
						case 5:
							saveBtn(rootPath + "/photo"
									+ System.currentTimeMillis() + ".jpg");
							break;
						}
					}
				});
		saveEditDialog.show();
	}

	public void photoBtn(View v) {
		
		// PhotoActivity returns the chosen work's key under EDITCODE.
		if (new File(rootPath).listFiles().length > 0) {
			Intent intent = new Intent(MengActivity.this, PhotoActivity.class);
			execAdsAction(intent, EDITCODE);
		} else {
			Toast.makeText(this, " No saved", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
		// Tab icons have ids in the 3000s. For example, 3005 gives 3005 / 1000 = 3 and page 3005 %
		// 1000 = 5. Setting isCilikItem first tells onPageSelected not to scroll the strip.
		if (v.getId() / 1000 == 3) {
			int checkedId = v.getId() % 1000;
			isCilikItem = true;
			viewPage.setCurrentItem(checkedId);
		}

		Log.i("wp==", "View ID: " + v.getId());
	}

	/* 以下添加/编辑/删除画布 */
	private void addSences(String filename, int sencePos) {
		// Records the position so later color changes apply to it, and updates `list` before
		// updating `face`. Position 0 is the background, or the crop flow when the name is
		// AddIconString. Position 10 takes the two-file eye path, and every other position is a
		// plain drawn layer.
		Log.e("addSences", filename + "," + sencePos);
		posSences = sencePos;
		// The add cell only starts the crop flow; the cropped picture is added when it returns.
		if (!filename.equals(AddIconString))
			addImage(filename, sencePos);
		if (sencePos == 0) {
			if (filename.equals(AddIconString)) {
				selectCropImage();
			} else {
				face.setBackground(filename);
			}
		} else if (sencePos == FaceChangView.YanZhuSencePos) {
			face.addSenceYanJing(filename, sencePos);
		} else {
			face.addSenceDraw(filename, sencePos);
		}
	}

	private void deleteSences(int sencePos) {
		// Removes the layer from both the face and `list`, keeping them in step.
		face.deleteSence(sencePos);
		delImage(sencePos);
	}

	private void addImage(String filename, int sencePos) {
		// Keeps at most one entry per scene position. Replacing a file keeps the entry's existing
		// color.
		Boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSencePos() == sencePos) {
				list.get(i).setFilename(filename);
				flag = true;
				break;
			}
		}
		if (!flag)
			list.add(new PeopleInfo(sencePos, filename));
	}

	private void delImage(int sencePos) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSencePos() == sencePos) {
				list.remove(i);
				break;
			}
		}
	}

	private void setColImage(float[] colors, int sencePos) {
		// Only updates an existing entry. A color for a position with no entry is not recorded in
		// `list`.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSencePos() == sencePos) {
				list.get(i).setColor(colors);
				break;
			}
		}
	}

	private void resetImage() {
		list.clear();
	}

	/* 以下是回调 */
	public void onClick(float[] colors, int pos) {
		// Callback from the color grids. Only the colors are used, and null is passed through
		// as-is.
		soundPool.play(soundId, 1, 1, 0, 0, 1);
		setColor(colors);
	}

	public void setColor(float[] colors) {

		// A color is applied only when the face holds the current scene and that layer allows
		// editing. Otherwise a toast explains it cannot be recolored. Either way, `list` mirrors
		// what `face` received.
		if (face.containsSence(posSences) && isEnablEdit) {
			isEdited = true;
			face.setColors(colors, posSences);
			setColImage(colors, posSences);
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.Toast_noChangColor),
					Toast.LENGTH_SHORT).show();
		}
	}

	public float[] getColor() {
		// Returns null when the current scene has no entry or no stored color.
		float[] colors = null;
		for (int i = 0; i < list.size(); i++) {
			PeopleInfo inf = list.get(i);
			if (inf.getSencePos() == posSences) {
				colors = inf.getColor();
				break;
			}
		}
		return colors;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.e("onPageScrollStateChanged", state + "");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LogUtil.e("onPageScrolled", position + "," + positionOffset + ","
				+ positionOffsetPixels);

	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.e("onPageSelected", position + " s,s " + isCilikItem);
		// A tab click already brought the tab into view, so the strip scrolls only for swipes.
		// Highlight and focus are updated in both cases.
		if (isCilikItem == true) {
			isCilikItem = false;
		} else {
			scrollTo(position);
		}
		setPageChangState(position);
		moveFocus(position);

	}

	private void moveFocus(int position) {
		// A color page takes its scene and editability from the page before it. For example, if
		// page 5 is a color page, posSences comes from page 4's fragment.
		if (viewPageAdapter.getIsColor(position) == true)
			position = position - 1;

		ImageViewFragment ivFram = (ImageViewFragment) viewPageAdapter
				.getItem(position);

		posSences = ivFram.getTips();
		isEnablEdit = ivFram.getEdit();

	}

	private void setPageChangState(int position) {
		// Restores the old tab's plain icon, then highlights the new one with the "_p.png" variant
		// of its icon file, for example x.png becoming x_p.png.
		ImageView icon = findViewById(position + 3000);
		View view = (View) icon.getParent();
		if (vPreLine != null) {

			Bitmap bit2 = CmecyTools.readBitmapFromAsset(this, layoutList.get(
					selectItem).getLog());
			vPreIcon.setImageBitmap(bit2);
			vPreLine.setBackgroundColor(Color.WHITE);

		}

		vPreIcon = icon;
		vPreLine = view;
		selectItem = position;

		Bitmap bit2 = CmecyTools.readBitmapFromAsset(this, layoutList.get(
				position).getLog().replace(".png", "_p.png"));
		vPreIcon.setImageBitmap(bit2);
		vPreLine.setBackgroundResource(R.drawable.biao_select);
	}

	private void scrollTo(int id) {
		View v = findViewById(id + 3000);
		// measure(0, 0) gives the unconstrained natural width. The target x is 2w × (id % 100), so
		// w 40 and id 3 give 240. smoothScrollBy receives the distance from the current scroll
		// position.
		v.measure(0, 0);
		int w = v.getMeasuredWidth();
		int currentXFromLeft = (w * 2) * (id % 100);
		horizontalScrollView.smoothScrollBy(currentXFromLeft
				- horizontalScrollView.getScrollX(), 0);
	}

	private ArrayList<LayoutNode> getLayoutList(String file) {
		ArrayList<LayoutNode> nodes = new ArrayList<LayoutNode>();
		LayoutNode node;
		try {
			ArrayList<DataNode> dataNodes = XML.readConfig(getAssets().open(
					"xml/" + file));
			Log.e("getIconArray", "lenght:" + dataNodes.size());
			for (int i = 0; i < dataNodes.size(); i++) {
				DataNode nodeData = dataNodes.get(i);
				Log.e("getIconArray", "Node:" + i + ":" + nodeData.toString());
				node = new LayoutNode();
				node.setTitle(nodeData.getIcon());
				node.setIcon(nodeData.getIcon());
				node.setLog(nodeData.getLog());
				node.setNextUrl(nodeData.getNextUrl());
				node.setEdit(nodeData.getEdit());
				node.setDelete(nodeData.getDelete());
				node.setTips(nodeData.getTips());
				node.setLayer(i);
				nodes.add(node);
			}
			return nodes;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return nodes;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On down and up, the strip snaps to 80 dp × selectItem, and the result of the activity's
		// own onTouchEvent is returned. All other actions go to the gesture detector, whose result
		// decides whether the touch is consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			int w = DisplayUtil.dip2px(getApplication(), 80);
			int currentXFromLeft = w * selectItem;
			horizontalScrollView.smoothScrollTo(currentXFromLeft, 0);
			return super.onTouchEvent(event);

		}
		return mGestureDetector.onTouchEvent(event);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type 1 is a layer grid. Tapping the same cell twice on a deletable layer removes the
		// current scene, and otherwise items of data type 1 or 3 add or remove the layer named by
		// their tips. Type 2 is a color grid. Cell 0 opens the color dialog. Tips 21 picks
		// colorf[position − 1], since cell 0 is the dialog. Tips 22 picks color[position], and a
		// double tap passes null.
		PuzzleViewAdapter adapter = (PuzzleViewAdapter) parent.getAdapter();

		adapter.setSelect(position);
		adapter.notifyDataSetInvalidated();

		Boolean isDoublePress = (adapter.getSelect() == adapter.getPreSelect());
		DataNode data = (DataNode) adapter.getItem(position);
		Log.e("onItemClick", position + data.toString());
		int type = adapter.getType();
		adapter.getLayer();
		Log.e("onItemClick", position + ":" + adapter.getType() + ","
				+ data.getTips() + "," + adapter.getIcon(position));
		if (type == PuzzleViewAdapter.TYPE_IMAGE) {
			soundPool.play(soundId, 1, 1, 0, 0, 1);
			if (isDoublePress && adapter.isEnabledDelete()) {
				isEdited = true;
				deleteSences(posSences);
				adapter.setSelect(-1);
				adapter.notifyDataSetChanged();
			} else {
				if (data.getType() == 1
						|| data.getType() == 3) {
					System.out.println("data.getType()==1");
					isEdited = true;
					if (!data.getDelete()) {
						isEnablEdit = data.getEdit();
						addSences(data.getIcon(), data.getTips());
					} else {
						deleteSences(data.getTips());
					}
				} else {
					System.out.println("data.getType()!=any");
				}
			}
		} else if (type == PuzzleViewAdapter.TYPE_COLOR) {
			if (position == 0) {
				final Dia_col dia = new Dia_col(this);
				dia.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						soundPool.play(soundId, 1, 1, 0, 0, 1);
					}
				});
				dia.show();
			} else {
				if (data.getTips() == 21)
					onClick(ColorList.colorf[position - 1], position);
				else if (data.getTips() == 22) {
					if (isDoublePress) {
						onClick(null, position);
						adapter.setSelect(-1);
						adapter.notifyDataSetChanged();
					} else
						onClick(ColorList.color[position], position);
				}
			}
		}

	}

	
	/**************************************************/
	/* 广告接口类 */
	protected class gameAdmobAdLister extends AdListener {
		/**
		 * Kept from the constructor and not read by the callbacks below.
		 */
		private Context mContext;

		public gameAdmobAdLister(Context context) {
			mContext = context;
		}

		@Override
		public void onAdClosed() {
			// Closing an AdMob ad runs the pending action stored by execAdsAction.
			adsComAndContinueAction();

		}

		@Override
		public void onAdFailedToLoad(int arg0) {
			// Every error code falls through to an InMobi request, which in turn falls back to MM.
			switch (arg0) {
			default:
				requestInMobAds();
			}
		}

		@Override
		public void onAdLeftApplication() {

		}

		@Override
		public void onAdLoaded() {

		}

		@Override
		public void onAdOpened() {
			// Stamps the show time as showInterstitialAds does, which restarts the five-minute
			// window.
			MainActivity.mShowAds = java.lang.System.currentTimeMillis();
		}
	}
}
