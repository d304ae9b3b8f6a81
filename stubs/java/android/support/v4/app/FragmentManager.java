// Stand-in for the Android support library's FragmentManager (android.support.v4, not in
// android-all): it keeps which fragments sit in which container and puts their views there.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Map<Integer, List<Fragment>> added = new HashMap<Integer, List<Fragment>>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Takes the fragments in the container out, then adds this one's view to it. */
    void replace(int containerId, Fragment fragment) {
        View found = activity.findViewById(containerId);
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId) + " for fragment " + fragment);
        }
        ViewGroup container = (ViewGroup) found;
        List<Fragment> fragments = added.get(containerId);
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            added.put(containerId, fragments);
        }
        for (Fragment old : fragments) {
            if (old.view != null) {
                container.removeView(old.view);
                old.view = null;
            }
        }
        fragments.clear();
        fragments.add(fragment);
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
    }
}
