/*
 * Runnable that BillingManager posts for each event, passing the event name and the JSON object's
 * text (or null when there is no object) to Analytics3.sendMessage under the billing module name.
 */
package xyz.synovan;

import org.json.JSONObject;

final class AnalyticsLogTask implements Runnable {
    final String eventName;
    final JSONObject eventObject;

    AnalyticsLogTask(String eventName, JSONObject eventObject) {
        this.eventName = eventName;
        this.eventObject = eventObject;
    }

    @Override
    public final void run() {
        Analytics3.sendMessage(BillingConstants.moduleName, this.eventName, this.eventObject != null ? this.eventObject.toString() : null);
    }
}
