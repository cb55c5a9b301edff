/*
 * Stand-in for the JiaoZi video player library (cn.jzvd), which no registry serves: a frame
 * holding Android's own VideoView, which plays through MediaPlayer. Players that were started are
 * kept in a static list so that releaseAllVideos() can stop them all.
 */
package cn.jzvd;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JZVideoPlayer extends FrameLayout {
    private static final List<JZVideoPlayer> LIVE_PLAYERS = new ArrayList<>();

    private VideoView videoView;
    private String url;

    public JZVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Sets the source; screen is the display mode, and this player only shows in place. */
    public void setUp(String url, int screen) {
        this.url = url;
    }

    /** Plays the source from its start; nothing happens without one. */
    public void startVideo() {
        if (TextUtils.isEmpty(url)) return;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        if (!LIVE_PLAYERS.contains(this)) LIVE_PLAYERS.add(this);
    }

    /** Stops every player that is playing and releases their media players. */
    public static void releaseAllVideos() {
        for (JZVideoPlayer player : new ArrayList<>(LIVE_PLAYERS)) {
            player.videoView.stopPlayback();
        }
        LIVE_PLAYERS.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (LIVE_PLAYERS.remove(this)) videoView.stopPlayback();
    }
}
