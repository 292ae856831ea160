/*
 * Downloads a URL's content into a file named after the URL's last path segment, doing the network
 * copy in doInBackground and passing byte counts to the UI thread. download() opens the connection
 * and skips the copy when a file of the same length already exists. Otherwise it copies through a
 * FileOutputStream subclass whose write publishes the running total. onProgressUpdate tells the
 * two-value start call apart from the one-value progress calls, and onPostExecute notifies the
 * listener only for a non-negative result.
 */
package com.garderio.pengSweetLolitaAvatar.down;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.garderio.pengSweetLolitaAvatar.interfaces.OnDownPost;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL into a directory on a background thread, reporting byte progress to an
 * optional ProgressBar and notifying an OnDownPost listener when it finishes without error or
 * cancellation; a failed download leaves no partial file behind.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Long> {

	final private String TAG = "DownLoaderTask";
	private URL mUrl;
	private File mFile;
	private OnDownPost downPost;
	private ProgressBar mProgressBar;

	public DownLoaderTask(String url, String out,
			ProgressBar progressBar) {
		super();
		this.mProgressBar = progressBar;
		try {
			this.mUrl = new URL(url);
			String name = new File(this.mUrl.getFile()).getName();
			this.mFile = new File(out, name);
			Log.d(TAG,
					"out=" + out + ", name=" + name + ",mUrl.getFile()="
							+ mUrl.getFile());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Long doInBackground(Void... arg0) {
		return download();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mProgressBar == null) {
			return;
		}

		// two values: start of download with the total size (-1 when unknown)
		if (values.length > 1) {
			int max = values[1];
			if (max == -1) {
				mProgressBar.setIndeterminate(true);
			} else {
				mProgressBar.setMax(max);
			}
		} else {
			// A single value is the cumulative number of bytes written so far, sent from
			// ProgressReportingOutputStream.write.
			mProgressBar.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		// A result of 0 means the file was already complete and still notifies the listener; -1
		// from a failed copy does not.
		if (isCancelled() || result < 0) {
			return;
		}
		if (downPost != null) {
			downPost.onDownPostExecute();
		}
	}

	public void setDownPost(OnDownPost downPost) {
		this.downPost = downPost;
	}

	/**
	 * Returns 0 when the download is skipped, the number of bytes copied on success, or -1 after
	 * any IOException.
	 */
	private long download() {
		URLConnection connection;
		int bytesCopied = 0;
		try {
			connection = mUrl.openConnection();
			int length = connection.getContentLength();
			// getContentLength gives -1 when the size is unknown, which never equals a file
			// length, so such a download always runs; a 2048-byte response with a 2048-byte file
			// on disk is skipped.
			if (mFile.exists() && length == mFile.length()) {
				Log.d(TAG, "file " + mFile.getName() + " already exits!!");
				return 0;
			}
			mOutputStream = new ProgressReportingOutputStream(mFile);
			// This two-value call sets the bar's max to length, or makes the bar indeterminate
			// when length is -1.
			publishProgress(0, length);
			bytesCopied = copy(connection.getInputStream(), mOutputStream);
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			bytesCopied = -1;
		}
		if (bytesCopied < 0 && mOutputStream != null) {// 下载失败,删除不完整的文件
			Utils.closeQuietly(mOutputStream);
			mFile.delete();
		}
		return bytesCopied;
	}

	/**
	 * Returns the number of bytes copied, or -1 after a read or write error. Both streams are
	 * closed even after an error.
	 */
	private int copy(InputStream input, OutputStream output) {
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		// Each read returns at most BUFFER_SIZE bytes, so every write that reaches the reporting
		// stream, and every progress update, covers at most 8 KiB.
		BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		int count = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			count = -1;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	private ProgressReportingOutputStream mOutputStream;
	/**
	 * The running byte total, which every write call adds to before publishing it.
	 */
	private int mProgress = 0;
	private static final int BUFFER_SIZE = 8 * 1024;

	private final class ProgressReportingOutputStream extends FileOutputStream {

		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			super.write(buffer, byteOffset, byteCount);
			mProgress += byteCount;
			publishProgress(mProgress);
		}

	}
}
