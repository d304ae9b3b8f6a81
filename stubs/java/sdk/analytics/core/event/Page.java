// Stand-in for a tracked page of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.event): an activity shown in the foreground.
package sdk.analytics.core.event;

public class Page {
    public volatile boolean stopped;

    public Page(String name) {
    }
}
