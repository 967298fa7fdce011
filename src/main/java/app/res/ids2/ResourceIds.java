/*
 * Keeps Android resource ids as int constants, one nested class per resource type, plus int[]
 * styleable arrays with index constants naming positions in them. No logic runs here: callers read
 * the fields directly. Each static final int has a literal value, so it is copied into the calling
 * class and a changed id reaches callers only after they are rebuilt. AltResourceIds repeats a
 * subset of these names and values. Only this class has layout01, drawableA01 to drawableA07,
 * drawableA16, drawable01 to drawable26 and drawable30 to drawable34.
 */
package app.res.ids2;

/**
 * Android resource ids as integer constants, grouped by resource type in nested classes.
 */
public final class ResourceIds {

    /**
     * No instances are created; the private constructor leaves only static access through the
     * nested classes.
     */
    private ResourceIds() {}

    /**
     * dimen01 to dimen08 are consecutive and dimen09 skips one value, so ids can't be derived by
     * adding an offset.
     */
    public static final class DimenIds {
        public static final int dimen01 = 2131165428;
        public static final int dimen02 = 2131165429;
        public static final int dimen03 = 2131165430;
        public static final int dimen04 = 2131165431;
        public static final int dimen05 = 2131165432;
        public static final int dimen06 = 2131165433;
        public static final int dimen07 = 2131165434;
        public static final int dimen08 = 2131165435;
        public static final int dimen09 = 2131165437;
        public static final int dimen10 = 2131165438;
        public static final int dimen11 = 2131165439;
        public static final int dimen12 = 2131165440;

        private DimenIds() {}
    }

    /**
     * layout01 = 2131427360 sits well below the others, which come as adjacent pairs: layout02/03,
     * layout04/05 and layout06/07.
     */
    public static final class LayoutIds {
        public static final int layout01 = 2131427360;
        public static final int layout02 = 2131427432;
        public static final int layout03 = 2131427433;
        public static final int layout04 = 2131427440;
        public static final int layout05 = 2131427441;
        public static final int layout06 = 2131427445;
        public static final int layout07 = 2131427446;

        private LayoutIds() {}
    }

    /**
     * Within each run values rise by exactly one: color01 to color07, then color08 to color22,
     * which starts 660 above color07.
     */
    public static final class ColorIds {
        public static final int color01 = 2131099735;
        public static final int color02 = 2131099736;
        public static final int color03 = 2131099737;
        public static final int color04 = 2131099738;
        public static final int color05 = 2131099739;
        public static final int color06 = 2131099740;
        public static final int color07 = 2131099741;
        public static final int color08 = 2131100401;
        public static final int color09 = 2131100402;
        public static final int color10 = 2131100403;
        public static final int color11 = 2131100404;
        public static final int color12 = 2131100405;
        public static final int color13 = 2131100406;
        public static final int color14 = 2131100407;
        public static final int color15 = 2131100408;
        public static final int color16 = 2131100409;
        public static final int color17 = 2131100410;
        public static final int color18 = 2131100411;
        public static final int color19 = 2131100412;
        public static final int color20 = 2131100413;
        public static final int color21 = 2131100414;
        public static final int color22 = 2131100415;

        private ColorIds() {}
    }

    public static final class BoolIds {
        public static final int bool01 = 2131034845;
        public static final int bool02 = 2131034846;
        public static final int bool03 = 2131034857;
        public static final int bool04 = 2131034859;

        private BoolIds() {}
    }

    /**
     * Declaration order does not follow the numbering: drawable01 to drawable26 are interleaved
     * with drawable27 to drawable41. That order has no effect, since no constant's value depends
     * on another. Sorted by value, drawable01 is the lowest, and drawable26 = 2131230763 is
     * directly followed by drawableA01 = 2131230764.
     */
    public static final class DrawableIds {
        /**
         * drawableA01 to drawableA07 rise by one; drawableA08 = 2131230786 is then 16 above
         * drawableA07, and later steps are uneven.
         */
        public static final int drawableA01 = 2131230764;
        public static final int drawableA02 = 2131230765;
        public static final int drawableA03 = 2131230766;
        public static final int drawableA04 = 2131230767;
        public static final int drawableA05 = 2131230768;
        public static final int drawableA06 = 2131230769;
        public static final int drawableA07 = 2131230770;
        public static final int drawableA08 = 2131230786;
        public static final int drawableA09 = 2131230788;
        public static final int drawableA10 = 2131230789;
        public static final int drawableA11 = 2131230795;
        public static final int drawableA12 = 2131230796;
        public static final int drawableA13 = 2131230810;
        public static final int drawableA14 = 2131230825;
        public static final int drawableA15 = 2131230841;
        public static final int drawableA16 = 2131230875;
        public static final int drawableA17 = 2131230922;
        public static final int drawableA18 = 2131230943;
        public static final int drawableA19 = 2131230944;
        public static final int drawableA20 = 2131230958;
        public static final int drawableA21 = 2131230961;
        public static final int drawableA22 = 2131230975;
        public static final int drawableA23 = 2131230976;
        public static final int drawableA24 = 2131231053;
        public static final int drawableA25 = 2131231054;
        public static final int drawableA26 = 2131231055;
        /**
         * drawable01 and drawable02 differ by 4 (2131230735 and 2131230739); from drawable02 to
         * drawable26 values rise by one each.
         */
        public static final int drawable01 = 2131230735;
        public static final int drawable27 = 2131231056;
        public static final int drawable02 = 2131230739;
        public static final int drawable28 = 2131231091;
        public static final int drawable03 = 2131230740;
        public static final int drawable29 = 2131231092;
        public static final int drawable04 = 2131230741;
        /**
         * drawable30 to drawable33 are consecutive, drawable34 is four further on, and drawable35
         * two more. drawable30 to drawable34 are absent from AltResourceIds, unlike drawable27 to
         * drawable29 and drawable35 to drawable41.
         */
        public static final int drawable30 = 2131231183;
        public static final int drawable05 = 2131230742;
        public static final int drawable31 = 2131231184;
        public static final int drawable06 = 2131230743;
        public static final int drawable32 = 2131231185;
        public static final int drawable07 = 2131230744;
        public static final int drawable33 = 2131231186;
        public static final int drawable08 = 2131230745;
        public static final int drawable34 = 2131231190;
        public static final int drawable09 = 2131230746;
        public static final int drawable35 = 2131231192;
        public static final int drawable10 = 2131230747;
        public static final int drawable36 = 2131231193;
        public static final int drawable11 = 2131230748;
        public static final int drawable37 = 2131231194;
        public static final int drawable12 = 2131230749;
        public static final int drawable38 = 2131231197;
        public static final int drawable13 = 2131230750;
        public static final int drawable39 = 2131231198;
        public static final int drawable14 = 2131230751;
        public static final int drawable40 = 2131231217;
        public static final int drawable15 = 2131230752;
        public static final int drawable41 = 2131231218;
        public static final int drawable16 = 2131230753;
        public static final int drawable17 = 2131230754;
        public static final int drawable18 = 2131230755;
        public static final int drawable19 = 2131230756;
        public static final int drawable20 = 2131230757;
        public static final int drawable21 = 2131230758;
        public static final int drawable22 = 2131230759;
        public static final int drawable23 = 2131230760;
        public static final int drawable24 = 2131230761;
        public static final int drawable25 = 2131230762;
        public static final int drawable26 = 2131230763;

        private DrawableIds() {}
    }

    public static final class ItemIds {
        public static final int item01 = 2131296327;

        private ItemIds() {}
    }

    /**
     * Each attr value also appears in the styleable arrays. attr01 is styleableAttrs01[3], attr03
     * to attr08 open styleableAttrs02, and attr02 plus attr09 to attr12 make up the last five
     * entries of styleableAttrs03.
     */
    public static final class AttrIds {
        public static final int attr01 = 2130903086;
        public static final int attr02 = 2130903542;
        public static final int attr03 = 2130903544;
        public static final int attr04 = 2130903545;
        public static final int attr05 = 2130903546;
        public static final int attr06 = 2130903547;
        public static final int attr07 = 2130903548;
        public static final int attr08 = 2130903549;
        public static final int attr09 = 2130903551;
        public static final int attr10 = 2130903552;
        public static final int attr11 = 2130903553;
        public static final int attr12 = 2130904233;

        private AttrIds() {}
    }

    public static final class StringIds {
        public static final int string01 = 2131820795;

        private StringIds() {}
    }

    /**
     * style01 to style05 lie within 8 of each other, and style06 and style07 form a separate
     * adjacent pair.
     */
    public static final class StyleIds {
        public static final int style01 = 2131886533;
        public static final int style02 = 2131886534;
        public static final int style03 = 2131886536;
        public static final int style04 = 2131886539;
        public static final int style05 = 2131886541;
        public static final int style06 = 2131886913;
        public static final int style07 = 2131886914;

        private StyleIds() {}
    }

    /** Styleable attribute arrays, each followed by the index constants into it. */
    public static final class StyleableIds {
        /**
         * An index constant names a position in the array just above it. styleableIndex02 = 1
         * reads 16843551, and styleableIndex05 = 4 reads 2130903641, the last entry. Adding or
         * removing an entry moves every later position, so the following index constants must
         * change together with the array.
         */
        public static final int[] styleableAttrs01 = { 16843173, 16843551, 16844359, 2130903086, 2130903641 };
        public static final int styleableIndex01 = 0;
        public static final int styleableIndex02 = 1;
        public static final int styleableIndex03 = 2;
        public static final int styleableIndex04 = 3;
        public static final int styleableIndex05 = 4;

        /**
         * Positions restart at 0 for each array although the constant names keep counting.
         * styleableIndex06 = 0 means the first entry here, 2130903544, the same value as
         * AttrIds.attr03. The last entry, 2130903550, has no AttrIds constant.
         */
        public static final int[] styleableAttrs02 = { 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550 };
        public static final int styleableIndex06 = 0;
        public static final int styleableIndex07 = 1;
        public static final int styleableIndex08 = 2;
        public static final int styleableIndex09 = 3;
        public static final int styleableIndex10 = 4;
        public static final int styleableIndex11 = 5;
        public static final int styleableIndex12 = 6;

        /**
         * Ten entries in ascending order; styleableIndex22 = 9 reads the last, 2130904233, which
         * equals AttrIds.attr12.
         */
        public static final int[] styleableAttrs03 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903542, 2130903551, 2130903552, 2130903553, 2130904233 };
        public static final int styleableIndex13 = 0;
        public static final int styleableIndex14 = 1;
        public static final int styleableIndex15 = 2;
        public static final int styleableIndex16 = 3;
        public static final int styleableIndex17 = 4;
        public static final int styleableIndex18 = 5;
        public static final int styleableIndex19 = 6;
        public static final int styleableIndex20 = 7;
        public static final int styleableIndex21 = 8;
        public static final int styleableIndex22 = 9;

        /**
         * Only the reference is final: elements of this or any styleable array can still be
         * reassigned, and since the field is shared, every reader then sees the change. Valid
         * positions here run from 0 to 11.
         */
        public static final int[] styleableAttrs04 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        public static final int styleableIndex23 = 0;
        public static final int styleableIndex24 = 1;
        public static final int styleableIndex25 = 2;
        public static final int styleableIndex26 = 3;
        public static final int styleableIndex27 = 4;
        public static final int styleableIndex28 = 5;
        public static final int styleableIndex29 = 6;
        public static final int styleableIndex30 = 7;
        public static final int styleableIndex31 = 8;
        public static final int styleableIndex32 = 9;
        public static final int styleableIndex33 = 10;
        public static final int styleableIndex34 = 11;

        /**
         * The first entry equals the first entry of styleableAttrs01, but index constants belong
         * to their own array. styleableIndex36 = 1 gives 16844052 here but 16843551 if applied to
         * styleableAttrs01.
         */
        public static final int[] styleableAttrs05 = { 16843173, 16844052 };
        public static final int styleableIndex35 = 0;
        public static final int styleableIndex36 = 1;

        private StyleableIds() {}
    }
}
