// Stand-in for Adjust's attribution value, which the code names in xyz.synovan: only the type that
// the attribution listener takes; nothing here reports an attribution.
package xyz.synovan;

public class AdjustAttribution {
}
