package com.norbenix.vast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import xyz.synovan.UrlPreloader;
import xyz.synovan.VastLoader;
import xyz.synovan.VastLog;
import xyz.synovan.VastModel;

/**
 * Plays a VAST ad full screen: the media file of the VastModel in the "vast_model" extra. When
 * the video starts it calls the impression and start URLs, when it ends the complete URLs; a touch
 * on the video calls the click URLs and opens the click-through page. The close button shows once
 * the video has ended. The listener hears click, complete, a playback error (ERROR_PLAYBACK) and,
 * when the activity goes, dismiss.
 */
public class VASTActivity extends Activity {

    /**
     * Playback errors are 100 and up, which the load listener leaves alone.
     */
    public static final int ERROR_PLAYBACK = 102;

    private static final String TAG = "VASTActivity";

    /**
     * The listener of the ad that start() launched; one VAST ad plays at a time.
     */
    private static VastLoader.Listener pendingListener;

    private VastLoader.Listener listener;
    private VastModel model;
    private boolean started;

    /**
     * The context may be no Activity, so the activity starts in a new task.
     */
    public static void start(Context context, Intent intent, VastLoader.Listener listener) {
        pendingListener = listener;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (VastModel) getIntent().getSerializableExtra("vast_model");
        listener = pendingListener;
        pendingListener = null;
        if (model == null || listener == null) {
            VastLog.w(TAG, "no ad to play");
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final TextView closeButton = new TextView(this);
        closeButton.setText("Close");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setPadding(24, 24, 24, 24);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!started) {
                    started = true;
                    UrlPreloader.preloadAll(model.impressionUrls);
                    UrlPreloader.preloadAll(model.getTrackingUrls("start"));
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                UrlPreloader.preloadAll(model.getTrackingUrls("complete"));
                closeButton.setVisibility(View.VISIBLE);
                listener.onComplete();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VastLog.w(TAG, "playback error " + what + ", " + extra);
                listener.onError(ERROR_PLAYBACK);
                finish();
                return true;
            }
        });
        video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    click();
                }
                return true;
            }
        });
        video.setVideoURI(Uri.parse(model.mediaUrl));
        video.start();
    }

    private void click() {
        if (TextUtils.isEmpty(model.clickThroughUrl)) {
            return;
        }
        UrlPreloader.preloadAll(model.clickTrackingUrls);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.clickThroughUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            VastLog.w(TAG, "click-through: " + e);
        }
        listener.onClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
