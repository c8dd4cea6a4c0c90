/*
 * Single-method callback with no arguments, marked as a lambda target.
 */
package callback;

@FunctionalInterface
public interface ActionCallback {

    void invoke();
}
