/*
 * Stand-in for the desugaring runtime's stack-trace helper (a class the Android build tool injects,
 * served by no registry). It prints the trace of a caught exception with its suppressed ones.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
