// Stand-in for Adjust's SDK instance, which the code names in xyz.synovan with the SDK's shortened
// member names: f, a, j, i, k, e hold state set before start, t is the handler made at start (null
// before), a(action) tells whether it exists. It must hold no anonymous class: the name
// AdjustInstance$1 belongs to the SDK's own start-up task.
package xyz.synovan;

public class AdjustInstance {
    public Object f;
    public Object a;
    public Object j;
    public Object i;
    public Object k;
    public Object e;
    public volatile AdjustActivityHandler t;

    /** Whether the instance has been started; if not, says so in the SDK's log, naming the action (may be null). */
    public boolean a(String action) {
        if (t != null) {
            return true;
        }
        AdjustFactory.a().k("Adjust not initialized" + (action != null ? ", can't " + action : ""));
        return false;
    }
}
