package com.zennoria.yzjapplication.sign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Plain list dialogs, e.g. the photo source choice of the settings screen.
 */
public class DialogUtils {

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Shows the items as a list; a tap closes the dialog and reports the item's position. An empty
     * title shows no title bar. The cancel listener may be null.
     */
    public static void showListDialog(Context context, String title, String[] items,
                                      DialogInterface.OnCancelListener cancelListener,
                                      final ItemSelectListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemSelected(which);
                }
            }
        });
        builder.setOnCancelListener(cancelListener);
        builder.show();
    }
}
