/*
 * No-op TextWatcher base: subclasses may override onTextChanged and afterTextChanged, while
 * beforeTextChanged is final and always does nothing.
 */
package callback;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.Nullable;

public class TextChangeWatcher implements TextWatcher {

    public TextChangeWatcher() {
        super();
    }

    @Override
    public final void beforeTextChanged(@Nullable CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@Nullable CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@Nullable Editable editable) {
    }
}
