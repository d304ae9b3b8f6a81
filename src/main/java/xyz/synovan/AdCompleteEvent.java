package xyz.synovan;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * The reward token that adapters hand to AdCallbackHolder when a rewarded or complete-on-close ad
 * is completed. It carries nothing beyond the event itself.
 */
public class AdCompleteEvent implements RewardItem {
}
