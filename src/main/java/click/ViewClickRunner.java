/*
 * Adapts a Runnable to ViewCallback, running it only when ViewUtils reports the view as a confirm
 * button; the event name is ignored.
 */
package click;

import android.view.View;

import app.ViewUtils;
import callback.ViewCallback;

public final class ViewClickRunner implements ViewCallback {
    public final Runnable action;

    public ViewClickRunner(Runnable run) {
        this.action = run;
    }

    @Override
    public final void onViewEvent(View v, String eventName) {
        if (ViewUtils.isConfirmButton(v)) {
            action.run();
        }
    }
}
