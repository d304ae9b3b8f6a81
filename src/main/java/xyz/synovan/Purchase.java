/*
 * Immutable purchase record built from a JSON string and a signature; the constructor parses the
 * JSON at once, so malformed input throws JSONException. Two purchases are equal only when both
 * JSON and signature match, while the hash uses only the JSON, so equal objects still hash alike.
 * PurchasesResult pairs a response code with a purchase list.
 */
package xyz.synovan;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String signature;
    final JSONObject jsonObject;
    public final String json;

    public static final class PurchasesResult {
        public int responseCode;
        public List<Purchase> purchasesList;

        public PurchasesResult(int i, List<Purchase> list) {
            purchasesList = list;
            responseCode = i;
        }
    }

    public Purchase(String str, String str2) throws JSONException {
        json = str;
        signature = str2;
        jsonObject = new JSONObject(json);
    }

    @Override
    public final String toString() {
        return "Purchase. Json: " + json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Purchase)) {
            return false;
        }
        Purchase purchase = (Purchase) obj;
        return TextUtils.equals(json, purchase.json) && TextUtils.equals(signature, purchase.signature);
    }

    @Override
    public final int hashCode() {
        return json.hashCode();
    }
}
