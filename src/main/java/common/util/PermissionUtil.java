package common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.hotspot.CancelClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions, their denial message, and the pictures that the granted storage permission
 * lets the app read.
 */
public class PermissionUtil {

    /**
     * Answers whether all permissions are granted, and asks for the missing ones under requestCode;
     * the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Tells the user which permission was denied; the cancel button only toasts.
     */
    public static void showPermissionDenied(Activity activity, String permission) {
        new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage("缺少权限：" + permission + "，请在系统设置中允许后重试")
                .setNegativeButton("取消", new CancelClickListener(activity))
                .show();
    }

    /**
     * Every picture in the media store, as maps with "filename", "filepath" and "filesize" (a Long).
     */
    public static ArrayList<Map<String, Object>> loadImages(Context context) {
        ArrayList<Map<String, Object>> images = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(externalContentUri, null, null, null,
                MediaStore.Images.Media.TITLE);
        while (cursor.moveToNext()) {
            Map<String, Object> item = new HashMap<>();
            item.put("filename", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            item.put("filepath", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            item.put("filesize", cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
            images.add(item);
        }
        cursor.close();
        return images;
    }
}
