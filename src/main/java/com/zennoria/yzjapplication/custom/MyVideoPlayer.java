package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayer;

/**
 * The video player of the Video_Activity feed items; play() starts the source given to setUp.
 */
public class MyVideoPlayer extends JZVideoPlayer {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        startVideo();
    }
}
