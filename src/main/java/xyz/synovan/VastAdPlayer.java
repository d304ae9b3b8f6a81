/*
 * Loads a VAST ad in the background and plays it in VASTActivity, reporting every outcome through
 * AdCallbackHolder. load reads its settings from the mediation map and requests the ad on
 * AdRequestSender's executor. On a VAST reply it builds a VastLoader on the main thread, and a
 * VastLoadTask parses the markup on a new thread. The loader's Listener is later handed to
 * VASTActivity by show, and it turns ready, error, click, completion and dismissal into listener
 * events. show can play only after a successful parse has set the loader's vastModel.
 */
package xyz.synovan;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norbenix.vast.activity.VASTActivity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VastAdPlayer implements Ad2 {
	private static final Logger LOG = LoggerFactory.getLogger(StringConstants.VAST_LOGGER_NAME);

	private final AdCallbackHolder<Ad2> listeners = new AdCallbackHolder<Ad2>();	
	private boolean skipEnabled = false;
	
	private VastLoader vastLoader;
	private TextRecord adResponse;
	private String adId;
	private String placementId;
	private AdConfig2 adSettings;

	@Override
	public void load(final Context context, final AdRequest2 request, Map<String, Object> paramMap, AdListener2<Ad2> callback) {
		// All inputs come from paramMap via AdMediationUtils. payload.visible sets skipEnabled,
		// and the config's format becomes the placement id that getExtra returns.
		final SyncConfig config = AdMediationUtils.getSyncConfig(paramMap);
		SyncPayload payload = AdMediationUtils.getSyncPayload(paramMap);
		adSettings = AdMediationUtils.getAdConfig(paramMap);
		final String unitId = AdMediationUtils.getThirdStringExtra(paramMap);
		adId = AdMediationUtils.getSecondStringExtra(paramMap);
		skipEnabled = payload.visible;
		placementId = adSettings.format;

		// Listeners are wired before the request starts, so any outcome, including an immediate
		// failure, reaches this callback.
		listeners.loadListener = callback;
		listeners.setParams(paramMap);
		listeners.setAd(this);
		
		// Each load outcome subtracts this start time to report load latency in milliseconds.
		final long startTime = SystemClock.elapsedRealtime();
		AdRequestSender.executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// This is a blocking network call, which is why it runs on the executor. Any
					// exception thrown on this thread, including from the type check below,
					// reports load failure 0.
					final TextRecord record = AdRequestSender.requestAd(context, unitId,
							"gp", config.notifyTopic, config.origin,
							adSettings.label, adSettings.adUnitId, adSettings.placement);
					// Only a reply whose title matches the VAST type (ignoring case) and that
					// carries extra content goes on to parsing; anything else reports failure 3.
					if (StringConstants.VAST_RESPONSE_TYPE.equalsIgnoreCase(record.title) && record.extra != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// The listener captures record so that onReady can store it. Each
								// load replaces any earlier loader.
								vastLoader = new VastLoader(request.context, new VastLoader.Listener() {
									@Override
									public void onReady() {
										LOG.debug("vastReady");
										adResponse = record;
										listeners.onAdLoaded(VastAdPlayer.this, SystemClock.elapsedRealtime() - startTime);
									}

									@Override
									public void onError(int error) {
										LOG.debug("vastError error:" + error);
										// Codes of 100 and up come from the play path, which
										// reports onAdRetry itself. Code 1 (no network during
										// load) is reported as load failure 0.
										if (error < 100) {
											listeners.onAdFailedToLoad(VastAdPlayer.this, 0, SystemClock.elapsedRealtime() - startTime);
										}
									}

									@Override
									public void onClick() {
										LOG.debug("vastClick");
										listeners.notifyClicked(VastAdPlayer.this);
									}

									@Override
									public void onComplete() {
										LOG.debug("vastComplete");
										// Only a player that is also an AppOpenAd, such as
										// VastRewardedPlayer, grants a reward on completion;
										// VastBannerPlayer only logs.
										if (VastAdPlayer.this instanceof AppOpenAd) {
											listeners.onUserEarnedReward(VastAdPlayer.this, new AdCompleteEvent());
										}
									}

									@Override
									public void onDismiss() {
										LOG.debug("vastDismiss");
										listeners.notifyClosed(VastAdPlayer.this);
									}
								});
								VastLoader loader = vastLoader;
								String data = record.extra.content;
								VastLog.v("VASTPlayer", "loadVideoWithData\n".concat(String.valueOf(data)));
								// Clearing the model stops show from playing an earlier load's
								// model while this markup is parsed.
								loader.vastModel = null;
								// When offline, no parse thread starts. sendError(1) posts
								// onError(1), which the listener above reports as load failure 0.
								if (DeviceInfo3.isNetworkAvailable(loader.context)) {
									new Thread(new VastLoadTask(loader, data)).start();
									return;
								}
								loader.sendError(1);
							}
						});
					} else {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listeners.onAdFailedToLoad(VastAdPlayer.this, 3, SystemClock.elapsedRealtime() - startTime);
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listeners.onAdFailedToLoad(VastAdPlayer.this, 0, SystemClock.elapsedRealtime() - startTime);
						}
					});
				}
			}
		});
	}

	@Override
	public boolean isReady() {
		// adResponse is set only in onReady and cleared in destroy.
		return adResponse != null;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public Object getExtra(String paramString) {
		if (StringConstants.KEY_AD_CONFIG.equals(paramString))
			return adSettings;
		if (StringConstants.KEY_PLACEMENT_ID.equals(paramString))
			return placementId;
		return null;
	}

	/**
	 * Plays the parsed model in VASTActivity. Reports notifyShown when started, otherwise onAdRetry
	 * with code 0, including when offline.
	 */
	@Override
	public void show(AdRequest2 request, AdListener2<Ad2> callback) {
		// Set before playing so that the shown and retry events carry this unit id; a null request
		// passes null.
		listeners.setAdUnitId(request != null ? request.adUnitId : null);
		listeners.showListener = callback;
		VastLoader loader = vastLoader;
		VastLog.d("VASTPlayer", "play");
		boolean played;
		// vastModel is set only by a successful parse. So a call to show before onReady takes the
		// else branch.
		if (loader != null && loader.vastModel != null) {
			if (DeviceInfo3.isNetworkAvailable(loader.context)) {
				Intent intent = new Intent(loader.context, VASTActivity.class);
				intent.putExtra("vast_model", loader.vastModel);
				// The activity receives the same Listener built in load, so its click, complete,
				// dismiss and error events reach the callbacks there.
				VASTActivity.start(loader.context, intent, loader.listener);
				played = true;
			} else {
				// 101 is not below 100, so the Listener does not report it as a load failure; the
				// onAdRetry below is the only report.
				loader.sendError(101);
				played = false;
			}
		} else {
			VastLog.w("VASTPlayer", "vastModel is null; nothing to play");
			played = false;
		}
		if (played) {
			listeners.notifyShown(this);
		} else {
			listeners.onAdRetry(this, 0);
		}
	}

	@Override
	public void destroy() {
		// Clearing adResponse makes isReady false before the listeners are cleared.
		adResponse = null;
		listeners.clear();
	}
}
