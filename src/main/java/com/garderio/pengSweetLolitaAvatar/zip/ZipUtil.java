/*
 * Extracts a zip4j archive into a directory while a side thread reports progress to an Android
 * Handler. The archive is checked, the destination is made, and a password is applied if the
 * archive is encrypted. Then the poller starts and extractAll runs in zip4j's own thread, so the
 * method returns before extraction ends. Later completion and extraction errors arrive only as
 * Handler messages.
 */
package com.garderio.pengSweetLolitaAvatar.zip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtil {

	private static final String password = "12345678";// 压缩包的密码
	
    public static void unZipFileWithProgress(final File zipFile, final String path,
            final Handler handler,final boolean isDeleteZip) throws IOException, ZipException {
        ZipFile zFile = new ZipFile(zipFile);// 首先创建ZipFile指向磁盘上的.zip文件
        // Must be set before extraction so that entry names are decoded with it.
        zFile.setFileNameCharset("GBK");// 设置文件名编码，在GBK系统中需要设置
        if (!zFile.isValidZipFile()) {// 验证.zip文件是否合法，包括文件是否存在、是否为zip文件、是否被损坏等
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File destDir = new File(path);// 解压目录
        if (!destDir.exists()) {
        	destDir.mkdir();
        }
        if (zFile.isEncrypted()) {
        	zFile.setPassword(password);// 设置密码
        }
        final ProgressMonitor progressMonitor = zFile.getProgressMonitor();
        // Polls the monitor every 50 ms and posts the percent; it ends once zip4j is done at 100
        // percent, or with ERROR once zip4j reports a failure, and with a null handler nothing is
        // sent.
        new Thread(new Runnable() {
        	public void run() {
	        	try {
		        	if(handler!=null){
		        		handler.sendEmptyMessage(CompressStatus.START);
		        		
		        		while (true) {
		        			// At 50 ms per poll, a two-second extraction sends about 40 HANDLING
		        			// messages before the loop ends.
		        			Thread.sleep(50);// 轮询间隔
		        			int percentDone = progressMonitor.getPercentDone();//进度
		        			Bundle b = new Bundle();
		        			b.putInt(CompressStatus.PERCENT, percentDone);
		        			Message msg = new Message();
		        			msg.what = CompressStatus.HANDLING;
		        			msg.setData(b);
		        			handler.sendMessage(msg);
		        			// A failure ends the loop without COMPLETED, so the receiver sees only
		        			// the ERROR message.
		        			if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {// 解压失败
		        				Message err = handler.obtainMessage(CompressStatus.ERROR);
		        				err.getData().putString(CompressStatus.ERROR_COM, String.valueOf(progressMonitor.getException()));
		        				handler.sendMessage(err);
		        				return;
		        			}
		        			// Stops only when zip4j reports 100 percent and is idle again.
		        			if (percentDone >= 100 && progressMonitor.getState() == ProgressMonitor.STATE_READY){
		        				break;
		        			}
		        		}
		        		handler.sendEmptyMessage(CompressStatus.COMPLETED);
	        		}
		        } catch (InterruptedException e) {
		        	Bundle b = new Bundle();
        			b.putString(CompressStatus.ERROR_COM, e.getMessage());
        			Message msg = new Message();
        			msg.what = CompressStatus.ERROR;
        			msg.setData(b);
        			handler.sendMessage(msg);
		        	e.printStackTrace();
		        }finally{
		        	// Runs after success, error or interruption, and at once when handler is null:
		        	// after a one-second pause the archive is deleted if requested.
		        	try {
	                    Thread.sleep(1000);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	                if (isDeleteZip == true) {
	                    // 删除文件的方法
	                    zipFile.delete();
	                }
		        }
        	}
        }).start();
        // Must precede extractAll, which then returns at once while extraction runs in a zip4j
        // thread.
        zFile.setRunInThread(true);//在新的线程中执行解压
        zFile.extractAll(path);// 将文件抽出到解压目录(解压)

    }
}
