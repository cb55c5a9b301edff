/*
 * Lets the user crop an image and hands the result back as a saved file path. The source path
 * comes from the launching Intent and is decoded into the crop view by loadImage, starting with a
 * 1:1 frame. Ratio buttons switch between fixed 1:1, 4:3 and 3:4 frames or a free frame. The OK
 * button must be pressed before the done button: cropImage fills croppedBitmap and the preview,
 * and the done handler saves that bitmap and returns its path with RESULT_OK.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.sign.BitmapUtils;
import com.zennoria.yzjapplication.sign.UrlOpener;

public class New_Cropper_Activity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropView;
    private TextView squareRatioView, landscapeRatioView, portraitRatioView, freeRatioView;//正方
    private ImageView croppedPreview;//预览
    private UserConfig userConfig;
    private TextView doneButton, okButton;//完成
    private ImageView backButton;
    /**
     * Last crop taken by cropImage; stays null until a crop succeeds, which the done handler
     * checks before saving.
     */
    private Bitmap croppedBitmap;
    private String imgUrl;

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        // If this extra is missing or empty, loadImage skips decoding and the crop view stays
        // without an image.
        imgUrl = getIntent().getStringExtra("img_url");
        backButton = findViewById(R.id.img_back);
        doneButton = findViewById(R.id.pay_money);
        backButton.setOnClickListener(this);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        // The title-bar button with id pay_money is relabelled as the finish-cropping action, and
        // onClick handles it under that id.
        doneButton.setText("完成裁剪");
        okButton = findViewById(R.id.tet_ok);
        okButton.setOnClickListener(this);
        cropView = findViewById(R.id.cropper_img);
        croppedPreview = findViewById(R.id.img_newicon);
        squareRatioView = findViewById(R.id.tet_1);
        landscapeRatioView = findViewById(R.id.tet_2);
        portraitRatioView = findViewById(R.id.tet_3);
        freeRatioView = findViewById(R.id.tet);
        squareRatioView.setOnClickListener(this);
        landscapeRatioView.setOnClickListener(this);
        portraitRatioView.setOnClickListener(this);
        freeRatioView.setOnClickListener(this);
        loadImage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_cropper;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Locks the frame to 1:1 so the first frame matches the square option, then decodes a bitmap
     * sampled against 480x800 bounds; if decoding throws, the crop view keeps no image.
     */
    public void loadImage() {
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(1, 1);
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                Bitmap bit = BitmapUtils.decodeSampledBitmap(imgUrl, 480, 800);
                cropView.setImageBitmap(bit);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tet_1:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 1);
                break;
            case R.id.tet_2:
                cropView.setFixedAspectRatio(true);
                // setAspectRatio takes x then y, so 4,3 gives a frame wider than tall; the 3,4
                // case below is the reverse.
                cropView.setAspectRatio(4, 3);
                break;
            case R.id.tet_3:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 4);
                break;
            case R.id.tet:
                // Only clears the lock, so the frame can be dragged to any shape; picking a fixed
                // option sets both the lock and the ratio again.
                cropView.setFixedAspectRatio(false);
                break;
            case R.id.tet_ok:
                cropImage();
                break;
            case R.id.pay_money:
                // Saving needs a prior press of the OK button; without one the bitmap is null and
                // only a toast is shown.
                if (croppedBitmap != null) {
                    // A millisecond timestamp names the PNG; a non-empty returned path goes back
                    // to the caller as the "logo_url" extra, while an empty one shows the error
                    // toast and keeps the screen open.
                    String filePath = UrlOpener.saveBitmap(croppedBitmap, System.currentTimeMillis()+".png");
                    if (!TextUtils.isEmpty(filePath)) {
                        Intent intent = new Intent();
                        intent.putExtra("logo_url", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(activity, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "您还未裁剪出需要上传的图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /*
     * 裁剪图片并显示预览 */
    private void cropImage() {
        try {
            // Each press replaces the earlier crop with one from the current frame; if this
            // throws, the earlier bitmap and preview are left as they were.
            croppedBitmap = cropView.getCroppedImage();
            croppedPreview.setImageBitmap(croppedBitmap);
        } catch (Exception e) {
        }
    }
}
