// Stand-in for MoPub's MoPubReward (com.mopub.common): the reward of a completed rewarded video; the
// callers read nothing from it.
package com.mopub.common;

public final class MoPubReward {
}
