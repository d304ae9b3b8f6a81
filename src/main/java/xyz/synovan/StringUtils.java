package xyz.synovan;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A new array holding first followed by every element of rest; first may be null.
     */
    public static String[] appendAll(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * Whether text holds at least one character. Nothing is thrown for empty text.
     */
    public static boolean requireNonEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * The whole file as text in the named charset.
     */
    public static String readFile(File file, String charsetName) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(IoUtils.readAll(in), charsetName);
        } finally {
            in.close();
        }
    }
}
