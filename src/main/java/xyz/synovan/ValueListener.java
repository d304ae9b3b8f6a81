/*
 * Callback interface that receives an int type together with its new int value.
 */
package xyz.synovan;

public interface ValueListener {
    void onChanged(int type, int newValue);
}
