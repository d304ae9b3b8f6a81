/*
 * Product details record built from a JSON string that the constructor parses at once, throwing
 * JSONException on malformed input. Equality requires the exact same class and identical JSON
 * text, and the hash is the JSON's hash, so the two stay consistent. SkuDetailsResult pairs a
 * response code with the list in package-visible fields.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    final JSONObject jsonObject;
    public final String json;

    public static final class SkuDetailsResult {
        int responseCode;
        List<SkuDetails> skuDetailsList;

        public SkuDetailsResult(int i, List<SkuDetails> list) {
            skuDetailsList = list;
            responseCode = i;
        }
    }

    public SkuDetails(String str) throws JSONException {
        json = str;
        jsonObject = new JSONObject(json);
    }

    @Override
    public final String toString() {
        return "SkuDetails: " + json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return TextUtils.equals(json, ((SkuDetails) obj).json);
    }

    @Override
    public final int hashCode() {
        return json.hashCode();
    }
}
