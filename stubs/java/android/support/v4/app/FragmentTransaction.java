// Stand-in for the Android support library's FragmentTransaction (android.support.v4, not in
// android-all): replace is recorded and carried out on the main looper after a commit.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<Runnable>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.replace(containerViewId, fragment);
            }
        });
        return this;
    }

    public int commitAllowingStateLoss() {
        final List<Runnable> pending = new ArrayList<Runnable>(ops);
        ops.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable op : pending) {
                    op.run();
                }
            }
        });
        return -1;
    }
}
