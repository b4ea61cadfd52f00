/*
 * Drives one capture round trip: onCreate hands the system camera a FileProvider URI for a fixed
 * cache file, and onActivityResult reads that file back through PhotoBitmapUtils into the shared
 * AppConst.SourcePhoto before finishing.
 */
package com.zallavia.autophoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;

import java.io.File;

/**
 * Takes one picture with the system camera into a file, keeps it upright in AppConst.SourcePhoto and
 * returns RESULT_OK with an intent; a cancelled or failed shot returns RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity {
    private static final int TAKE_PHOTO = 1;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed name under the external cache, so each launch overwrites the previous shot.
        photoFile = new File(getExternalCacheDir(), "camera.jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is treated like a failed shot, and the file is only read when the
        // camera reported RESULT_OK.
        Bitmap photo = requestCode == TAKE_PHOTO && resultCode == RESULT_OK
                ? PhotoBitmapUtils.amendRotatePhoto(photoFile.getAbsolutePath()) : null;
        if (photo != null) {
            AppConst.SourcePhoto = photo;
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
