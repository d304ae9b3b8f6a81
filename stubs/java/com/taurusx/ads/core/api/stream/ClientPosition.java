// Stand-in for the TaurusX ad SDK's stream ad positions (com.taurusx.ads.core.api.stream.ClientPosition):
// fixed positions and a repeat interval, as an ad unit's "positions" config carries them.
package com.taurusx.ads.core.api.stream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClientPosition {
    private final List<Integer> fixedPositions = new ArrayList<>();
    private int repeatInterval;

    /** A missing object gives null: the unit has no positions. */
    public static ClientPosition fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ClientPosition position = new ClientPosition();
        JSONArray fixed = json.optJSONArray("fixed");
        for (int i = 0; fixed != null && i < fixed.length(); i++) {
            position.fixedPositions.add(fixed.optInt(i));
        }
        position.repeatInterval = json.optInt("repeat_interval");
        return position;
    }

    public static ClientPosition clone(ClientPosition other) {
        ClientPosition position = new ClientPosition();
        if (other != null) {
            position.fixedPositions.addAll(other.fixedPositions);
            position.repeatInterval = other.repeatInterval;
        }
        return position;
    }
}
