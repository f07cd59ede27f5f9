package com.ixnelio.android.utils.string;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

public final class StringUtils {
    private StringUtils() {
    }

    /** Whether the text holds more than white space. */
    public static boolean has(final String s) {
        return s != null && s.trim().length() > 0;
    }

    public static String collectionToString(final int[] values) {
        return Arrays.toString(values);
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String read(final InputStream in) throws IOException {
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } finally {
            in.close();
        }
    }
}
