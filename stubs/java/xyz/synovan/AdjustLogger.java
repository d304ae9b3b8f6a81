// Stand-in for Adjust's logger, which the code names in xyz.synovan with the SDK's shortened
// member names: k(message) writes an error line to android.util.Log and keeps it in messages.
package xyz.synovan;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdjustLogger {
    /** Every line written, oldest first. */
    public final List<String> messages = new ArrayList<String>();

    public void k(String message) {
        synchronized (messages) {
            messages.add(message);
        }
        Log.e("Adjust", message);
    }
}
