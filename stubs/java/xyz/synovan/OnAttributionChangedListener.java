// Stand-in for Adjust's attribution listener, which the code names in xyz.synovan with the SDK's
// shortened member names: a(attribution) is called when the attribution changes.
package xyz.synovan;

public interface OnAttributionChangedListener {
    void a(AdjustAttribution attribution);
}
