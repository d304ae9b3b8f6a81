// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): the targeting of one ad
// request, built by AdRequest.Builder. It keeps what it is given; nothing is sent anywhere.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's AdRequest gives these values back through getters such as getKeywords, getLocation and
 * getBirthday. This stub has no getters and keeps them in package-private fields, so code outside
 * this package cannot read them.
 */
public final class AdRequest {
    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    final Date birthday;
    final int gender;
    final Set<String> keywords;
    final Location location;
    final Set<String> testDevices;
    final Boolean childDirected;
    final boolean designedForFamilies;
    final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        birthday = builder.birthday;
        gender = builder.gender;
        keywords = new HashSet<String>(builder.keywords);
        location = builder.location;
        testDevices = new HashSet<String>(builder.testDevices);
        childDirected = builder.childDirected;
        designedForFamilies = builder.designedForFamilies;
        networkExtras = new HashMap<Class<?>, Bundle>(builder.networkExtras);
    }

    public static final class Builder {
        private Date birthday;
        private int gender;
        private final Set<String> keywords = new HashSet<String>();
        private Location location;
        private final Set<String> testDevices = new HashSet<String>();
        private Boolean childDirected;
        private boolean designedForFamilies;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            this.designedForFamilies = designedForFamilies;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
