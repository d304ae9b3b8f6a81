// Stand-in for the TaurusX ad SDK's user segment (com.taurusx.ads.core.api.segment.Segment): an id
// and a channel. The app builds one; an ad unit's config carries one ("id", "channel").
package com.taurusx.ads.core.api.segment;

import org.json.JSONObject;

public final class Segment {
    private String id = "";
    private String channel = "";

    private Segment() {
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** A missing object gives an empty segment. */
    public static Segment fromJson(JSONObject json) {
        Segment segment = new Segment();
        if (json != null) {
            segment.id = json.optString("id");
            segment.channel = json.optString("channel");
        }
        return segment;
    }

    public String getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }

    /** The user's values fill what this segment lacks. */
    public void mergeUserSegment(Segment user) {
        if (user == null) {
            return;
        }
        if (id.isEmpty()) {
            id = user.id;
        }
        if (channel.isEmpty()) {
            channel = user.channel;
        }
    }

    @Override
    public String toString() {
        return "Segment{id=" + id + ", channel=" + channel + "}";
    }

    public static final class Builder {
        private final Segment segment = new Segment();

        public Builder setChannel(String channel) {
            segment.channel = channel == null ? "" : channel;
            return this;
        }

        public Segment build() {
            return segment;
        }
    }
}
