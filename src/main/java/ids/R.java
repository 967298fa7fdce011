package ids;

/**
 * Resource ids. Each constant is named after its resource id in hex; index constants in
 * {@link Styleable} are named after their array and the attribute id at that index.
 */
public final class R {
    private R() {
    }

    public static final class Attrs {
        public static final int res_7f0300a4 = 2130903204;
        public static final int res_7f0300a5 = 2130903205;
        public static final int res_7f0300a6 = 2130903206;
        public static final int res_7f0300a8 = 2130903208;
        public static final int res_7f0300a9 = 2130903209;
        public static final int res_7f0300aa = 2130903210;
        public static final int res_7f0300ab = 2130903211;
        public static final int res_7f030139 = 2130903353;
        public static final int res_7f03013a = 2130903354;
        public static final int res_7f03013c = 2130903356;
        public static final int res_7f03013d = 2130903357;
        public static final int res_7f03013f = 2130903359;

        private Attrs() {
        }
    }

    public static final class Colors {
        public static final int res_7f05002c = 2131034156;
        public static final int res_7f05002d = 2131034157;
        public static final int res_7f05002e = 2131034158;
        public static final int res_7f05002f = 2131034159;

        private Colors() {
        }
    }

    public static final class Dimens {
        public static final int res_7f060053 = 2131099731;
        public static final int res_7f060054 = 2131099732;
        public static final int res_7f060055 = 2131099733;

        private Dimens() {
        }
    }

    public static final class Strings {
        public static final int res_7f120013 = 2131886099;
        public static final int res_7f120120 = 2131886368;
        public static final int res_7f120121 = 2131886369;
        public static final int res_7f120122 = 2131886370;

        private Strings() {
        }
    }

    public static final class Styleable {
        public static final int[] attrs_7f03013f = {16843071, 16843072, 2130903204, 2130903205, 2130903206, 2130903208, 2130903209, 2130903210, 2130903353, 2130903354, 2130903356, 2130903357, 2130903359};
        public static final int attrs_7f03013f_0101013f = 0;
        public static final int attrs_7f03013f_01010140 = 1;
        public static final int attrs_7f03013f_7f0300a4 = 2;
        public static final int attrs_7f03013f_7f0300a5 = 3;
        public static final int attrs_7f03013f_7f0300a6 = 4;
        public static final int attrs_7f03013f_7f0300a8 = 5;
        public static final int attrs_7f03013f_7f0300a9 = 6;
        public static final int attrs_7f03013f_7f0300aa = 7;
        public static final int attrs_7f03013f_7f030139 = 8;
        public static final int attrs_7f03013f_7f03013a = 9;
        public static final int attrs_7f03013f_7f03013c = 10;
        public static final int attrs_7f03013f_7f03013d = 11;
        public static final int attrs_7f03013f_7f03013f = 12;

        private Styleable() {
        }
    }
}
