/*
 * Groups fixed int identifiers into three nested holders, one each for layouts, drawables and
 * dimensions, which other code reads by static field access. Each literal value sits in a static
 * final field, so it is a compile-time constant that the Java compiler copies into every class
 * that reads it. Changing a number here reaches those classes only after they are recompiled too.
 * No code here checks or computes any of these values.
 */
package xyz.synovan;

public final class AdResourceIds {
    /**
     * Layout identifiers. Every entry but the default item is a literal, while the default item
     * takes its value from the R.layout table, so that one follows the resource build instead of
     * being fixed here.
     */
    public final static class LayoutIds {
        public final static int layoutIdA = 2131427465;
        public final static int layoutIdB = 2131427475;
        public final static int layoutIdD = 2131427474;
        public final static int layoutIdE = 2131427471;
        public final static int layoutIdF = 2131427469;
        public final static int layoutIdI = 2131427467;
        public final static int layoutIdJ = 2131427466;
        public final static int layoutIdK = 2131427470;
        public final static int layoutIdO = 2131427481;
        public final static int layoutIdT = 2131427468;
        public final static int layoutIdU = 2131427477;
        public final static int layoutIdW = 2131427479;
        public final static int layoutIdX = 2131427476;
        public final static int layoutIdZ = 2131427472;
        /** The item that holds a stream ad when the ad params name no item layout. */
        public final static int defaultViewHolderItem = R.layout.default_viewholder_item;
    }

    /**
     * Drawable identifiers. The suffix letters follow name order but the values do not, so a
     * field's letter tells nothing about its number.
     */
    public final static class DrawableIds {
        public final static int drawableIdA = 2131230866;
        public final static int drawableIdB = 2131231138;
        public final static int drawableIdC = 2131231147;
        public final static int drawableIdD = 2131231088;
        public final static int drawableIdE = 2131231027;
        public final static int drawableIdF = 2131231025;
        public final static int drawableIdG = 2131231148;
        public final static int drawableIdH = 2131231144;
        public final static int drawableIdI = 2131231021;
        public final static int drawableIdJ = 2131230867;
        public final static int drawableIdK = 2131231026;
        public final static int drawableIdL = 2131231149;
        public final static int drawableIdM = 2131231150;
        public final static int drawableIdN = 2131231146;
        public final static int drawableIdO = 2131231142;
        public final static int drawableIdP = 2131231156;
        public final static int drawableIdQ = 2131231143;
        public final static int drawableIdR = 2131231334;
        public final static int drawableIdS = 2131231145;
        public final static int drawableIdT = 2131231024;
        public final static int drawableIdU = 2131231140;
        public final static int drawableIdW = 2131231141;
        public final static int drawableIdX = 2131231139;
        public final static int drawableIdZ = 2131231028;
    }

    /**
     * Dimension identifiers are kept apart from layouts and drawables so each kind is read through
     * its own nested class, as in DimenIds.dimenIdA.
     */
    public final static class DimenIds {
        public final static int dimenIdA = 2131165371;
        public final static int dimenIdI = 2131165477;
        public final static int dimenIdJ = 2131165476;
    }
}
