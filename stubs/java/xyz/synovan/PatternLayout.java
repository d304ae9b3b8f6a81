// Stand-in for the pattern layout of the logback-like logging back end that the code names in
// xyz.synovan. Its pattern language is "%msg" (the message); any other text is written as it is.
package xyz.synovan;

public class PatternLayout {
    public String pattern;

    public void setContext(LoggerContext context) {
    }

    public void start() {
    }

    /** The pattern with each "%msg" replaced by the message; a null pattern gives the message alone. */
    public String format(String message) {
        if (pattern == null) {
            return message;
        }
        return pattern.replace("%msg", String.valueOf(message));
    }
}
