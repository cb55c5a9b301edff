package com.zennoria.yzjapplication.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Links and pictures handed to other apps: opening a link, the order source choice, saving a
 * cropped picture and sharing pictures through Android's share sheet.
 */
public class UrlOpener {

    /**
     * Opens the link in the app that handles it (Taobao, JD, PDD or the browser).
     */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the order sources below the anchor, as wide as it: Taobao always, JD when
     * ApiConfig.firstSourceFlag is set, PDD when secondSourceFlag is set. The tapped source's name
     * is written into textView.
     */
    public static void showSelectPopup(Activity activity, int width, View anchor, final TextView textView) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_order_source, null);
        final PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(((TextView) v).getText());
                popupWindow.dismiss();
            }
        };
        content.findViewById(R.id.tv_source_tb).setOnClickListener(listener);
        View jd = content.findViewById(R.id.tv_source_jd);
        jd.setOnClickListener(listener);
        jd.setVisibility(ApiConfig.firstSourceFlag != 0 ? View.VISIBLE : View.GONE);
        View pdd = content.findViewById(R.id.tv_source_pdd);
        pdd.setOnClickListener(listener);
        pdd.setVisibility(ApiConfig.secondSourceFlag != 0 ? View.VISIBLE : View.GONE);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Writes the bitmap into the shared pictures folder under fileName (PNG for a ".png" name,
     * JPEG otherwise) and returns its path, or "" when writing fails.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, fos)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Hands the files to Android's share sheet as images, through the app's FileProvider.
     */
    public static void shareImages(List<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
