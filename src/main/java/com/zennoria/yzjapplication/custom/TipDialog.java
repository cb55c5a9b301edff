package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

import org.json.JSONArray;

/**
 * The update prompt: lists the tips of the new version (the array may be null) with a cancel
 * and a confirm button.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, JSONArray tips) {
        super(context, R.style.mdialog);
        setContentView(R.layout.dialog_tip);
        StringBuilder text = new StringBuilder();
        if (tips != null) {
            for (int i = 0; i < tips.length(); i++) {
                if (text.length() > 0) text.append('\n');
                text.append(i + 1).append(". ").append(tips.optString(i));
            }
        }
        ((TextView) findViewById(R.id.tip_content)).setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.tip_cancel).setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.tip_confirm).setOnClickListener(listener);
    }
}
