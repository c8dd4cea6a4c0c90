/*
 * Reports either a nullable response or a non-null error code and message, plus a finish notice.
 */
package api;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CouponCallback<T> {

    void onSuccess(@Nullable T response);

    void onError(@NotNull String code, @NotNull String message);

    void onFinish();
}
