/*
 * Marker interface with no methods; Analytics2 returns its stored instance from getConfigProvider.
 */
package xyz.synovan;

public interface ConfigProvider {
}
