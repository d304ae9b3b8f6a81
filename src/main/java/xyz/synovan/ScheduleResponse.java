/*
 * Parses a schedule-center JSON reply into a service-enabled flag and a list of service IPs; bad
 * JSON leaves the defaults, enabled with no IPs.
 */
package xyz.synovan;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScheduleResponse {
    boolean serviceEnabled = true;
    String[] serviceIps;

    ScheduleResponse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            HttpDnsLogger.debug("Schedule center response:" + json.toString());
            if (json.has("service_status")) {
                // Only the exact string "disable" turns the service off; any other value keeps it
                // on, and an absent key leaves it enabled.
                serviceEnabled = !json.getString("service_status").equals("disable");
            }
            if (json.has("service_ip")) {
                JSONArray array = json.getJSONArray("service_ip");
                serviceIps = new String[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    // The cast throws on a non-string element, and the catch then leaves
                    // serviceIps holding nulls from that slot on.
                    serviceIps[i] = (String) array.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
