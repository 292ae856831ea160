/*
 * Extracts a zip archive with zip4j and reports progress through an Android Handler. The archive
 * is validated and given a fixed password if encrypted. It is then extracted in zip4j's own thread
 * while a second thread polls the progress monitor every 50 ms and posts CompressStatus messages.
 * That watcher thread also optionally deletes the archive afterwards.
 */
package com.wp.zip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtil {
	private final static String password = "ZIP_PASSWORD_PLACEHOLDER";

	/**
	 * 解压文件,提供Handler以获取实时的解压信息
	 * 
	 * @param zipFile zip文件
	 * @param filePath 解压后文件存放的地址
	 * @param handler
	 * @param isDeleteZip 是否删除zip文件
	 * @throws ZipException
	 */
	public static void unZipFileWithProgress(final File zipFile,
			final String filePath, final Handler handler, final boolean isDeleteZip)
			throws ZipException {
		ZipFile zFile = new ZipFile(zipFile);
		// set charset for zip file name
		zFile.setFileNameCharset("GBK");
		if (!zFile.isValidZipFile()) {
			throw new ZipException("压缩文件不合法,可能被损坏.");
		}
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		if (zFile.isEncrypted()) {
			zFile.setPassword(password);
		}

		final ProgressMonitor progressMonitor = zFile.getProgressMonitor();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// With no handler, no progress is reported, but the finally block still runs,
					// so the delay and the optional delete still happen.
					if (handler == null) {
						return;
					}
					handler.sendEmptyMessage(CompressStatus.START);

					while (true) {
						Thread.sleep(50);
						int precentDone = progressMonitor.getPercentDone();
						Bundle bundle = new Bundle();
						bundle.putInt(CompressStatus.PERCENT, precentDone);
						Message msg = new Message();
						msg.what = CompressStatus.HANDLING;
						msg.setData(bundle);

						handler.sendMessage(msg);

						// Polling stops once zip4j reports a failure, sent as ERROR, or is done at 100
						// percent. For example, a reading of 40 just sends HANDLING and the loop sleeps again.
						if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
							Message err = handler.obtainMessage(CompressStatus.ERROR);
							err.getData().putString(CompressStatus.ERROR_COM, String.valueOf(progressMonitor.getException()));
							handler.sendMessage(err);
							break;
						}
						if (precentDone >= 100 && progressMonitor.getState() == ProgressMonitor.STATE_READY) {
							handler.sendEmptyMessage(CompressStatus.COMPLETED);
							break;
						}

					}

				} catch (InterruptedException e) {
					Bundle bundle = new Bundle();
					bundle.putString(CompressStatus.ERROR_COM, e.getMessage());
					Message msg = new Message();
					msg.what = CompressStatus.ERROR;
					msg.setData(bundle);
					handler.sendMessage(msg);
					e.printStackTrace();
				} finally {
					try {
						// Waits 30 seconds after the loop ends before the optional delete.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isDeleteZip)
						zipFile.delete();
				}
			}
		});
		thread.start();
		// Run-in-thread mode lets extractAll return without waiting, leaving the watcher thread to
		// track completion.
		zFile.setRunInThread(true);
		zFile.extractAll(filePath);
	}

}
