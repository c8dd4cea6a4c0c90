/*
 * Captures the initializer's SDK config once, at class load; FeedbackPlayer reads its debuggable
 * flag through the static field.
 */
package merchant;

import com.renrato.nova.sdk.NovaSdkConfig;
import com.renrato.nova.sdk.NovaSdkInitializer;

import org.jetbrains.annotations.NotNull;

public final class SdkConfigHolder {
    @NotNull
    public static final NovaSdkConfig sdkConfig = NovaSdkInitializer.INSTANCE.getSdkConfig();

    @NotNull
    public static final NovaSdkConfig getSdkConfig() {
        return SdkConfigHolder.sdkConfig;
    }
}
