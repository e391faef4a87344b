package com.sc.basis.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the camera so it writes a photo to a new file in the app's external pictures directory.
 */
public class SystemPhoto {

    public static String goPhotoAlbum(Activity activity, int code) {
        // A file name from the current millisecond keeps successive shots apart.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a content URI from FileProvider. Its authority is the package name plus
        // ".fileprovider", and getUriForFile fails if no provider with that authority is declared.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        activity.startActivityForResult(intent, code);
        // The caller keeps this path to find the photo when the result for code arrives.
        return file.getAbsolutePath();
    }
}
