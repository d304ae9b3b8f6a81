// Stand-in for Adjust's start-up task, which the code names in xyz.synovan as AdjustInstance$1:
// run in the background after start, it hands the app context to the instance's handler.
package xyz.synovan;

import android.content.Context;

public class AdjustInstance$1 implements Runnable {
    private final AdjustInstance instance;
    private final Context context;

    public AdjustInstance$1(AdjustInstance instance, Context context) {
        this.instance = instance;
        this.context = context;
    }

    @Override
    public void run() {
        AdjustActivityHandler handler = instance.t;
        if (handler != null) {
            handler.start(context);
        }
    }
}
