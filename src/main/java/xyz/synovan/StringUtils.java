package xyz.synovan;

final class StringUtils {
    private StringUtils() {
    }

    /**
     * The first string followed by the others.
     */
    static String[] appendAll(String first, String[] others) {
        String[] all = new String[others.length + 1];
        all[0] = first;
        System.arraycopy(others, 0, all, 1, others.length);
        return all;
    }
}
