package xyz.synovan;

/** The name of a struct; the binary form does not carry it. */
public final class StructDesc {
    public final String name;

    public StructDesc(String name) {
        this.name = name;
    }
}
