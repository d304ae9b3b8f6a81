/*
 * Marker interface with no methods; Config.filter is passed to ActivityTracker during init.
 */
package xyz.synovan;

public interface Filter {
}
