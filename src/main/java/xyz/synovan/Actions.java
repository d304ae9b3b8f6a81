package xyz.synovan;

/** The actions that ActionMarker marks methods with. The tree names no action type. */
public final class Actions {
    private Actions() {
    }

    public enum ActionType {
    }
}
