package com.sc.basis.utils;

import android.os.Environment;

import com.sc.basis.entity.FileEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Walks external storage recursively and turns every file into a FileEntity, newest first. Files
 * with a jpg, jpeg or png extension get type "1", all others "3". The walk runs on the calling
 * thread.
 */
public class SystemFindFile {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png");

    public static List<FileEntity> getAllWenDan() {
        List<File> files = new ArrayList<>();
        find(Environment.getExternalStorageDirectory(), files);
        // Sorts by last-modified time, descending.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        List<FileEntity> list = new ArrayList<>();
        for (File file : files) {
            FileEntity entity = new FileEntity();
            entity.name = file.getName();
            entity.url = file.getAbsolutePath();
            entity.imagetype = extension(file);
            entity.type = IMAGES.contains(entity.imagetype) ? "1" : "3";
            entity.size = file.length();
            entity.time = format.format(file.lastModified());
            list.add(entity);
        }
        return list;
    }

    private static void find(File dir, List<File> files) {
        // listFiles returns null for unreadable directories, and those are skipped.
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File file : list) {
            if (file.isDirectory()) {
                find(file, files);
            } else {
                files.add(file);
            }
        }
    }

    /**
     * Takes the text after the last dot, in lowercase. "a.b.PNG" gives "png", a name with no dot
     * gives "", and ".nomedia" gives "nomedia".
     */
    private static String extension(File file) {
        String name = file.getName();
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.ROOT);
    }
}
