package app;

public final class ResultChecks {

    /**
     * Only a code of exactly 1 counts as success; null or any other value fails.
     */
    public static final boolean isSuccess(@org.jetbrains.annotations.Nullable Integer code) {
        return code != null && code == 1;
    }
}
