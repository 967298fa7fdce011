package values;

/**
 * Resource ids. Each constant is named after its resource id in hex; index constants in
 * {@link Styleable} are named after their array and the attribute id at that index.
 */
public final class R {
    private R() {
    }

    public static final class Attrs {
        public static final int res_7f03002e = 2130903086;
        public static final int res_7f0301f6 = 2130903542;
        public static final int res_7f0301f8 = 2130903544;
        public static final int res_7f0301f9 = 2130903545;
        public static final int res_7f0301fa = 2130903546;
        public static final int res_7f0301fb = 2130903547;
        public static final int res_7f0301fc = 2130903548;
        public static final int res_7f0301fd = 2130903549;
        public static final int res_7f0301ff = 2130903551;
        public static final int res_7f030200 = 2130903552;
        public static final int res_7f030201 = 2130903553;
        public static final int res_7f0304a9 = 2130904233;

        private Attrs() {
        }
    }

    public static final class Bools {
        public static final int res_7f0502dd = 2131034845;
        public static final int res_7f0502de = 2131034846;
        public static final int res_7f0502e9 = 2131034857;
        public static final int res_7f0502eb = 2131034859;

        private Bools() {
        }
    }

    public static final class Colors {
        public static final int res_7f060057 = 2131099735;
        public static final int res_7f060058 = 2131099736;
        public static final int res_7f060059 = 2131099737;
        public static final int res_7f06005a = 2131099738;
        public static final int res_7f06005b = 2131099739;
        public static final int res_7f06005c = 2131099740;
        public static final int res_7f06005d = 2131099741;
        public static final int res_7f0602f1 = 2131100401;
        public static final int res_7f0602f2 = 2131100402;
        public static final int res_7f0602f3 = 2131100403;
        public static final int res_7f0602f4 = 2131100404;
        public static final int res_7f0602f5 = 2131100405;
        public static final int res_7f0602f6 = 2131100406;
        public static final int res_7f0602f7 = 2131100407;
        public static final int res_7f0602f8 = 2131100408;
        public static final int res_7f0602f9 = 2131100409;
        public static final int res_7f0602fa = 2131100410;
        public static final int res_7f0602fb = 2131100411;
        public static final int res_7f0602fc = 2131100412;
        public static final int res_7f0602fd = 2131100413;
        public static final int res_7f0602fe = 2131100414;
        public static final int res_7f0602ff = 2131100415;

        private Colors() {
        }
    }

    public static final class Dimens {
        public static final int res_7f0700f4 = 2131165428;
        public static final int res_7f0700f5 = 2131165429;
        public static final int res_7f0700f6 = 2131165430;
        public static final int res_7f0700f7 = 2131165431;
        public static final int res_7f0700f8 = 2131165432;
        public static final int res_7f0700f9 = 2131165433;
        public static final int res_7f0700fa = 2131165434;
        public static final int res_7f0700fb = 2131165435;
        public static final int res_7f0700fd = 2131165437;
        public static final int res_7f0700fe = 2131165438;
        public static final int res_7f0700ff = 2131165439;
        public static final int res_7f070100 = 2131165440;

        private Dimens() {
        }
    }

    public static final class Drawables {
        public static final int res_7f0801f1 = 2131231217;
        public static final int res_7f0801f2 = 2131231218;
        public static final int res_7f080042 = 2131230786;
        public static final int res_7f080044 = 2131230788;
        public static final int res_7f080045 = 2131230789;
        public static final int res_7f08004b = 2131230795;
        public static final int res_7f08004c = 2131230796;
        public static final int res_7f08005a = 2131230810;
        public static final int res_7f080069 = 2131230825;
        public static final int res_7f080079 = 2131230841;
        public static final int res_7f0800ca = 2131230922;
        public static final int res_7f0800df = 2131230943;
        public static final int res_7f0800e0 = 2131230944;
        public static final int res_7f0800ee = 2131230958;
        public static final int res_7f0800f1 = 2131230961;
        public static final int res_7f0800ff = 2131230975;
        public static final int res_7f080100 = 2131230976;
        public static final int res_7f08014d = 2131231053;
        public static final int res_7f08014e = 2131231054;
        public static final int res_7f08014f = 2131231055;
        public static final int res_7f080150 = 2131231056;
        public static final int res_7f080173 = 2131231091;
        public static final int res_7f080174 = 2131231092;
        public static final int res_7f0801d8 = 2131231192;
        public static final int res_7f0801d9 = 2131231193;
        public static final int res_7f0801da = 2131231194;
        public static final int res_7f0801dd = 2131231197;
        public static final int res_7f0801de = 2131231198;

        private Drawables() {
        }
    }

    public static final class Integers {
        public static final int res_7f090047 = 2131296327;

        private Integers() {
        }
    }

    public static final class Layouts {
        public static final int res_7f0b0068 = 2131427432;
        public static final int res_7f0b0069 = 2131427433;
        public static final int res_7f0b0070 = 2131427440;
        public static final int res_7f0b0071 = 2131427441;
        public static final int res_7f0b0075 = 2131427445;
        public static final int res_7f0b0076 = 2131427446;

        private Layouts() {
        }
    }

    public static final class Plurals {
        public static final int res_7f1100fb = 2131820795;

        private Plurals() {
        }
    }

    public static final class Strings {
        public static final int res_7f1201c5 = 2131886533;
        public static final int res_7f1201c6 = 2131886534;
        public static final int res_7f1201c8 = 2131886536;
        public static final int res_7f1201cb = 2131886539;
        public static final int res_7f1201cd = 2131886541;
        public static final int res_7f120341 = 2131886913;
        public static final int res_7f120342 = 2131886914;

        private Strings() {
        }
    }

    public static final class Styleable {
        public static final int attrs_01010513_0101019d = 0;
        public static final int attrs_01010513_0101019e = 1;
        public static final int attrs_01010513_010101a1 = 2;
        public static final int attrs_01010513_010101a2 = 3;
        public static final int attrs_01010513_010101a3 = 4;
        public static final int attrs_01010513_010101a4 = 5;
        public static final int attrs_01010513_01010201 = 6;
        public static final int attrs_01010513_0101020b = 7;
        public static final int attrs_01010513_01010510 = 8;
        public static final int attrs_01010513_01010511 = 9;
        public static final int attrs_01010513_01010512 = 10;
        public static final int attrs_01010513_01010513 = 11;
        public static final int[] attrs_01010514 = {16843173, 16844052};
        public static final int attrs_01010514_010101a5 = 0;
        public static final int attrs_01010514_01010514 = 1;
        public static final int[] attrs_7f030259 = {16843173, 16843551, 16844359, 2130903086, 2130903641};
        public static final int attrs_7f030259_010101a5 = 0;
        public static final int attrs_7f030259_0101031f = 1;
        public static final int attrs_7f030259_01010647 = 2;
        public static final int attrs_7f030259_7f03002e = 3;
        public static final int attrs_7f030259_7f030259 = 4;
        public static final int[] attrs_7f0301fe = {2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550};
        public static final int attrs_7f0301fe_7f0301f8 = 0;
        public static final int attrs_7f0301fe_7f0301f9 = 1;
        public static final int attrs_7f0301fe_7f0301fa = 2;
        public static final int attrs_7f0301fe_7f0301fb = 3;
        public static final int attrs_7f0301fe_7f0301fc = 4;
        public static final int attrs_7f0301fe_7f0301fd = 5;
        public static final int attrs_7f0301fe_7f0301fe = 6;
        public static final int[] attrs_7f0304a9 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903542, 2130903551, 2130903552, 2130903553, 2130904233};
        public static final int attrs_7f0304a9_01010532 = 0;
        public static final int attrs_7f0304a9_01010533 = 1;
        public static final int attrs_7f0304a9_0101053f = 2;
        public static final int attrs_7f0304a9_0101056f = 3;
        public static final int attrs_7f0304a9_01010570 = 4;
        public static final int attrs_7f0304a9_7f0301f6 = 5;
        public static final int attrs_7f0304a9_7f0301ff = 6;
        public static final int attrs_7f0304a9_7f030200 = 7;
        public static final int attrs_7f0304a9_7f030201 = 8;
        public static final int attrs_7f0304a9_7f0304a9 = 9;
        public static final int[] attrs_01010513 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        private Styleable() {
        }
    }
}
