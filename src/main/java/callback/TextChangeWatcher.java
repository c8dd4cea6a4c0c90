package callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * No-op base watcher; subclasses override only the change hooks. beforeTextChanged is final, so it
 * cannot be overridden.
 */
public class TextChangeWatcher implements TextWatcher {

    public TextChangeWatcher() {
        super();
    }

    @Override  // android.text.TextWatcher
    public final void beforeTextChanged(@org.jetbrains.annotations.Nullable CharSequence charSequence, int start, int count, int after) {
    }

    @Override  // android.text.TextWatcher
    public void onTextChanged(@org.jetbrains.annotations.Nullable CharSequence charSequence, int start, int before, int count) {
    }

    @Override  // android.text.TextWatcher
    public void afterTextChanged(@org.jetbrains.annotations.Nullable Editable editable) {
    }
}
