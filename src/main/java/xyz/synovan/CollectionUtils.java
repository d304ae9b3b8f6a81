package xyz.synovan;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Whether the array holds an element equal to value. A null array holds nothing.
     */
    public static boolean contains(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String element : array) {
            if (element == null ? value == null : element.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
