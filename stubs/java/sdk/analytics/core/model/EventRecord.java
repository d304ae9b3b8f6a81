// Stand-in for the event record of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.model.EventRecord): the event name and the parameters as JSON text (null for
// none).
package sdk.analytics.core.model;

public class EventRecord {
    public final String name;
    public final String params;

    public EventRecord(String name, boolean flag, String params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public String toString() {
        return name + " " + params;
    }
}
