/*
 * Converts photos for upload and storage. Bitmaps become Base64 JPEG text or are written into the
 * shared gallery through MediaStore, and a file can be read and turned upright by its EXIF
 * orientation.
 */
package com.zallavia.autophoto.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photo helpers: Base64 for the services, the gallery, and the rotation that the camera recorded.
 */
public class PhotoBitmapUtils {

    public static String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the cost of size, and NO_WRAP leaves out line
        // breaks so the text is one unbroken string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Gives the same result as encodeImage.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        return encodeImage(bitmap);
    }

    /**
     * Adds the photo to the gallery as a JPEG; true when it was written.
     */
    public static boolean savePhotoToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The millisecond time in the name keeps saves apart unless two happen in the same
        // millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "idphoto_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert returns null when the row cannot be created, and nothing is written then.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Returns the result of compress, which is false when encoding fails; the stream is
            // closed in either case.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.e("save photo: " + e);
            return false;
        }
    }

    /**
     * Reads the photo at path and turns it upright by its EXIF orientation.
     */
    public static Bitmap amendRotatePhoto(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Orientations other than the three plain rotations, such as the mirrored ones, leave
            // degree at 0, and so does a failed EXIF read.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtils.e("read exif: " + e);
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Passing true filters the result. For 90 or 270 degrees, width and height swap, so
        // 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
