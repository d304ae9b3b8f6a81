/*
 * Marker interface with no methods; Config.tag is passed to Logger2.init during Analytics2.init.
 */
package xyz.synovan;

public interface Tag {
}
