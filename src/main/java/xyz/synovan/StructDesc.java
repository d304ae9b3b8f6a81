package xyz.synovan;

/** The name of a struct; neither the binary nor the JSON form carries it, so it is not kept. */
public final class StructDesc {
    public StructDesc(String name) {
    }
}
