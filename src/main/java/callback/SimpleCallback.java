/*
 * No-argument callback; unlike ActionCallback it carries no functional-interface annotation.
 */
package callback;

public interface SimpleCallback {

    void invoke();
}
