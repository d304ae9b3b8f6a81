/*
 * Holds the given keyword combined with a default keyword through StringUtils.appendAll, and
 * reports whether any of the first three arguments is among those keys.
 */
package xyz.synovan;

public final class KeywordMatcher {
    private static final String defaultKeys[] = {
            StringConstants.DEFAULT_KEYWORD
    };
    private final String keys[];

    public KeywordMatcher(String keyword) {
        this.keys = StringUtils.appendAll(keyword, defaultKeys);
    }

    /**
     * Callers must pass at least three arguments, since objs[i] throws
     * ArrayIndexOutOfBoundsException for a shorter array.
     */
    final boolean matchesAny(String... objs) {
        // only the first three arguments are checked
        for (int i = 0; i < 3; i++) {
            String e = objs[i];
            if (CollectionUtils.contains(keys, e)) {
                return true;
            }
        }


        return false;
    }
}
