// Stand-in for the ACCS push SDK's frame builder (named by the code in xyz.synovan): a state frame,
// here the app's package name and the state as UTF-8 text.
package xyz.synovan;

import android.content.Context;

import java.nio.charset.Charset;

public final class FrameBuilder {
    private FrameBuilder() {
    }

    public static byte[] foreground(Context context) {
        return frame(context, "foreground");
    }

    public static byte[] background(Context context) {
        return frame(context, "background");
    }

    private static byte[] frame(Context context, String state) {
        return (context.getPackageName() + ":" + state).getBytes(Charset.forName("UTF-8"));
    }
}
