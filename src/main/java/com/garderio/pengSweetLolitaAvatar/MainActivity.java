/*
 * Runs the app's launch screen: an intro animation, ad consent, a permission request, then the
 * setup and updating of the icon packs, ending in a start button. A single main-thread Handler
 * drives everything. Animation steps 1–10 chain to step 0, which ends the intro. Negative codes
 * carry setup and update events. After permission is granted, the first run unpacks a bundled icon
 * archive. Later runs download a remote config list, and startBtn offers the packs newer than the
 * stored version; each is downloaded and extracted in turn. listUpLinks, listUpLinkPos, cruVersion
 * and newVersion form the shared update state, and cruVersion and the init flag persist in
 * SharedPreferences.
 */
package com.garderio.pengSweetLolitaAvatar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.garderio.pengSweetLolitaAvatar.base.BaseActivity;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_IsUp;
import com.garderio.pengSweetLolitaAvatar.down.DownLoaderTask;
import com.garderio.pengSweetLolitaAvatar.interfaces.OnDownPost;
import com.garderio.pengSweetLolitaAvatar.interfaces.OnZIPPost;
import com.garderio.pengSweetLolitaAvatar.utils.AssetUtils;
import com.garderio.pengSweetLolitaAvatar.utils.GoogleAdMobleAdsUtils;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.utils.MPermissionUtils;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.view.Particle.ParticleView;
import com.garderio.pengSweetLolitaAvatar.zip.ZipExtractorTaskPass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnTouchListener, OnDownPost, OnZIPPost, View.OnClickListener, MediaPlayer.OnCompletionListener, MPermissionUtils.TipsDialogOnClickListener {
    protected static final String TAG = "TAG";
    // Ad ids and the interstitial odds that MengActivity reads; mShowAds stamps the last shown ad.
    public static String mmMyInMobPorID = "0000000000000000000000000000000";
    public static String mmMyApid = "000000";
    public static String myAdmobInterstitialid = "ca-app-pub-0000000000000000/0000000000";
    public static long mShowAds = 0;
    public static int mRadomSum = 10;
    public static int mRadomSon = 3;
    /**
     * Preference key holding the time of the last finished pack extraction; initContent compares
     * it with the current time to decide whether to fetch the config list.
     */
    private final String VERSIONTIME = "versionUpTime";
    /**
     * Preference key for the id of the last installed pack, loaded into cruVersion.
     */
    private final String VERSIONCODE = "version";
    private final String urlStr = "http://update.example/face/config.txt";
    /**
     * Minimum milliseconds since the last pack extraction before the config list is fetched again;
     * at zero, any positive elapsed time triggers a fetch.
     */
    private final int deleyDayUpdate = 0;
    private final String INITED = "inited";
    /**
     * Screen size in pixels, filled in onCreate and used as the travel distance of the intro
     * slides.
     */
    private int winW = 0;
    private int winH = 0;
    private ImageView iv1, iv2, iv3;
    private RelativeLayout relativeLayout1, relativeLayout2;
    /**
     * Entries parsed from the downloaded config list, in file order; listUpLinkPos indexes the
     * next one to download and extract.
     */
    private ArrayList<UpNode> listUpLinks = new ArrayList<UpNode>();
    private int listUpLinkPos = 0;
    /**
     * Count of versions still to install, newVersion minus cruVersion, shown in the progress
     * label.
     */
    private int upLinkNumbers = 0;
    /**
     * Id of the last valid line in the config list, not necessarily the largest id.
     */
    private int newVersion = 0;
    private int cruVersion = 0;
    /**
     * Set once the intro has finished or been skipped; later animation steps then stop, and a
     * running slide ends by posting VERSION.
     */
    private Boolean animStop = false;
    private ProgressBar progressBar;
    private TextView progressName;
    private String rootPath;
    private SharedPreferences sp;
    /**
     * Last animation step 1–9 handled, read by moveLV's end callback to pick the following step.
     */
    private int whatNum = 0;
    /**
     * The setup and update message codes are negative so they never fall in the 0–14 range of
     * animation steps that onTouch clears.
     */
    private final int VERSION = -1001;
    private final int UPINITED = -1002;
    private final int UPINITING = -1003;
    private String iconPath;
    /**
     * True once the bundled icon archive has been unpacked; persisted under INITED so later
     * launches skip that step.
     */
    private Boolean iInited = false;
    private AssetUtils assetUtils;
    ParticleView particleView;
    private MediaPlayer bgMp3;
    private Dia_IsUp dlalog_IsUp;

    private ConsentInformation consentInformation;

    private ConsentForm form;

    /**
     * Created during construction on the main thread, so every message, including those posted
     * from the Timer thread, is handled on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case VERSION:
                    // The dialog is shown only while a pack remains at listUpLinkPos; with an
                    // empty list or all entries already installed, nothing happens.
                    if (listUpLinks.size() > 0 && listUpLinks.size() > listUpLinkPos) {
                        showDownLoadDialog();
                    }
                    break;
                case UPINITED:
                    startBtn();
                    break;
                case UPINITING:
                    // Unpacks the archive the Timer task copied to external storage into iconPath;
                    // only after it finishes is the init flag stored and startBtn reached through
                    // UPINITED.
                    ZipExtractorTaskPass zip = new ZipExtractorTaskPass(Utils.getSDPath() + "/icon.zip", iconPath, progressBar, true,
                            true);
                    zip.setZipPost(new OnZIPPost() {

                        @Override
                        public void onZIPPostExecute() {

                            initImgInfoMap();

                            iInited = true;
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean(INITED, iInited);
                            editor.commit();

                            mHandler.sendEmptyMessageDelayed(UPINITED, 0);
                            LogUtil.showToast(getApplicationContext(), "onZIPPostExecute");
                        }
                    });
                    zip.execute();

                    break;

                // Steps 1–4 are slides whose moveLV end callback posts the next step; steps 5–9
                // are frame swaps that post their own successor after a delay.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    whatNum = msg.what;
                    // Once the intro has been skipped, any step message still pending does
                    // nothing.
                    if (animStop) {
                        return;
                    }

                    if (msg.what == 1) {
                        iv1.setBackgroundResource(R.mipmap.c01);
                        // For winW = 1080 the picture slides in from x = -1080 to 0, drifts 0 to
                        // 216, then leaves 216 to 1080.
                        float[][] fs = {{-winW, 0}
                                ,{0, winW / 5}
                                ,{winW / 5, winW}};
                        moveLV("x", fs);
                    } else if (msg.what == 2) {
                        iv1.setBackgroundResource(R.mipmap.c02);
                        float[][] fs = {{winW, 0}
                                ,{0, -winW / 5}
                                ,{-winW / 5, -winW}};
                        moveLV("x", fs);
                    } else if (msg.what == 3) {
                        iv1.setBackgroundResource(R.mipmap.c04);
                        // Vertical slides use winH instead; step 3 starts above the screen at y =
                        // -winH, where step 2's end callback has already placed iv1.
                        float[][] fs = {{-winH, 0}
                                ,{0, winH / 5}
                                ,{winH / 5, winH}};
                        moveLV("y", fs);
                    } else if (msg.what == 4) {
                        iv1.setBackgroundResource(R.mipmap.c05);
                        float[][] fs = {{winH, 0}
                                ,{0, -winH / 5}
                                ,{-winH / 5, -winH}};
                        moveLV("y", fs);

                    } else if (msg.what == 5) {
                        // The frame steps run on fixed delays: 5→6 after 600 ms, 6→7 after 200,
                        // 7→8 after 800, 8→9 after 200, 9→10 after 300, then 10→0 after 10, about
                        // 2.1 s in all.
                        iv1.setBackgroundResource(R.mipmap.c05);
                        mHandler.sendEmptyMessageDelayed(6, 600);
                    } else if (msg.what == 6) {
                        iv1.setBackgroundResource(R.mipmap.c06);
                        mHandler.sendEmptyMessageDelayed(7, 200);

                    } else if (msg.what == 7) {
                        iv1.setBackgroundResource(R.mipmap.c05);

                        mHandler.sendEmptyMessageDelayed(8, 800);

                        iv2.setVisibility(View.VISIBLE);

                        // iv2 grows from 1 to 2.7 times its size over 800 ms, matching the 800 ms
                        // delay after which step 8 hides it again.
                        ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv2, "scaleX", 1, 2.7f).setDuration(800);
                        ObjectAnimator moveOut = ObjectAnimator.ofFloat(iv2, "scaleY", 1, 2.7f).setDuration(800);
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.play(moveIn).with(moveOut);
                        animSet.start();

                    } else if (msg.what == 8) {
                        iv2.setVisibility(View.GONE);

                        iv1.setBackgroundResource(R.mipmap.c06);
                        mHandler.sendEmptyMessageDelayed(9, 200);
                    } else if (msg.what == 9) {
                        iv1.setBackgroundResource(R.mipmap.c05);
                        mHandler.sendEmptyMessageDelayed(10, 300);
                    }
                    break;
                case 10:
                    iv1.setBackgroundResource(R.mipmap.c08);
                    mHandler.sendEmptyMessageDelayed(0, 10);
                    break;
                case 11:
                    relativeLayout1.removeView(particleView);
                    break;
                // Ends the intro, whether reached from step 10 or from a touch. The animStop check
                // means the particle burst is built only on the first arrival; step 11, three
                // seconds later, removes it.
                case 0:
                    if (!animStop) {
                        animStop = true;
                        // The particle view breaks up a bitmap made from a snapshot of the current
                        // layout.
                        particleView = new ParticleView(MainActivity.this, Bitmap.createBitmap(captureLayout()));
                        particleView.setSlow(3);
                        relativeLayout1.addView(particleView);
                        mHandler.sendEmptyMessageDelayed(11, 3000);

                    }
                    // Snaps iv1 back to the origin in 10 ms, leaving it in place after any slide
                    // offset.
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv1, "x", 0, 0).setDuration(10);
                    ObjectAnimator moveOut = ObjectAnimator.ofFloat(iv1, "y", 0, 0).setDuration(10);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(moveIn).with(moveOut);
                    animSet.start();
                    startBtn();

                    break;

                default:
                    break;
            }

        }

    };
    /**
     * External storage root; downloaded update packs are saved here and extracted from here.
     */
    private String sdcard = Environment.getExternalStorageDirectory().getPath();

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ==============================================
        // 初始化Sdk
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Consent status decides GoogleAdMobleAdsUtils.mNPA, true meaning non-personalized ads. On
        // a successful update the flag is changed only for requests from the EEA or an unknown
        // location.
        consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"ca-app-pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                // Check for EEA location before displaying the consent form.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // Is in EEA or location unknown.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // Show personalized ads.
                        GoogleAdMobleAdsUtils.mNPA = false;
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // Show non-personalized ads.
                        GoogleAdMobleAdsUtils.mNPA = true;
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // Request non-personalized ads and show the consent form.
                        GoogleAdMobleAdsUtils.mNPA = true;

                        // With unknown consent, ads stay non-personalized until the user picks an
                        // option in the form.
                        execGooglerenderedConsentForm();

                    }


                    // ==============================================
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // When the status cannot be fetched, EEA or unknown locations fall back to
                // non-personalized ads and others to personalized.
                try {
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        GoogleAdMobleAdsUtils.mNPA = true;
                    } else {
                        GoogleAdMobleAdsUtils.mNPA = false;
                    }
                } catch (Exception e) {
                }
                // User's consent status failed to update.

            }
        });


        // iconPath is derived from the files directory before rootPath is reassigned, so the two
        // end up as sibling folders, icon and myFace.
        rootPath = Utils.getFilesDirPath(this.getApplicationContext());
        iconPath = rootPath + "/icon";
        rootPath = rootPath + "/myFace";
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 获得窗口的宽高
        DisplayMetrics dm_pitch = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm_pitch);
        winW = dm_pitch.widthPixels;
        winH = dm_pitch.heightPixels;

        iv1 = $(R.id.imageView1);
        iv2 = $(R.id.imageView2);
        iv3 = $(R.id.imageView3, true);

        relativeLayout1 = $(R.id.relativeLayout1);
        relativeLayout1.setOnTouchListener(this);

        relativeLayout2 = $(R.id.relativeLayout2);
        progressBar = $(R.id.progressBar);
        progressName = $(R.id.progressName);

        // AssetUtils gets the icon folder and this handler; its copy helper is later run from the
        // Timer thread.
        assetUtils = new AssetUtils(this.getApplicationContext(), iconPath, mHandler);

        // Loads any icon map left by an earlier install before the permission check; on a first
        // run the map is loaded again after unpacking.
        initImgInfoMap();

        bgMp3 = MediaPlayer.create(this, R.raw.ks);
        bgMp3.setOnCompletionListener(this);
        // The completion callback does nothing, so the music plays once; a touch or onStop stops
        // it.
        bgMp3.start();

        //初始化广告
        GoogleAdMobleAdsUtils.loadInterstitial(this);

        // sdk_23 以后，判断权限是否已全部授权
        checkPermission();

    }

    /**
     * Builds the consent SDK's form with personalized and non-personalized options and a privacy
     * link. load() is asynchronous and the form shows itself once loaded, which is why it is kept
     * in a field the listener can reach.
     */
    private void execGooglerenderedConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policies.google.com/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            // Show personalized ads.
                            GoogleAdMobleAdsUtils.mNPA = false;
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            // Show non-personalized ads.
                            GoogleAdMobleAdsUtils.mNPA = true;
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            // Request non-personalized ads.
                            GoogleAdMobleAdsUtils.mNPA = true;
                        } else {
                            GoogleAdMobleAdsUtils.mNPA = true;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        GoogleAdMobleAdsUtils.mNPA = true;
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for storage and camera access with request code 1. initContent, and so the whole setup,
     * runs only after both are granted. A refusal opens a tips dialog whose cancel button finishes
     * the activity.
     */
    private void checkPermission() {
        final String[] permission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        MPermissionUtils.requestPermissionsResult(this, 1, permission, new MPermissionUtils.OnPermissionListener() {

            @Override
            public void onPermissionGranted() {
                initContent();
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(getBaseContext(), MainActivity.this);
            }
        });

    }

    private void initContent() {
        // Loads the stored pack version, the init flag and the time of the last extraction that
        // initContent uses to choose between the first-run unpack and an update check.
        sp = this.getSharedPreferences((String) null, MODE_PRIVATE);
        cruVersion = sp.getInt(VERSIONCODE, 0);
        iInited = sp.getBoolean(INITED, false);
        long versionUpTime = sp.getLong(VERSIONTIME, 0);
        Log.e("Thread", "Thread:" + iInited + "," + ((System.currentTimeMillis() - versionUpTime) > 0));
        if (!iInited) {// 没有init 就复制到sdcard，然后再tofile
            String updateTitle = getResources().getString(R.string.update_init);
            progressName.setText(updateTitle);
            relativeLayout2.setVisibility(View.VISIBLE);
            // The asset copy runs on a one-shot Timer thread after 50 ms so the UI is not blocked.
            // Its result goes back through the handler, or the screen finishes if copying fails.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Boolean isCopy = assetUtils.copyAssetData("icon.zip", Utils.getSDPath());
                    if (isCopy) {
                        mHandler.sendEmptyMessageDelayed(UPINITING, 10);
                    } else {
                        finish();
                    }
                    LogUtil.e("copyAsset", "isCopy:" + isCopy);
                    timer.cancel();
                }
            }, 50);
        } else if ((System.currentTimeMillis() - versionUpTime) > deleyDayUpdate) {
            String filesDir = this.getFilesDir().getPath();
            DownLoaderTask load = new DownLoaderTask(urlStr, filesDir + "/", null);
            load.setDownPost(new OnDownPost() {

                @Override
                public void onDownPostExecute() {
                    Boolean isReadLinks = getServerVersion(filesDir + "/" + "config.txt");
                    Log.e("Thread", "Thread:" + isReadLinks);
                    if (isReadLinks) {
                        // Example: cruVersion 3 with ids 2, 3, 4, 5 gives listUpLinkPos 2 (the
                        // entry with id 4), newVersion 5 and upLinkNumbers 2. The index lands one
                        // past the last entry whose id is not newer.
                        for (int i = 0; i < listUpLinks.size(); i++) {
                            if (Integer.parseInt(listUpLinks.get(i).id) > cruVersion) {
                                upLinkNumbers = newVersion - cruVersion;
                            } else {
                                listUpLinkPos = i + 1;
                            }
                        }
                    }
                }
            });
            load.execute();
        }

        // The intro starts in every branch, while the unpacking or the config download goes on in
        // the background.
        mHandler.sendEmptyMessageDelayed(1, 200);

    }

    @Override
    public void OnClickOk() {
    }

    @Override
    public void OnClickCancel() {
        // Cancel on the permission tips dialog closes the app, since nothing can run without
        // storage and camera access.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends it: the music stops and the activity finishes, so a later launch
        // starts the intro over.
        bgMp3.stop();
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released here because onStop only stopped it.
        bgMp3.release();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Skips the intro: pending steps 0–14 are cancelled, the pictures hidden and step 0 posted
        // so the particle burst still plays. The negative setup and update messages are left
        // queued.
        if (!animStop) {
            for (int i = 0; i < 15; i++) {
                mHandler.removeMessages(i);
            }
            iv1.clearAnimation();
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            relativeLayout1.setBackgroundResource(R.mipmap.c08);
            mHandler.sendEmptyMessageDelayed(0, 10);
        }
        bgMp3.stop();
        startBtn();
        // Returning false leaves the touch to the view's own handling.
        return false;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this, MengActivity.class);

        //点头像展示广告
        GoogleAdMobleAdsUtils.showInterstitialByChance(this, intent, 101, null, 1, 1);
    }

    /**
     * Called at the end of the intro, after the first-run unpack and on touch. A pending newer
     * version takes priority and leads to the update dialog; otherwise the start button shows only
     * once the icons are unpacked. During a first-run unpack it does nothing until UPINITED calls
     * it again.
     */
    public void startBtn() {

        if (newVersion > cruVersion) {
            mHandler.sendEmptyMessageDelayed(VERSION, 0);
        } else if (iInited) {// 初始化
            relativeLayout1.setBackgroundResource(R.mipmap.c08);
            relativeLayout2.setVisibility(View.INVISIBLE);

            iv1.setVisibility(View.INVISIBLE);
            iv2.setVisibility(View.INVISIBLE);

            iv3.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Plays three slides of iv1 along the given property, one after another: in for 800 ms, drift
     * for 900, out for 800, 2.5 s in all. Each row of data holds the from and to values of one
     * phase.
     */
    private void moveLV(final String dir, float[][] data) {
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv1, dir, data[0][0], data[0][1]);
        ObjectAnimator moveSt = ObjectAnimator.ofFloat(iv1, dir, data[1][0], data[1][1]);
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(iv1, dir, data[2][0], data[2][1]);
        moveIn.setDuration(800);
        moveSt.setDuration(900);
        moveOut.setDuration(800);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(moveOut).after(moveSt);
        animSet.play(moveSt).after(moveIn);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // If the intro was skipped while this slide ran, iv1 is reset to the last frame
                // and the update check is posted instead of the next step.
                if (animStop) {
                    iv1.clearAnimation();
                    iv1.setBackgroundResource(R.mipmap.c08);
                    mHandler.sendEmptyMessageDelayed(VERSION, 0);
                    return;
                }
                if (whatNum == 1) {
                    mHandler.sendEmptyMessageDelayed(2, 20);
                } else if (whatNum == 2) {
                    mHandler.sendEmptyMessageDelayed(3, 20);

                    // After the second horizontal slide, iv1 is moved to x = 0 and just above the
                    // screen, ready for the downward slide of step 3.
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv1, "x", 0, 0).setDuration(10);
                    ObjectAnimator moveOut = ObjectAnimator.ofFloat(iv1, "y", -winH, -winH).setDuration(10);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(moveIn).with(moveOut);
                    animSet.start();
                } else if (whatNum == 3) {
                    mHandler.sendEmptyMessageDelayed(4, 20);
                } else if (whatNum == 4) {
                    mHandler.sendEmptyMessageDelayed(5, 20);

                    // After the last vertical slide, iv1 goes back to the origin for the
                    // frame-swap steps that follow.
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv1, "x", 0, 0).setDuration(10);
                    ObjectAnimator moveOut = ObjectAnimator.ofFloat(iv1, "y", 0, 0).setDuration(10);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(moveIn).with(moveOut);
                    animSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animSet.start();
    }

    /**
     * Turns on the layout's drawing cache and returns its bitmap; message 0 makes the particle
     * bitmap from this snapshot.
     */
    protected Bitmap captureLayout() {
        relativeLayout1.setDrawingCacheEnabled(true);
        return relativeLayout1.getDrawingCache(true);
    }

    private void showDownLoadDialog() {
        // The intro's end, a touch and a running animation each ask; the user is asked once.
        if (dlalog_IsUp != null) {
            return;
        }
        dlalog_IsUp = new Dia_IsUp(this);
        dlalog_IsUp.setCanceledOnTouchOutside(false);

        // The selection is read when the dialog closes: 4 starts the download chain at
        // listUpLinkPos with the progress panel shown, and 5 shows the start button without
        // updating.
        dlalog_IsUp.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (dlalog_IsUp.getSelectId()) {
                    case 4:
                        relativeLayout2.setVisibility(View.VISIBLE);
                        doDownLoadWork(listUpLinks.get(listUpLinkPos).url);
                        break;
                    case 5:
                        iv3.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
        dlalog_IsUp.show();
    }

    // 执行解压任务
    public void doZipExtractorWork(String fileName) {

        String updateTitle = getResources().getString(R.string.update_extract);
        // The label is filled with the id of the pack being extracted and the count of versions
        // still to install.
        progressName.setText(String.format(updateTitle, listUpLinks.get(listUpLinkPos).id + "", upLinkNumbers + ""));

        // Makes sure the icon subfolder exists; config1.txt is read from that subfolder after
        // extraction.
        File file = new File(iconPath + "/" + "icon");
        if (!file.exists()) {
            new File(iconPath + "/" + "icon").mkdirs();
        }
        ZipExtractorTaskPass task = new ZipExtractorTaskPass(fileName, iconPath, progressBar, true, true);
        task.setZipPost(this);
        task.execute();
    }

    // 执行下载任务
    private void doDownLoadWork(String urlStr) {
        // Packs are saved to the external storage root; when done, onDownPostExecute extracts the
        // file named after the entry's URL.
        progressBar.setProgress(0);
        String updateTitle = getResources().getString(R.string.update_postion);
        progressName.setText(String.format(updateTitle, listUpLinks.get(listUpLinkPos).id + "", upLinkNumbers + ""));
        DownLoaderTask task = new DownLoaderTask(urlStr, sdcard + "/", progressBar);
        task.setDownPost(this);
        task.execute();
    }

    @Override
    public void onZIPPostExecute() {
        // Stores each extracted pack's id as the current version, together with the time. Example:
        // cruVersion 3, newVersion 5 and position 2 give id 4 here, then 5 ≤ 5, so position 3 (id
        // 5) downloads. After that, 6 > 5 ends the chain.
        cruVersion = Integer.parseInt(listUpLinks.get(listUpLinkPos).id);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(VERSIONCODE, cruVersion);
        editor.putLong(VERSIONTIME, System.currentTimeMillis());
        editor.commit();
        if (cruVersion + 1 <= newVersion) {
            listUpLinkPos++;
            // Guards the index in case newVersion is ahead of the entries actually in the list.
            if (listUpLinkPos < listUpLinks.size()) {
                doDownLoadWork(listUpLinks.get(listUpLinkPos).url);
            }
        } else {// 下载完成
            // On a later launch the start button is shown now; the progress panel hides and the
            // icon map is reloaded from the new files.
            if (iInited) {
                iv3.setVisibility(View.VISIBLE);
            }
            relativeLayout2.setVisibility(View.INVISIBLE);
            initImgInfoMap();
        }
    }

    /**
     * Reads config1.txt from the icon subfolder into the static map on AssetUtils, which other
     * screens can use. Any error is only printed.
     */
    private void initImgInfoMap() {
        try {
            long currentTimeMatch = System.currentTimeMillis();
            AssetUtils.setImgInfoMap(assetUtils.getArrayMap(iconPath + "/" + "icon" + "/" + "config1.txt"));
            currentTimeMatch = System.currentTimeMillis() - currentTimeMatch;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One valid line of the config list: id, date, length and URL, with name taken as the file
     * part of the URL.
     */
    private class UpNode {
        String id;
        String name;
        String date;
        String lenght;
        String url;

        @Override
        public String toString() {
            return "[" + id + "," + name + "," + date + "," + lenght + "," + url + "]";
        }
    }

    @Override
    public void onDownPostExecute() {
        // Called when a pack download finishes; the file name comes from the current entry, so
        // listUpLinkPos must not change while a download runs.
        doZipExtractorWork(sdcard + "/" + listUpLinks.get(listUpLinkPos).name);
    }

    /**
     * Opens the downloaded config list; a missing file counts as a failed read.
     */
    private boolean getServerVersion(String config) {
        try {
            File file = new File(config);
            return getServerVersion(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends every valid line to listUpLinks. Lines already in the list stay, so each call adds
     * to the earlier entries.
     */
    private boolean getServerVersion(Reader reader) {
        try {
            BufferedReader br = new BufferedReader(reader);// 构造一个BufferedReader类来读取文件
            String lineTxt = null;
            while ((lineTxt = br.readLine()) != null) {
                if (lineTxt != null) {
                    // Only lines with at least two non-blank characters, a comma and exactly four
                    // comma-separated fields are used; others are skipped silently.
                    if (lineTxt.trim().length() > 1 && lineTxt.contains(",")) {
                        String[] fs = lineTxt.split(",");
                        if (fs.length == 4) {
                            UpNode upnode = new UpNode();
                            upnode.id = fs[0];
                            if (upnode.id != null && upnode.id.length() > 0 && isNumeric(upnode.id)) {
                                upnode.date = fs[1];
                                upnode.lenght = fs[2];
                                upnode.url = fs[3];
                                // The file name is the text after the last slash, so a URL ending
                                // in a/b/pack4.zip gives pack4.zip; with no slash the whole URL is
                                // the name.
                                upnode.name = fs[3].substring(upnode.url.lastIndexOf("/") + 1, upnode.url.length());
                                listUpLinks.add(upnode);
                                // Overwritten on each accepted line, so it ends as the id of the
                                // last one.
                                newVersion = Integer.parseInt(upnode.id);
                            }
                        }
                    }
                }
            }
            br.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        for (int i = 0; i < listUpLinks.size(); i++) {

        }

        // Returns true after any complete read, even when no line matched.
        return true;
    }

    /**
     * The pattern accepts only digits but also matches an empty string, which is why the caller
     * checks the length first.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}
