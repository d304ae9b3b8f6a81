// Stand-in for the status-listener type of the logback-like logging back end that the code names
// in xyz.synovan (the type of LoggerContext.configListener).
package xyz.synovan;

public interface StatusListener {
    void onStatus(StatusMessage status);
}
