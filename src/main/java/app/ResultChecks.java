/*
 * Treats a result code as success only when it is exactly 1; null always fails.
 */
package app;

import org.jetbrains.annotations.Nullable;

public final class ResultChecks {

    public static final boolean isSuccess(@Nullable Integer code) {
        return code != null && code == 1;
    }
}
