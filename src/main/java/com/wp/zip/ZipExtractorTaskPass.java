/*
 * Runs a zip extraction from an AsyncTask, showing progress on an optional ProgressBar and
 * notifying an OnZIPPost listener at the end. doInBackground calls ZipUtil, whose watcher thread
 * posts CompressStatus messages to the handler field. The handler republishes percentages through
 * publishProgress. On completion it calls the listener unless the task was cancelled; an error is
 * only logged.
 */
package com.wp.zip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.garderio.pengSweetLolitaAvatar.interfaces.OnZIPPost;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jUtil;

public class ZipExtractorTaskPass extends AsyncTask<Void, Integer, Long> {

	private final File mInput;
	private final File mOutput;
	private final ProgressBar mProgressBar;
	private OnZIPPost zipPost;
	private boolean mReplaceAll;
	private boolean mIsDeleteZip;

	private final String TAG = "ZipExtractorTask";

	public ZipExtractorTaskPass(String in, String out, ProgressBar progressBar,
			boolean replaceAll,boolean isDeleteZip) {
		super();
		this.mInput = new File(in);
		this.mOutput = new File(out);
		// The output directory is created at construction, and a failure is only logged.
		if (!mOutput.exists()) {
			if (!mOutput.mkdirs()) {
				Log.e(TAG, "Failed to make directories:"
						+ mOutput.getAbsolutePath());
			}
		}
		this.mProgressBar = progressBar;
		mReplaceAll = replaceAll;
		mIsDeleteZip=isDeleteZip;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Long doInBackground(Void... params) {
		long lenght = 1;

		try {
			Log.e("ZipExtractorTaskPass", mInput.getPath());
			Log.e("ZipExtractorTaskPass", mOutput.getPath() + "/");
			ZipUtil.unZipFileWithProgress(mInput, mOutput.getPath() + "/",
					handler,mIsDeleteZip);

			// The result stays 1 when ZipUtil throws, because this assignment is skipped;
			// onPostExecute ignores the value either way.
			lenght = Zip4jUtil.getFileLengh(mInput);
			Log.e("TAG", lenght + " ");

		} catch (ZipException e) {
			e.printStackTrace();
		}

		return lenght;
	}

	@Override
	protected void onPostExecute(Long result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mProgressBar != null) {
			// Two values set a new maximum and one value sets progress. handleMessage only
			// publishes one value, so only setProgress runs here.
			if (values.length > 1) {
				int max = values[1];
				mProgressBar.setMax(max);
			} else {
				mProgressBar.setProgress(values[0]);
			}
		}
	}

	public void setZipPost(OnZIPPost zipPost) {
		this.zipPost = zipPost;
	}

	private int mProgress = 0;

	/**
	 * Built during construction, so this Handler binds to the constructing thread's Looper, and
	 * messages are handled there rather than on the background thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CompressStatus.START:

				Log.e("TAG", "开始解压!");
				break;
			case CompressStatus.HANDLING:

				Bundle b = msg.getData();
				mProgress = b.getInt(CompressStatus.PERCENT);
				publishProgress(mProgress);

				break;
			case CompressStatus.COMPLETED:
				Log.e("TAG", "解压完成!");
				if (!isCancelled()) {
					if (zipPost != null) {
						zipPost.onZIPPostExecute();
					}
				}
				break;
			case CompressStatus.ERROR:
				// A failed extraction is not reported to the listener as finished.
				Log.e("TAG", "解压失败:" + msg.getData().getString(CompressStatus.ERROR_COM));
				break;

			}
		}
	};

}
