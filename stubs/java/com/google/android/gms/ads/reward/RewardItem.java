// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.reward): the token of an
// earned reward. The callers read nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
