package xyz.synovan;

/**
 * One tracking session, kept by the data tracker under its name.
 */
public final class Session {
}
