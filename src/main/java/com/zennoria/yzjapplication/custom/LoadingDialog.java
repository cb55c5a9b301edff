package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

/**
 * A spinning progress with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.mdialog);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.loading_msg)).setText(msg);
        setCanceledOnTouchOutside(false);
    }
}
