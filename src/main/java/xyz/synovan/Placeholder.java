/*
 * Empty marker type with no fields or methods.
 */
package xyz.synovan;

public final class Placeholder {
}
