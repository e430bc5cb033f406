package b.l;

import android.content.Context;

/**
 * Stand-in for the multidex installer, whose library no registry here serves: l installs the
 * secondary dex files, and a JVM class path has none, so it does nothing.
 */
public final class a_2 {
    public static void l(Context context) {
    }
}
