/*
 * Lists hidden names as string constants whose value is each one's own field name, so every
 * constant differs from all the others. All 36 are static final Strings with no other members. The
 * numbers are two-digit and zero-padded, so the text orders the same way as the number.
 */
package xyz.synovan;

/**
 * Hidden names and values. Each one stands as its own field name; names that must hold one value refer to one field.
 */
public final class EncryptedStrings {

    /**
     * The value is the literal field name. Code comparing against these constants compares against
     * that exact text, case included.
     */
    public static final String encodedString01 = "encodedString01";
    public static final String encodedString02 = "encodedString02";
    /**
     * The numbering goes from encodedString02 straight to encodedString04. Code that builds these
     * names from a running index cannot reach an 03.
     */
    public static final String encodedString04 = "encodedString04";
    public static final String encodedString05 = "encodedString05";
    public static final String encodedString06 = "encodedString06";
    public static final String encodedString07 = "encodedString07";
    public static final String encodedString08 = "encodedString08";
    public static final String encodedString09 = "encodedString09";
    public static final String encodedString10 = "encodedString10";
    public static final String encodedString11 = "encodedString11";
    public static final String encodedString12 = "encodedString12";
    public static final String encodedString13 = "encodedString13";
    public static final String encodedString14 = "encodedString14";
    public static final String encodedString15 = "encodedString15";
    public static final String encodedString16 = "encodedString16";
    public static final String encodedString17 = "encodedString17";
    public static final String encodedString18 = "encodedString18";
    public static final String encodedString19 = "encodedString19";
    public static final String encodedString20 = "encodedString20";
    public static final String encodedString21 = "encodedString21";
    /**
     * This is the highest number in the class. A name built with a larger index has no matching
     * constant here.
     */
    public static final String encodedString22 = "encodedString22";
    public static final String encodedString23 = "encodedString23";
    public static final String encodedString24 = "encodedString24";
    public static final String encodedString25 = "encodedString25";
    public static final String encodedString26 = "encodedString26";
    public static final String encodedString27 = "encodedString27";
    public static final String encodedString28 = "encodedString28";
    public static final String encodedString29 = "encodedString29";
    public static final String encodedString30 = "encodedString30";
    public static final String encodedString31 = "encodedString31";
    public static final String encodedString32 = "encodedString32";
    public static final String encodedString33 = "encodedString33";
    public static final String encodedString34 = "encodedString34";
    public static final String encodedString35 = "encodedString35";
    public static final String encodedString36 = "encodedString36";
    public static final String encodedString37 = "encodedString37";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private EncryptedStrings() {
    }
}
