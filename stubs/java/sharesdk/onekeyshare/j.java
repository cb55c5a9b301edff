/*
 * Stand-in for ShareSDK's one-key share (sharesdk.onekeyshare), which no registry serves. The
 * content is handed to Android's own share sheet (ACTION_SEND); which app receives it is chosen
 * there, so the customizing callback sees the share sheet as the platform. A local image goes out
 * through the app's FileProvider (authority <package>.fileprovider).
 */
package sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

import cn.sharesdk.framework.Platform;

public class j {
    /** The platform name the callback sees: Android's share sheet. */
    private static final String SYSTEM_SHARE = "SystemShare";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private t callback;

    /** Called before the content is set; the share sheet needs no preparing. */
    public void a() {
    }

    /** The title. */
    public void a(String title) {
        params.setTitle(title);
    }

    /** The path of a local image file. */
    public void d(String imagePath) {
        params.setImagePath(imagePath);
    }

    /** The text. */
    public void h(String text) {
        params.setText(text);
    }

    public void a(t callback) {
        this.callback = callback;
    }

    /** Shows Android's share sheet with the content. */
    public void a(Context context) {
        if (callback != null) callback.a(new Platform(SYSTEM_SHARE), params);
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
