/*
 * Carries a line-item event's id, line item, optional error, duration and request id in a builder;
 * build() wraps that same builder, and EventReporter.reportLineItemEvent reads the fields from it
 * directly.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.listener.AdError;

public final class LineItemEvent {
    LineItemEventBuilder builder;

    public LineItemEvent(LineItemEventBuilder builder) {
        this.builder = builder;
    }

    public static LineItemEventBuilder newBuilder() {
        return new LineItemEventBuilder();
    }

    public static final class LineItemEventBuilder {
        public int eventId;
        public LineItem lineItem;
        public AdError error;
        public long duration;
        public String requestId;

        private LineItemEventBuilder() {
        }

        public final LineItemEvent build() {
            return new LineItemEvent(this);
        }
    }
}
