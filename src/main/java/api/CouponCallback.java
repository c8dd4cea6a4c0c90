package api;

/**
 * Callers should expect onFinish after either onSuccess or onError; the response may be null.
 */
public interface CouponCallback<T> {

    void onSuccess(@org.jetbrains.annotations.Nullable T response);

    void onError(@org.jetbrains.annotations.NotNull String code, @org.jetbrains.annotations.NotNull String message);

    void onFinish();
}
