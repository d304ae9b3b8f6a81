/*
 * Callback interface reporting either completion or an error given as an integer code.
 */
package xyz.synovan;

public interface ActionCallback {
    void onComplete();

    void onError(int i);
}
