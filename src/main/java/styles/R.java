package styles;

/**
 * Resource ids. Each constant is named after its resource id in hex; index constants in
 * {@link Styleable} are named after their array and the attribute id at that index.
 */
public final class R {
    private R() {
    }

    public static final class Attrs {
        public static final int res_7f030143 = 2130903363;
        public static final int res_7f030258 = 2130903640;
        public static final int res_7f030267 = 2130903655;
        public static final int res_7f030268 = 2130903656;
        public static final int res_7f030269 = 2130903657;
        public static final int res_7f030296 = 2130903702;
        public static final int res_7f03029f = 2130903711;
        public static final int res_7f0302a0 = 2130903712;
        public static final int res_7f0303f3 = 2130904051;

        private Attrs() {
        }
    }

    public static final class Drawables {
        public static final int res_7f08006a = 2131230826;
        public static final int res_7f0800b3 = 2131230899;
        public static final int res_7f0800fb = 2131230971;
        public static final int res_7f08014c = 2131231052;
        public static final int res_7f080171 = 2131231089;
        public static final int res_7f0801bf = 2131231167;
        public static final int res_7f0801f8 = 2131231224;

        private Drawables() {
        }
    }

    public static final class Strings {
        public static final int res_7f12046d = 2131887213;

        private Strings() {
        }
    }

    public static final class Styleable {
        public static final int[] attrs_7f0303f3 = {2130903640, 2130904051};
        public static final int attrs_7f0303f3_7f030258 = 0;
        public static final int attrs_7f0303f3_7f0303f3 = 1;
        public static final int[] attrs_7f0302a0 = {16842931, 2130903655, 2130903656, 2130903657, 2130903702, 2130903711, 2130903712};
        public static final int attrs_7f0302a0_010100b3 = 0;
        public static final int attrs_7f0302a0_7f030267 = 1;
        public static final int attrs_7f0302a0_7f030268 = 2;
        public static final int attrs_7f0302a0_7f030269 = 3;
        public static final int attrs_7f0302a0_7f030296 = 4;
        public static final int attrs_7f0302a0_7f03029f = 5;
        public static final int attrs_7f0302a0_7f0302a0 = 6;

        private Styleable() {
        }
    }
}
