/*
 * Starts Picasso requests that load an image into an ImageView in one of four ways: as loaded,
 * resized and centre-cropped, with rounded corners drawn by an inline Transformation, or from a
 * drawable resource. All four tag the request with the given context.
 */
package com.zennoria.yzjapplication.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Image loading over Picasso. An empty URL loads nothing. Each request is tagged with its context,
 * so ImageScrollListener can pause and resume the pictures of a screen while it flings.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // TextUtils.isEmpty covers both null and "", and in either case the view keeps whatever
        // image it already shows.
        if (TextUtils.isEmpty(url)) return;
        Picasso.with(context).load(url).tag(context).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(url)) return;
        // centerCrop needs the preceding resize. The image is scaled to cover width x height and
        // the overflow is cut off, so an 800x800 source into 200x100 loses its top and bottom.
        Picasso.with(context).load(url).tag(context).resize(width, height).centerCrop().into(imageView);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, final int radius) {
        if (TextUtils.isEmpty(url)) return;
        Picasso.with(context).load(url).tag(context).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // The output is a new ARGB_8888 bitmap of the same size, so the corners outside
                // the rounded rectangle stay transparent.
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                // Picasso requires a transformation that returns a new bitmap to recycle its
                // input, which is why the source is recycled here.
                source.recycle();
                return output;
            }

            @Override
            public String key() {
                // The key keeps cache entries apart by radius: the same URL gives "round10" at
                // radius 10 and "round20" at radius 20.
                return "round" + radius;
            }
        }).into(imageView);
    }

    /**
     * A resource id needs no empty check. This request is tagged with the context like the URL
     * loads.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        Picasso.with(context).load(resId).tag(context).into(imageView);
    }
}
