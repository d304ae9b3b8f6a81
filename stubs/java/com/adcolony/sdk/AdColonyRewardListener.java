// Stand-in for AdColony's AdColonyRewardListener (com.adcolony.sdk): the app-wide reward callback.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
