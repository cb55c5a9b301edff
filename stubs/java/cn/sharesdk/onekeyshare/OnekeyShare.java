/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), which no registry serves. The
 * content is handed to Android's own share sheet (ACTION_SEND); which app receives it is chosen
 * there, so the customizing callback sees the share sheet as the platform. A local image goes out
 * through the app's FileProvider (authority <package>.fileprovider).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    /** The platform name the callback sees: Android's share sheet. */
    private static final String SYSTEM_SHARE = "SystemShare";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback callback;

    /** Turns off sign-in through a platform's own app; the share sheet signs in nowhere. */
    public void disableSSOWhenAuthorize() {
    }

    /** The title. */
    public void setTitle(String title) {
        params.setTitle(title);
    }

    /** The path of a local image file. */
    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    /** The text. */
    public void setText(String text) {
        params.setText(text);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    /** Shows Android's share sheet with the content. */
    public void show(Context context) {
        if (callback != null) callback.onShare(new Platform(SYSTEM_SHARE), params);
        Intent intent = new Intent(Intent.ACTION_SEND);
        String imagePath = params.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imagePath));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(params.getTitle())) intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        if (!TextUtils.isEmpty(params.getText())) intent.putExtra(Intent.EXTRA_TEXT, params.getText());
        Intent chooser = Intent.createChooser(intent, params.getTitle());
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
