/*
 * Runs an archive extraction from an AsyncTask and mirrors its progress onto an optional
 * ProgressBar. doInBackground starts ZipUtil, which posts START, HANDLING, COMPLETED and ERROR
 * messages to this task's handler. The handler republishes percentages through publishProgress and
 * calls the OnZIPPost listener on completion. The listener must be set before completion arrives,
 * since it is read only then.
 */
package com.garderio.pengSweetLolitaAvatar.zip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.garderio.pengSweetLolitaAvatar.interfaces.OnZIPPost;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jUtil;

public class ZipExtractorTaskPass extends AsyncTask<Void, Integer, Long> {
    private final String TAG = "ZipExtractorTask";
    private final File mInput;
    private final File mOutput;
    private final ProgressBar mProgressBar;
    private boolean mReplaceAll;
    private boolean mIsDeleteZip;
    private int mProgress = 0;//Zip的进度
    private OnZIPPost zipPost;//设置Zip的Post

    /**
     * Creates the output directory up front; a failure is only logged, not thrown.
     */
    public ZipExtractorTaskPass(String in, String out, ProgressBar progressBar,
            boolean replaceAll, boolean isDeleteZip) {
        mInput = new File(in);
        mOutput = new File(out);

        if (!mOutput.exists()) {
        if (!mOutput.mkdirs()) 
            Log.e(TAG, "Failed to make directories:" + mOutput.getAbsolutePath());
        }
        mProgressBar = progressBar;
        mReplaceAll = replaceAll;
        mIsDeleteZip = isDeleteZip;
    }
    

    @Override
    protected void onPreExecute() {
    	
    }
    
    @Override
    protected Long doInBackground(Void... params) {
    	// Extraction continues in a zip4j thread after this call returns, so the returned archive
    	// length does not mean the files are written yet; either exception instead yields 1.
    	try {
			ZipUtil.unZipFileWithProgress(mInput, (mOutput.getPath() + "/")
					, handler,mIsDeleteZip);
			return  Zip4jUtil.getFileLengh(mInput);
	    } catch (ZipException e1) {
	    	e1.printStackTrace();
		  	return (long) 1;
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	return (long) 1;
	    }
    }
    
    public void setZipPost(OnZIPPost zipPost){//获取Zip的Post
    	this.zipPost = zipPost;
    }
    
    @Override 
    protected void onPostExecute(Long result) {
	    
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Two values set the bar's maximum from the second one; a single value, the handler's
        // percent, sets the progress.
        if (mProgressBar == null)
            return;
        if (progress.length > 1) {
            int max = progress[1];
            mProgressBar.setMax(max);
        } else
            mProgressBar.setProgress(progress[0]);
    }
    
    
    /**
     * Built while the task is constructed, so it binds to that thread's Looper and runs
     * handleMessage there; that thread must have a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case CompressStatus.HANDLING :
                    Bundle b = msg.getData();
                    mProgress = b.getInt(CompressStatus.PERCENT);//zip进度
                    publishProgress(mProgress);
                    break;
                case CompressStatus.START :  
                    break;
                case CompressStatus.COMPLETED :
                	// A cancelled task skips the listener.
                	if (isCancelled()) {  
                        return;  
                    }
                	if(zipPost!=null){
            			zipPost.onZIPPostExecute();//zip结束后的执行动作
            		}
                    break;
                // A failed extraction is logged and never reported to the listener as finished.
                case CompressStatus.ERROR :
                	Log.e(TAG, "" + msg.getData().getString(CompressStatus.ERROR_COM));
                    break;
            }
        }
    };
}
