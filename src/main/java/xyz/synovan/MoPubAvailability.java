package xyz.synovan;

import com.mopub.common.MoPub;

public final class MoPubAvailability {

    // True when the MoPub SDK classes can be loaded
    public static boolean isAvailable() {
        try {
            // Touching the class forces it to load. Link errors are Throwables, not Exceptions,
            // hence the wide catch.
            MoPub.class.getSimpleName();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

}
