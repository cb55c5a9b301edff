package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zennoria.yzjapplication.R;

/**
 * Asks the user to authorise the Taobao account (shown when checkauth fails); the confirm
 * button starts the authorisation through the screen's listener.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.mdialog);
        setContentView(R.layout.dialog_confirm);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        findViewById(R.id.confirm_cancel).setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        findViewById(R.id.confirm_ok).setOnClickListener(listener);
    }
}
