/*
 * Lazily creates one shared KeyedCipher through double-checked locking on a volatile field and
 * builds it by passing two fixed hex strings to CipherBase.
 */
package xyz.synovan;

public class KeyedCipher extends CipherBase {
    private static volatile KeyedCipher instance;

    public static KeyedCipher getInstance() {
        if (instance != null) {
            return instance;
        } else {
            // The second check inside the lock stops two threads that both passed the first check
            // from each building an instance.
            synchronized(KeyedCipher.class) {
                if (instance != null) {
                    return instance;
                } else {
                    try {
                        instance = new KeyedCipher();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return instance;
                }
            }
        }
    }

    public KeyedCipher() throws Exception {
        super("C4C55F7535CD3CB1873AE029344FBB8E", "8E75A687B71C5EC331AF86C7BD6BA5A2");
    }
}
