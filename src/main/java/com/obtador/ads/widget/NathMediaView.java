/*
 * Plays a video ad described by a bid inside an Android FrameLayout and reports its progress and
 * clicks. It also shows mute and replay controls, an optional bottom info strip, and an end card
 * or cover image once the video finishes. The setters must run before bindBid, because bindBid
 * reads flags such as showVolume and showBottomView while it inflates the layout, parses the bid
 * into adData, wires every listener and sets the video URI. The first onPrepared starts a 500 ms
 * timer that updates the progress bar, gates clicks during the delay window and fires the quartile
 * trackers. onCompletion reports once and shows the end screen, and onDetachedFromWindow stops the
 * timer. The timer task and the click handlers all share the completed, withinDelay and
 * clickDuringDelay flags.
 */
package com.obtador.ads.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obtador.ads.NathRewardedVideoAdListener;
import com.obtador.ads.R;
import com.taurusx.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import xyz.synovan.BidButton;
import xyz.synovan.BidImages;
import xyz.synovan.BidResponse;
import xyz.synovan.BottomInfoView;
import xyz.synovan.BrowserClickHandler;
import xyz.synovan.DownloadClickHandler;
import xyz.synovan.EndCardInfoView;
import xyz.synovan.EventReporter;
import xyz.synovan.ImageLoader;
import xyz.synovan.TrackingReporter;
import xyz.synovan.VideoAdData;
import xyz.synovan.VideoAdParser;
import xyz.synovan.VideoCache;

public class NathMediaView extends FrameLayout {

    private Context context;

    /**
     * Parsed from the bid in bindBid. It supplies actionType, coverUrl, videoUrl and every tracker
     * list, so the click handlers, reportClick and the listeners all rely on bindBid having run
     * first.
     */
    private VideoAdData adData;

    /**
     * Set on the first onPrepared only. This ensures the progress timer, event 620, the start
     * trackers and onVideoStart happen once, even if the player is prepared again later.
     */
    private boolean progressStarted;
    private Timer progressTimer;
    private TimerTask progressTask;
    private ProgressBar progressBar;
    CustomViedoView videoView;
    MediaPlayer mediaPlayer;
    ImageView muteButton;
    ImageView pauseButton;
    ImageView endCardImage;
    /**
     * Filled by a background thread started in bindBid. If the video completes before that load
     * finishes, the field is still null and no cover image is shown.
     */
    Bitmap endCardBitmap;
    private ImageView loadingView;
    private RotateAnimation loadingAnimation;
    private LinearLayout endCardView;
    private LinearLayout bottomView;
    private BottomInfoView bottomInfo;
    private EndCardInfoView endCardInfo;

    private boolean hideEndCard;
    /**
     * Set for every actionType other than 2, whether or not an end card view was actually built.
     */
    private boolean hasEndCard;

    /**
     * Each quartile flag guards its tracker list, so that list is sent at most once for the life
     * of this view.
     */
    private boolean firstQuartileReported;
    private boolean midPointReported;
    private boolean thirdQuartileReported;
    private boolean completionReported;
    /**
     * Limits click trackers and event 360 to one report per view. onAdClicked still fires on every
     * click.
     */
    boolean clickReported;

    public NathRewardedVideoAdListener adListener;
    private PlayListener playListener;

    /**
     * Only read in onPrepared. A positive value makes playback seek there instead of starting from
     * zero, and the reset to -1 makes that happen only once.
     */
    private int seekPosition;
    private boolean muted = false;
    /**
     * When false, reportClick skips trackers and event 360 but still notifies adListener.
     */
    private boolean needReportClickTrack = true;
    /**
     * Only consulted by the video surface's touch listener. The end card and bottom view handlers
     * ignore it.
     */
    boolean needHandleClick = true;
    private boolean reportCloseListener = false;
    private boolean showVolume = true;
    /**
     * When true, onCompletion restarts playback instead of showing the end screen. The completion
     * report is still sent only once.
     */
    private boolean loopPlayback = false;
    private boolean showReplay = true;
    private boolean showBottomView = false;
    /**
     * Milliseconds of playback during which clicks are held back, read afresh on every timer tick.
     * A value of 0 never holds clicks, and -1 holds them for the whole video.
     */
    int delayTime = 0;
    /**
     * Set by the first click attempted inside the delay window. The next tick then clears
     * withinDelay, so a second click goes through. For example, with delayTime 3000, a click at
     * 1000 ms is swallowed, and a click after the next tick is handled.
     */
    boolean clickDuringDelay;
    boolean withinDelay;
    /**
     * Set by onCompletion and cleared by playVideo. While set, the timer task skips its updates,
     * and a new onPrepared seeks to the end instead of playing.
     */
    boolean completed;
    /**
     * While true, onSeekComplete does not start playback. A fresh start through playVideo clears
     * it.
     */
    private boolean seekHandled;

    /**
     * Each NathMediaView keeps its own bid, used by getBid and all of its click handlers.
     */
    BidResponse bid;

    public NathMediaView(Context context) {
        this(context, null);
    }

    private NathMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NathMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setBidResponse(BidResponse bidResponse) {
        bid = bidResponse;
    }

    public void setShowVolume(boolean showVolume) {
        this.showVolume = showVolume;
    }

    public void setShowReplay(boolean showReplay) {
        this.showReplay = showReplay;
    }

    public void setShowBottomView(boolean showBottomView) {
        this.showBottomView = showBottomView;
    }

    public void setReportCloseListener(boolean reportCloseListener) {
        this.reportCloseListener = reportCloseListener;
    }

    /**
     * Returns -1 until onPrepared has stored the player, and also when the player call throws.
     */
    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Can be changed at any time, because the timer task reads delayTime on every tick.
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public interface PlayListener {

    }

    /**
     * After completion the view is resumed rather than started. completed is cleared first, so a
     * later onPrepared plays instead of seeking to the end.
     */
    public final void playVideo() {
        if (completed) {
            completed = false;
            videoView.resume();
        } else {
            videoView.start();
            seekHandled = false;
        }
    }

    /**
     * muted is stored even when no player exists yet, and onPrepared applies it through
     * setMute(muted). The mute button's selected state means sound is on, so muting deselects it.
     * Exceptions from setVolume are caught and only printed.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
        if (mediaPlayer != null) {
            try {
                if (mute) {
                    mediaPlayer.setVolume(0, 0);
                    if (showVolume) {
                        muteButton.setSelected(false);
                    }
                } else {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    if (showVolume) {
                        muteButton.setSelected(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BidResponse getBid() {
        return bid;
    }

    /**
     * Must run after the show and delay setters, and it overwrites any bid given to
     * setBidResponse. The three info areas share one click rule. Inside the delay window, a click
     * is only recorded. Otherwise reportClick runs, then actionType 2 opens the deep link if one
     * is present or else the landing page, and actionType 1 goes to DownloadClickHandler. Any
     * other actionType is only reported.
     */
    public final void bindBid(final BidResponse bidResponse) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_nath_ads_mediaview, this);
        bid = bidResponse;
        adData = VideoAdParser.parse(context, bid);

        muteButton = findViewById(R.id.media_view_mute);
        if (!showVolume) {
            muteButton.setVisibility(GONE);
        } else {
            muteButton.setVisibility(VISIBLE);
            // The button starts selected when sound is on, matching the meaning setMute gives to
            // the selected state.
            muteButton.setSelected(!muted);
            // Acts only on ACTION_UP and consumes every event. A selected button (sound on) mutes,
            // and an unselected one unmutes. Touches are ignored until onPrepared has supplied the
            // player.
            muteButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (null != mediaPlayer) {
                            try {
                                if (muteButton.isSelected()) {
                                    setMute(true);
                                } else {
                                    setMute(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            });
        }

        pauseButton = findViewById(R.id.media_view_pause);
        // Reacts to any touch event, not just a finished tap. After completion it serves as
        // replay: playVideo sees completed and resumes the view.
        pauseButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pauseButton.setVisibility(GONE);
                if (mediaPlayer != null) {
                    playVideo();
                }
                return true;
            }
        });
        endCardImage = findViewById(R.id.media_end_cover);
        endCardImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withinDelay) {
                    clickDuringDelay = true;
                    return;
                }
                reportClick();
                if (adData.actionType == 2) {
                    if (!TextUtils.isEmpty(bid.deepLink)) {
                        BrowserClickHandler.openDeepLink(context, bid);
                    } else {
                        BrowserClickHandler.openLandingPage(context, bid);
                    }
                } else if (adData.actionType == 1) {
                    DownloadClickHandler.handle(context, bid);
                }
            }
        });
        endCardView = findViewById(R.id.end_cover_view);
        // An end card is built only for actionType other than 2, and only if the title, button
        // title or button description is non-empty. A description alone leaves the view hidden.
        if (adData.actionType == 2) {
            endCardView.setVisibility(GONE);
        } else {
            hasEndCard = true;
            BidImages images = bid.images;
            BidButton button = bid.button;
            String title = TextUtils.isEmpty(bid.title) ? "" : bid.title;
            String desc = TextUtils.isEmpty(bid.description) ? "" : bid.description;
            int align = bid.align;
            String icon = "";
            String image = "";
            if (images != null) {
                icon = TextUtils.isEmpty(images.icon) ? "" : images.icon;
                image = TextUtils.isEmpty(images.image) ? "" : images.image;
            }
            String buttonTitle = "";
            String buttonDesc = "";
            if (button != null) {
                buttonTitle = TextUtils.isEmpty(button.title) ? "" : button.title;
                buttonDesc = TextUtils.isEmpty(button.description) ? "" : button.description;
            }
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(buttonTitle) && TextUtils.isEmpty(buttonDesc)) {
                endCardView.setVisibility(GONE);
            } else {
                endCardInfo = new EndCardInfoView(getContext());
                endCardInfo.bind(title, buttonTitle, buttonDesc, icon, image, desc, align);
                endCardView.addView(endCardInfo);
                endCardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (withinDelay) {
                            clickDuringDelay = true;
                            return;
                        }
                        reportClick();
                        // With align 0 the usual routing applies. With any other align, a deep
                        // link is never opened here. For example, with align 1 and a non-empty
                        // deepLink, the click is only reported.
                        if (bid.align == 0) {
                            if (adData.actionType == 2) {
                                if (!TextUtils.isEmpty(bid.deepLink)) {
                                    BrowserClickHandler.openDeepLink(context, bid);
                                } else {
                                    BrowserClickHandler.openLandingPage(context, bid);
                                }
                            } else if (adData.actionType == 1) {
                                DownloadClickHandler.handle(context, bid);
                            }
                        } else {
                            if (TextUtils.isEmpty(bid.deepLink)) {
                                if (adData.actionType == 2) {
                                    BrowserClickHandler.openLandingPage(context, bid);
                                } else if (adData.actionType == 1) {
                                    DownloadClickHandler.handle(context, bid);
                                }
                            }
                        }
                    }
                });
            }
        }

        // The cover image is loaded off the main thread, and the result is just assigned to
        // endCardBitmap for onCompletion to read later.
        if (adData != null) {
            final String coverUrl = adData.coverUrl;
            if (!TextUtils.isEmpty(coverUrl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        endCardBitmap = ImageLoader.loadBitmap(coverUrl);
                    }
                }).start();
            }
        }

        bottomView = findViewById(R.id.media_bottom_view);
        // The bottom strip appears only if setShowBottomView(true) ran before bindBid, actionType
        // is not 2, and some title or button text exists. This is the same text test as the end
        // card.
        if (!showBottomView) {
            bottomView.setVisibility(GONE);
        } else {
            if (adData.actionType == 2) {
                bottomView.setVisibility(GONE);
            } else {
                BidImages images = bid.images;
                BidButton button = bid.button;
                String title = TextUtils.isEmpty(bid.title) ? "" : bid.title;
                String desc = TextUtils.isEmpty(bid.description) ? "" : bid.description;
                int align = bid.align;
                String icon = "";
                String image = "";
                if (images != null) {
                    icon = TextUtils.isEmpty(images.icon) ? "" : images.icon;
                    image = TextUtils.isEmpty(images.image) ? "" : images.image;
                }
                String buttonTitle = "";
                String buttonDesc = "";
                if (button != null) {
                    buttonTitle = TextUtils.isEmpty(button.title) ? "" : button.title;
                    buttonDesc = TextUtils.isEmpty(button.description) ? "" : button.description;
                }
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(buttonTitle) && TextUtils.isEmpty(buttonDesc)) {
                    bottomView.setVisibility(GONE);
                } else {
                    bottomInfo = new BottomInfoView(getContext());
                    bottomInfo.bind(title, buttonTitle, buttonDesc, icon, image, desc, align);
                    bottomView.addView(bottomInfo);
                    bottomView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (withinDelay) {
                                clickDuringDelay = true;
                                return;
                            }
                            reportClick();
                            if (adData.actionType == 2) {
                                if (!TextUtils.isEmpty(bid.deepLink)) {
                                    BrowserClickHandler.openDeepLink(context, bid);
                                } else {
                                    BrowserClickHandler.openLandingPage(context, bid);
                                }
                            } else if (adData.actionType == 1) {
                                DownloadClickHandler.handle(context, bid);
                            }
                        }
                    });
                }
            }
        }

        loadingView = findViewById(R.id.media_video_loading);
        // A cached video skips the spinner. Otherwise the spinner turns once per second around its
        // centre and repeats indefinitely (-1) until onPrepared or onError hides it.
        if (VideoCache.getInstance().isCached(context, adData.videoUrl)) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            loadingAnimation.setFillAfter(false);
            loadingAnimation.setDuration(1000L);
            loadingAnimation.setRepeatCount(-1);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingView.setAnimation(loadingAnimation);
            loadingView.startAnimation(loadingAnimation);
        }

        videoView = findViewById(R.id.media_view_videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // From here on, getDuration, setMute and the mute button can reach the player.
                mediaPlayer = mp;
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
                // If the video was prepared again after it had completed, it seeks to the end and
                // leaves the end screen in place instead of hiding it and restarting.
                if (completed) {
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                    return;
                }
                if (pauseButton.getVisibility() == View.VISIBLE) {
                    pauseButton.setVisibility(View.GONE);
                }
                if (endCardImage.getVisibility() == View.VISIBLE) {
                    endCardImage.setVisibility(View.GONE);
                }
                if (endCardView.getVisibility() == View.VISIBLE) {
                    endCardView.setVisibility(View.GONE);
                }
                if (showVolume) {
                    muteButton.setVisibility(View.VISIBLE);
                }
                setMute(muted);
                // Playback after a seek starts here. The seekTo(seekPosition) below does not play
                // by itself but leads to this callback, which calls playVideo.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (seekHandled) {
                            return;
                        }
                        LogUtil.d("ExchangeMediaView", "seekComplete");
                        playVideo();
                    }
                });
                LogUtil.d("ExchangeMediaView", "onPrepared, duration: " + mp.getDuration());
                if (!progressStarted) {
                    EventReporter.report(context, 620, null, bid);
                    progressStarted = true;
                    progressBar = findViewById(R.id.media_view_progress);
                    // The progress bar's scale is the video length in milliseconds, so setProgress
                    // can take positions directly.
                    progressBar.setMax(videoView.getDuration());
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!completed) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int position = videoView.getCurrentPosition();
                                        // Clicks are held back until the delay time has passed
                                        if ((position > 0 && position < delayTime && !clickDuringDelay) || delayTime == -1) {
                                            withinDelay = true;
                                        } else {
                                            withinDelay = false;
                                        }
                                        // alpha is the fraction played. For example, 16000 ms of a
                                        // 30000 ms video gives 0.533, which falls in the midpoint
                                        // branch. The thresholds are checked from the highest
                                        // down, so a tick that jumps from 0.2 to 0.8 fires only
                                        // the third quartile. Later ticks stay at 0.75 or above,
                                        // so the skipped quartiles are not sent.
                                        float alpha = (float) position / videoView.getDuration();
                                        progressBar.setProgress(videoView.getCurrentPosition());
                                        if (alpha >= 0.75f) {
                                            if (!thirdQuartileReported) {
                                                LogUtil.d("ExchangeMediaView", "report ThirdQuartile Event");
                                                thirdQuartileReported = true;
                                                // vpaidProgress is fixed just above, so only its
                                                // matching tracker list is sent in each branch.
                                                float vpaidProgress = 0.75f;
                                                if (vpaidProgress == 0.25f) {
                                                    TrackingReporter.track(context, adData.firstQuartileTrackers);
                                                } else if (vpaidProgress == 0.5f) {
                                                    TrackingReporter.track(context, adData.midpointTrackers);
                                                } else if (vpaidProgress == 0.75f) {
                                                    TrackingReporter.track(context, adData.thirdQuartileTrackers);
                                                }
                                            }
                                        } else if (alpha >= 0.5f) {
                                            if (!midPointReported) {
                                                LogUtil.d("ExchangeMediaView", "report MidPoint Event");
                                                midPointReported = true;
                                                float vpaidProgress = 0.5f;
                                                if (vpaidProgress == 0.25f) {
                                                    TrackingReporter.track(context, adData.firstQuartileTrackers);
                                                } else if (vpaidProgress == 0.5f) {
                                                    TrackingReporter.track(context, adData.midpointTrackers);
                                                } else if (vpaidProgress == 0.75f) {
                                                    TrackingReporter.track(context, adData.thirdQuartileTrackers);
                                                }
                                            }
                                        } else if (alpha >= 0.25f) {
                                            if (!firstQuartileReported) {
                                                LogUtil.d("ExchangeMediaView", "report FirstQuartile Event");
                                                firstQuartileReported = true;
                                                float vpaidProgress = 0.25f;
                                                if (vpaidProgress == 0.25f) {
                                                    TrackingReporter.track(context, adData.firstQuartileTrackers);
                                                } else if (vpaidProgress == 0.5f) {
                                                    TrackingReporter.track(context, adData.midpointTrackers);
                                                } else if (vpaidProgress == 0.75f) {
                                                    TrackingReporter.track(context, adData.thirdQuartileTrackers);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    progressTimer = new Timer();
                    // The timer runs on its own thread, starts immediately and repeats every 500
                    // ms. Each run posts to the main looper because the work touches views and the
                    // video view.
                    progressTimer.schedule(progressTask, 0, 500);

                    if (adListener != null) {
                        adListener.onVideoStart();
                    }

                    // Start trackers are sent once, together with onVideoStart, on the first
                    // preparation.
                    TrackingReporter.track(context, adData.startTrackers);
                }

                // seekPosition is reset to -1 after use, so only the first preparation seeks.
                if (seekPosition > 0) {
                    LogUtil.d("ExchangeMediaView", "seekTo: " + seekPosition);
                    videoView.seekTo(seekPosition);
                    seekPosition = -1;
                } else {
                    playVideo();
                }
            }
        });

        // The report block runs only on the first completion. It sends event 630, calls
        // onRewarded(null) and then onVideoCompleted, and finally sends the complete trackers.
        // Replays and loops do not repeat it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.d("ExchangeMediaView", "onCompletion");
                completed = true;
                if (!completionReported) {
                    EventReporter.report(context, 630, null, bid);
                    completionReported = true;

                    if (adListener != null) {
                        adListener.onRewarded(null);
                        adListener.onVideoCompleted();
                    }

                    TrackingReporter.track(context, adData.completeTrackers);
                }
                if (loopPlayback) {
                    playVideo();
                    return;
                }
                if (muteButton.getVisibility() == View.VISIBLE) {
                    muteButton.setVisibility(View.GONE);
                }
                if (bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.GONE);
                }
                if (showReplay) {
                    pauseButton.setVisibility(View.VISIBLE);
                }
                // With hideEndCard set, both the end card and the cover image stay hidden.
                // Otherwise exactly one of them may be shown.
                if (hideEndCard) {
                    endCardView.setVisibility(GONE);
                    endCardImage.setVisibility(GONE);
                } else {
                    // hasEndCard is true for every actionType other than 2, even when the end card
                    // view was hidden for lack of text, so endCardInfo is checked as well. The
                    // cover bitmap is used whenever no end card info was built.
                    if (hasEndCard && endCardInfo != null) {
                        endCardView.setVisibility(VISIBLE);
                    } else {
                        if (endCardBitmap != null) {
                            endCardImage.setVisibility(VISIBLE);
                            endCardImage.setImageBitmap(endCardBitmap);
                        }
                    }
                }
                // Pausing and then stopping playback ends this playback. A replay goes through
                // playVideo, which resumes the view because completed is now set.
                videoView.pause();
                videoView.stopPlayback();
            }
        });

        // Only hides the loading spinner. Returning false leaves the error unhandled at this
        // level.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.d("ExchangeMediaView", "onError: " + what + ", " + extra);
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }
        // The video surface handles clicks itself only when align is 0, actionType is 2, or
        // neither info view was built. Otherwise clicks must go through the info views.
        boolean noInfoView = (bottomInfo == null) && (endCardInfo == null);
        if ((bid.align == 0) || (adData.actionType == 2) || noInfoView) {
            // Runs on every touch event it receives, including down and up, and never consumes
            // them. clickReported keeps trackers to one report, but onAdClicked and the open
            // action run for each event while needHandleClick is true.
            videoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (needHandleClick) {
                        if (withinDelay) {
                            clickDuringDelay = true;
                            return false;
                        }
                        reportClick();
                        if (adData.actionType == 2) {
                            if (!TextUtils.isEmpty(bid.deepLink)) {
                                BrowserClickHandler.openDeepLink(context, bid);
                            } else {
                                BrowserClickHandler.openLandingPage(context, bid);
                            }
                        } else if (adData.actionType == 1) {
                            DownloadClickHandler.handle(context, bid);
                        }
                    }
                    return false;
                }
            });
        }
        // Event 610 is sent only when the video is already in the cache at bind time.
        if (VideoCache.getInstance().isCached(context, adData.videoUrl)) {
            EventReporter.report(context, 610, null, bid);
        }
        // The play URI comes from VideoCache for the ad's video URL. Preparation then leads to the
        // onPrepared listener above.
        videoView.setVideoURI(Uri.parse(VideoCache.getInstance().getPlayUrl(context, adData.videoUrl)));
    }

    /**
     * Must be set before a click to take effect. It only decides whether reportClick sends
     * trackers and event 360.
     */
    public void setNeedReportClickTrack(boolean needReportClickTrack) {
        this.needReportClickTrack = needReportClickTrack;
    }

    public void setNeedHandleClick(boolean needHandleClick) {
        this.needHandleClick = needHandleClick;
    }

    /**
     * Merges the bid's click trackers with adData's into one list, in that order, and sends them
     * together with event 360. This happens only once per view, while adListener hears about every
     * click.
     */
    private void reportClick() {
        if (needReportClickTrack && !clickReported) {
            ArrayList<String> track = new ArrayList<>();
            if (bid != null) {
                track.addAll(bid.clickTrackers);
            }
            track.addAll(adData.clickTrackers);
            TrackingReporter.track(context, track);
            EventReporter.report(context, 360, null, bid);
            clickReported = true;
        }
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    /**
     * Cancelling both the task and the timer stops further posts to the main thread after the view
     * leaves the window. onAdClosed is called only when setReportCloseListener(true) was used.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressTask != null) {
            LogUtil.d("ExchangeMediaView", "cancel progress task");
            progressTask.cancel();
        }
        if (progressTimer != null) {
            LogUtil.d("ExchangeMediaView", "cancel timer");
            progressTimer.cancel();
        }
        if (reportCloseListener && adListener != null) {
            adListener.onAdClosed();
        }
    }

    /**
     * Event 600 is sent on every attach. If the view is attached before setBidResponse or bindBid,
     * bid is still null here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventReporter.report(context, 600, null, bid);
    }
}
