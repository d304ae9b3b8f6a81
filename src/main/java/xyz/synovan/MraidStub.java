/*
 * Empty final class with no members; creating one has no effect beyond the allocation.
 */
package xyz.synovan;

public final class MraidStub {
}
