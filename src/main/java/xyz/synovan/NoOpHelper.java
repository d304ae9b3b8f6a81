/*
 * Empty final class declaring no fields or methods.
 */
package xyz.synovan;

public final class NoOpHelper {
}
