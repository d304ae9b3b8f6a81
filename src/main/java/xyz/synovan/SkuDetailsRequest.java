/*
 * Describes a product details request as a type and a list of SKUs, assembled through a Builder
 * from newBuilder. The builder copies the list it is given, so later changes to the caller's list
 * do not reach the request.
 */
package xyz.synovan;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsRequest {
    String type;
    List<String> skusList;

    public static final class Builder {
        public String type;
        private List<String> skusList;

        private Builder() {
        }

        Builder(byte b) {
            this();
        }

        public final Builder setSkusList(List<String> list) {
            // A null list makes the ArrayList copy throw NullPointerException; if this is never
            // called, build leaves skusList null.
            skusList = new ArrayList<>(list);
            return this;
        }

        public final SkuDetailsRequest build() {
            SkuDetailsRequest skuDetailsRequest = new SkuDetailsRequest();
            skuDetailsRequest.type = type;
            skuDetailsRequest.skusList = skusList;
            return skuDetailsRequest;
        }
    }

    public static Builder newBuilder() {
        return new Builder((byte) 0);
    }
}
