package xyz.synovan;

/**
 * Fixed resource ids used by AdRequest2 for layouts and view binding. They must stay equal to the
 * app's own resource ids.
 */
public final class AppResources {

    public static final class PairIds {
        public static final int first = 2131623975;
        public static final int second = 2131623976;
    }

    public static final class TripleIds {
        public static final int first = 2131427361;
        public static final int second = 2131427363;
        public static final int third = 2131427362;
    }

    public static final class OctetIds {
        public static final int first = 2131230746;
        public static final int second = 2131230758;
        public static final int third = 2131230754;
        public static final int fourth = 2131230748;
        public static final int fifth = 2131230747;
        public static final int sixth = 2131230757;
        public static final int seventh = 2131230751;
        public static final int eighth = 2131230762;
    }

    public static final class SingleId {
        /**
         * The spinner's rotate anim. The first build had it at 0x7f01000c; aapt gives type 0x01 to
         * attr, so it cannot be pinned there and is taken from R.
         */
        public static final int value = R.anim.fillview_loading_rotate;
    }
}
