/*
 * Reads text from the app's assets or the file system, copies asset files and directory trees out
 * to storage, and parses a comma-separated layout file into ImageInfo entries keyed by icon path.
 * copyAssetsDir walks the asset tree recursively, skips files already present under iconPath, and
 * posts progress counts to the handler given to the constructor. The parsed layout is kept in a
 * static map that every instance shares, set with setImgInfoMap and read with getImgInfo.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.garderio.pengSweetLolitaAvatar.data.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
    private Context context;
    private int copyFileNum = 0;
    private String iconPath;
    private Handler mHandler;
    private final int UPINITING = -1003;
    /**
     * Static, so one map serves the whole process; setImgInfoMap replaces it by reference.
     */
    private static ArrayMap<String, ImageInfo> listMap = new ArrayMap<>();
    
    public AssetUtils(Context context, String iconPath, Handler mHandler){
        this.context = context;
        this.iconPath = iconPath;
        this.mHandler = mHandler;
    }
    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8;
     * getStringFromSdCard does the same for a file-system path.
     */
    public String getStringFromAssets(String fileName) throws Exception {
        InputStream inputStream = context.getAssets().open(fileName);
        int BUFFER_SIZE = 4 * 1024;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = inputStream.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        inputStream.close();
        return new String(outStream.toByteArray(), "utf-8");
    }

    public String getStringFromSdCard(String fileName) throws Exception {
        File file = new File(fileName);
        FileInputStream inputStream = new FileInputStream(file);
        int BUFFER_SIZE = 4 * 1024;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = inputStream.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        inputStream.close();
        return new String(outStream.toByteArray(), "utf-8");
    }

    /**
     * The target is desPath joined with fileName, which may include asset subdirectories, so those
     * directories must already exist; copyAssetsDir creates them first. Returns true only after
     * the whole file is written and false on any IOException; the writability check is only
     * logged.
     */
    public boolean copyAssetData(String fileName, String desPath) {
        boolean re = false;
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            File sdFile = Environment.getExternalStorageDirectory();
            boolean can_write = sdFile.canWrite();
            LogUtil.e("copyAssetData", "copyPathCan_write:" + can_write);
            String coPath = desPath + File.separator + fileName;
            LogUtil.e("copyAssetData", "copyToPath:" + coPath);
            myInput = context.getAssets().open(fileName);
            myOutput = new FileOutputStream(coPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myInput.close();
            re = true;
        } catch (IOException e) {
            e.printStackTrace();
            Utils.closeQuietly(myOutput);
            Utils.closeQuietly(myInput);
            return re;
        }
        return re;
    }

    /**
     * Returns the number of files copied by this call and its recursive calls; files whose path
     * already exists under iconPath are skipped and not counted, nor are failed copies. When
     * isInited is false, each copy also advances copyFileNum, which persists across calls on this
     * instance, and sends it in a UPINITING message so the handler can show running progress.
     */
    public int copyAssetsDir(String filesDir, String copyToDir, Boolean isInited) {
        int fileNumbers = 0;
        try {
            File f = new File(copyToDir + File.separator + filesDir);
            // Creates the mirror directory before its files are copied, because copyAssetData does
            // not create parent directories.
            if (!f.exists() && !f.isDirectory()) {
                f.mkdirs();
            }
            String[] filenames = context.getAssets().list(filesDir);
            for (String filename : filenames) {
                String name = filesDir + File.separator + filename;
                try {
                    // opening fails for a directory, which is then copied recursively
                    InputStream inputStream = context.getAssets().open(name);
                    inputStream.close();
                    String hasPath = iconPath + "/" + name;
                    if (!((new File(hasPath)).exists())) {
                        if (!copyAssetData(name, copyToDir)) {
                            continue;
                        }
                        fileNumbers++;
                        if(!isInited){
                            copyFileNum++;
                            Message msg = new Message();
                            msg.what = UPINITING;
                            msg.obj = copyFileNum;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    fileNumbers += copyAssetsDir(name, copyToDir, isInited);
                }
            }
        } catch (IOException e) {
            return fileNumbers;
        }
        return fileNumbers;
    }
    
    /**
     * Counts files with the same open-or-recurse probe as copyAssetsDir, without copying anything;
     * a directory whose listing fails adds only what was counted before the failure.
     */
    public int getAssetsFileNumber(String filesDir) {
        int fileNumbers = 0;
        try {
            String[] filenames = context.getAssets().list(filesDir);
            for (String filename : filenames) {
                String name = filesDir + File.separator + filename;
                try {
                    InputStream inputStream = context.getAssets().open(name);
                    inputStream.close();
                    fileNumbers++;
                } catch (Exception e) {
                    fileNumbers += getAssetsFileNumber(name);
                }
            }
        } catch (IOException e) {
        }
        LogUtil.e("copyAssetsFiles", "fileNumbers: " + fileNumbers);
        return fileNumbers;
    }
    
    /**
     * Each line must read name,x,y,w,h with integer fields; 75 is added to y, and the key is the
     * icon directory plus name. For example, "a.png,10,20,100,50" maps to ImageInfo(10, 95, 100,
     * 50). The last field is trimmed so a trailing carriage return still parses; a blank line
     * inside the file or a non-numeric field throws out of this method.
     */
    public ArrayMap<String, ImageInfo> getArrayMap(String filePath) throws Exception{
        ArrayMap<String, ImageInfo> list = new ArrayMap<>();
        String str = getStringFromSdCard(filePath);
        String[] ls = str.split("\n");
        String rootPath = Utils.getFilesDirPath(context) + "/icon/icon/";
        for(int i = 0; i < ls.length; i++){
            System.out.println(ls[i]);
            String info[] = ls[i].split(",");
            int x = Integer.parseInt(info[1]);
            int y = Integer.parseInt(info[2]) + 75;
            int w = Integer.parseInt(info[3]);
            int h = Integer.parseInt(info[4].trim());
            list.put(rootPath + info[0], new ImageInfo(x, y, w, h));
        }
        
        return list;
    }
    
    public static ArrayMap<String, ImageInfo> getImgInfos(){
        return listMap;
    }
    
    /**
     * Unknown keys get a fixed default instead of null; its y of 75 matches the offset getArrayMap
     * adds.
     */
    public static ImageInfo getImgInfo(String key){
        ImageInfo info = listMap.get(key);
        if(info == null){
            info = new ImageInfo(0, 75, 720, 675);
        }
        return info;
    }
    
    public static void setImgInfoMap(ArrayMap<String, ImageInfo> tList){
        listMap = tList;
    }
}
