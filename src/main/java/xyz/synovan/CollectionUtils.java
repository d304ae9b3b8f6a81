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

    /**
     * The number of elements; 0 for null.
     */
    public static int size(java.util.Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The collection for a log line: its size and elements, or "null".
     */
    public static String describe(java.util.Collection<?> collection) {
        return collection == null ? "null" : "size:" + collection.size() + " " + collection;
    }
}
