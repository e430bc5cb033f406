/*
 * Small file and exception helpers: a depth-first recursive delete and a stack-trace-to-string
 * conversion.
 */
package com.garveno.lowpolycamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public final class IoUtils {
    public static void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        // Children go first because File.delete removes a directory only when it is empty.
        dir.delete();
    }

    public static String stackTraceToString(Exception ex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        ex.printStackTrace(ps);
        ps.close();
        return baos.toString();
    }
}
