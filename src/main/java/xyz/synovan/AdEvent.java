/*
 * Holds an ad-unit event's fields in a builder whose build() wraps that same builder;
 * EventReporter.reportAdUnitEvent reads eventId, adUnit and duration straight from it.
 */
package xyz.synovan;

public final class AdEvent {
    AdEventBuilder builder;

    public AdEvent(AdEventBuilder builder) {
        this.builder = builder;
    }

    public static AdEventBuilder newBuilder() {
        return new AdEventBuilder();
    }

    public static final class AdEventBuilder {
        public int eventId;
        public AdUnit adUnit;
        public long duration;

        private AdEventBuilder() {
        }

        public final AdEvent build() {
            return new AdEvent(this);
        }
    }
}
