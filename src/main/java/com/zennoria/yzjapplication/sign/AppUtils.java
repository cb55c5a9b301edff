package com.zennoria.yzjapplication.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Small app-wide helpers: the comma-joined picture list of a goods bean, and the gallery copy of
 * a shared picture.
 */
public class AppUtils {

    /**
     * Joins the items with "," and no spaces, e.g. [a, b, c] gives "a,b,c".
     */
    public static String joinWithComma(List<String> items) {
        return TextUtils.join(",", items);
    }

    /**
     * Adds the bitmap to the system gallery and tells the media scanner about the saved file.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String imagePath) {
        File file = new File(imagePath);
        //插入系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        //通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
