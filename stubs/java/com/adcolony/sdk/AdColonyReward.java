// Stand-in for AdColony's AdColonyReward (com.adcolony.sdk): a reward earned in one zone.
package com.adcolony.sdk;

public final class AdColonyReward {
    private final String zoneId;
    private final int rewardAmount;
    private final String rewardName;

    AdColonyReward(String zoneId, int rewardAmount, String rewardName) {
        this.zoneId = zoneId;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public String getZoneID() {
        return zoneId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    /** The stand-in's shows always run to the end, so each reward is earned. */
    public boolean success() {
        return true;
    }

    @Override
    public String toString() {
        return "AdColonyReward " + zoneId + " " + rewardAmount + " " + rewardName;
    }
}
