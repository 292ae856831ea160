/*
 * The crop screen that MengActivity starts for android.media.action.XJ (take a photo) or
 * android.media.action.XC (pick one from the album). It asks the system camera or picker for the
 * picture, crops its centre to aspectX:aspectY, scales it to outputX x outputY, writes it as a JPEG
 * in the app's files folder and returns its path under "path"; a cancelled pick returns
 * RESULT_CANCELED.
 */
package com.garderio.pengSweetLolitaAvatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.garderio.pengSweetLolitaAvatar.base.BaseActivity;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends BaseActivity {
    public static final String ACTION_CAMERA = "android.media.action.XJ";
    private static final int PICTURE = 1;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraFile = new File(Utils.getFilesDir(this), "camera.jpg");
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (ACTION_CAMERA.equals(getIntent().getAction())) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startActivityForResult(intent, PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = null;
        if (resultCode == RESULT_OK) {
            // The camera writes to cameraFile; the picker answers with the picture's uri.
            try {
                InputStream in = data != null && data.getData() != null
                        ? getContentResolver().openInputStream(data.getData()) : new FileInputStream(cameraFile);
                picture = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent in = getIntent();
            Bitmap crop = crop(picture, in.getIntExtra("aspectX", 1), in.getIntExtra("aspectY", 1),
                    in.getIntExtra("outputX", picture.getWidth()), in.getIntExtra("outputY", picture.getHeight()));
            String path = new File(Utils.getFilesDir(this), "crop.jpg").getPath();
            if (Utils.saveImageJPEG(crop, path)) {
                setResult(RESULT_OK, new Intent().putExtra("path", path));
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    /**
     * The largest centred part of the picture with the aspect aspectX:aspectY, scaled to
     * outputX x outputY.
     */
    private static Bitmap crop(Bitmap picture, int aspectX, int aspectY, int outputX, int outputY) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        Bitmap centre = Bitmap.createBitmap(picture, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(centre, outputX, outputY, true);
    }
}
