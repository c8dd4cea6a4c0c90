/*
 * Callback notified with a view and an event name string.
 */
package callback;

import android.view.View;

public interface ViewCallback {

    void onViewEvent(View view, String eventName);
}
