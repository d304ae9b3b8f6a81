package xyz.synovan;

/** A value that ObjectStore clears when it is replaced or the store is cleared. */
public interface Clearable {
    void onCleared();
}
