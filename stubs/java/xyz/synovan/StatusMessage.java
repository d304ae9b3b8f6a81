// Stand-in for the status message of the logback-like logging back end that the code names in
// xyz.synovan: a line about the set-up.
package xyz.synovan;

public class StatusMessage {
    public final String message;

    public StatusMessage(String message, LoggerContext origin) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
