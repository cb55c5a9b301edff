/*
 * Screen that prepares a goods share: it shows the pictures from the "imgList" extra as thumbnails
 * and builds a text from the "goodsBean" extra. Copy puts that text on the clipboard. Share
 * downloads every picture through Picasso, saves each one with ImageSaver, and tracks pending
 * loads in targets and finished files in imageFiles. When the last load reports back, the saved
 * files go to UrlOpener.shareImages, or a failure toast appears if none were saved.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.sign.ImageSaver;
import com.zennoria.yzjapplication.sign.UrlOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods share screen, opened with extras "imgList" and "goodsBean": shows the pictures and the
 * share text (title, prices, coupon link, and for Taobao goods the tb_model code and share_url
 * that coupon/buy left in UserConfig), copies the text and shares the pictures.
 */
public class GoodsShareActivity extends BaseActivity {

    /**
     * Never null after initViews, so sharePictures can test isEmpty directly.
     */
    private List<String> imgList;
    private TextView shareText;
    // Picasso keeps targets weakly, so they are held here until every picture has arrived
    private List<Target> targets = new ArrayList<>();
    /**
     * Files saved during the current share run. It is cleared at the start of each run.
     */
    private List<File> imageFiles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_share;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("创建分享");
        findView(R.id.tx_copy).setOnClickListener(this);
        findView(R.id.tx_share).setOnClickListener(this);
        shareText = findView(R.id.tx_share_text);
        imgList = getIntent().getStringArrayListExtra("imgList");
        // A missing extra becomes an empty list, which shows no thumbnails and makes share answer
        // with the "no pictures" toast.
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        LinearLayout picLayout = findView(R.id.lin_pics);
        for (String url : imgList) {
            ImageView imageView = new ImageView(this);
            // Each thumbnail is 300x300 pixels with 6 pixels of horizontal padding, and is loaded
            // at the same size.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
            imageView.setPadding(6, 0, 6, 0);
            ImageLoader.loadImage(this, url, imageView, 300, 300);
            picLayout.addView(imageView);
        }
        CommodyList.DataBean goods = (CommodyList.DataBean) getIntent().getSerializableExtra("goodsBean");
        // Without a goodsBean the share text keeps whatever the layout defines.
        if (goods != null) {
            shareText.setText(buildShareText(goods, UserConfig.instance()));
        }
    }

    /** Taobao goods (ctype 1/2) carry the code and links of coupon/buy; JD/PDD their coupon link. */
    private String buildShareText(CommodyList.DataBean goods, UserConfig config) {
        // ctype 1 and 2 take the Taobao branch. For example, ctype 3 uses the item's own quan_link
        // and gets no tb_model or detail lines.
        boolean taobao = goods.getCtype() <= 2;
        StringBuilder text = new StringBuilder(goods.getTitle())
                .append("\n【原价】¥").append(goods.getOrg_Price())
                .append("\n【券后价】¥").append(goods.getPrice())
                .append("\n【领券】").append(taobao ? config.coupon_short_url : goods.getQuan_link());
        if (taobao) {
            text.append("\n复制这条信息").append(config.tb_model).append("，打开【手机淘宝】即可领券购买");
            // The detail line is added only when share_url holds text, so an empty value leaves no
            // dangling 【详情】 label.
            if (!TextUtils.isEmpty(config.share_url)) {
                text.append("\n【详情】").append(config.share_url);
            }
        }
        return text.toString();
    }

    /** Loads every picture, saves it, and hands the files to the share sheet once all are in. */
    private void sharePictures() {
        if (imgList.isEmpty()) {
            showToast("暂无可分享的图片");
            return;
        }
        showLoading(this, getString(R.string.do_share));
        // Both lists are reset so the results of an earlier run are not shared again.
        targets.clear();
        imageFiles.clear();
        for (int i = 0; i < imgList.size(); i++) {
            // Names run JPG_GS0, JPG_GS1 and so on by position, so pictures in one run do not
            // overwrite each other.
            final String name = "JPG_GS" + i;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    String path = ImageSaver.saveBitmap(activity, bitmap, name);
                    // An empty saved path counts as a failed picture, but it still reports in so
                    // the run can finish.
                    onPictureDone(this, TextUtils.isEmpty(path) ? null : new File(path));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    onPictureDone(this, null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The target is listed before loading starts. A load that completes at once can then
            // remove it, and the count stays correct.
            targets.add(target);
            Picasso.with(this).load(imgList.get(i)).into(target);
        }
    }

    /**
     * Completion is counted by removing each target as it reports. The run ends when the list is
     * empty. For example, with 3 pictures where 1 fails, the third report empties targets and the
     * 2 saved files are shared.
     */
    private void onPictureDone(Target target, File file) {
        if (file != null) {
            imageFiles.add(file);
        }
        targets.remove(target);
        if (targets.isEmpty()) {
            dismissLoading();
            // Reached only when every picture failed to load or save.
            if (imageFiles.isEmpty()) {
                showToast("图片加载失败，请重试");
            } else {
                UrlOpener.shareImages(imageFiles, this);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_copy:
                copyToClipboard(shareText.getText().toString());
                break;
            case R.id.tx_share:
                sharePictures();
                break;
        }
    }
}
