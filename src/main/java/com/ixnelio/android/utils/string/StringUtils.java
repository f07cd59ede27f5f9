/*
 * Small string helpers: a blank check, array printing, and whole-file UTF-8 writing and stream
 * reading.
 */
package com.ixnelio.android.utils.string;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

public final class StringUtils {
    /**
     * Null and whitespace-only strings both count as empty.
     */
    public static boolean has(final String s) {
        return s != null && s.trim().length() > 0;
    }

    public static String collectionToString(final int[] values) {
        return Arrays.toString(values);
    }

    public static void write(final File file, final String text) throws IOException {
        // Creates the file, or truncates an existing one before writing.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the stream whole; closing the Scanner closes the stream. */
    public static String read(final InputStream in) {
        try (Scanner s = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of the input, so the first token is the whole
            // stream; an empty stream gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
