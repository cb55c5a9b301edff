/*
 * Builds a dialog from the dialog_coupon layout and fills its picture and text fields from a
 * decoded goods item. The three setters attach the screen's handlers to the close, detail and buy
 * buttons.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TBK_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

/**
 * Shows the good found from a copied Taobao code: picture, title, price, coupon and rebate, with
 * close, detail and buy buttons.
 */
public class CouponDialog extends Dialog {

    public CouponDialog(Context context, TBK_Bean.DataBean data) {
        super(context, R.style.mdialog);
        setContentView(R.layout.dialog_coupon);
        // With null data the layout shows unfilled. Otherwise the price texts are built by
        // concatenation, so a null field shows as "null" after its prefix.
        if (data != null) {
            ImageLoader.loadImage(context, data.getPict_url(), findViewById(R.id.coupon_img));
            ((TextView) findViewById(R.id.coupon_title)).setText(data.getTitle());
            ((TextView) findViewById(R.id.coupon_price)).setText("券后价 ¥" + data.getPrice());
            ((TextView) findViewById(R.id.coupon_quan)).setText("优惠券 ¥" + data.getQuan_price());
            ((TextView) findViewById(R.id.coupon_commission)).setText("返利 ¥" + data.getCommission());
        }
    }

    /**
     * The setters can call findViewById because the constructor has already set the content view.
     * Each call replaces that button's previous listener.
     */
    public void setCloseListener(View.OnClickListener listener) {
        findViewById(R.id.coupon_close).setOnClickListener(listener);
    }

    public void setDetailListener(View.OnClickListener listener) {
        findViewById(R.id.coupon_detail).setOnClickListener(listener);
    }

    public void setBuyListener(View.OnClickListener listener) {
        findViewById(R.id.coupon_buy).setOnClickListener(listener);
    }
}
