package xyz.synovan;

/** The style that ConfigHolder gives each ad type by default; the tree reads none of its members. */
public class Style {
}
