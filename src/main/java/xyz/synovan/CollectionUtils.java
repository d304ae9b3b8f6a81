package xyz.synovan;

final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Whether the array holds an equal string; null matches null.
     */
    static boolean contains(String[] array, String value) {
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
