// Stand-in for the Android support library's Fragment (android.support.v4, not in android-all):
// only what a FragmentTransaction needs to put the fragment's view into a container.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
