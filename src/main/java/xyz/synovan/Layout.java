package xyz.synovan;

/** The layout that ConfigHolder gives each ad type by default; the tree reads none of its members. */
public class Layout {
}
