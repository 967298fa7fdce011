/*
 * Groups int constants into nested classes; outside Styleable, every value within a class shares
 * the same upper 16 bits. Each int field is a compile-time constant, so javac copies its value
 * into every class that reads it, and a changed value reaches those classes only when they are
 * recompiled. The Styleable arrays are ordinary fields read at run time. Every class here has a
 * private constructor and no instance state.
 */
package app.res2;

public final class Res {

    /**
     * Private, so Res cannot be instantiated; with final it serves only to scope the nested
     * classes.
     */
    private Res() {
    }

    /**
     * Twelve values in ascending order; 0x7f0301f7 and 0x7f0301fe are skipped, and the second of
     * these appears only as the last element of Styleable.attrIdsG.
     */
    public static final class Attr {
        private Attr() {
        }

        /**
         * Same value as the fourth element of Styleable.attrIdsA.
         */
        public static final int attrA = 0x7f03002e;
        public static final int attrB = 0x7f0301f6;
        /**
         * attrC to attrH equal elements 0 to 5 of Styleable.attrIdsG, in the same order.
         */
        public static final int attrC = 0x7f0301f8;
        public static final int attrD = 0x7f0301f9;
        public static final int attrE = 0x7f0301fa;
        public static final int attrF = 0x7f0301fb;
        public static final int attrG = 0x7f0301fc;
        public static final int attrH = 0x7f0301fd;
        /**
         * attrI, attrJ, attrK and attrL, together with attrB, equal the last five elements of
         * Styleable.attrIdsO.
         */
        public static final int attrI = 0x7f0301ff;
        public static final int attrJ = 0x7f030200;
        public static final int attrK = 0x7f030201;
        public static final int attrL = 0x7f0304a9;

    }

    /**
     * Four ascending values, none of which appears in a Styleable array.
     */
    public static final class Color2 {
        private Color2() {
        }

        public static final int colorA = 0x7f0502dd;
        public static final int colorB = 0x7f0502de;
        public static final int colorC = 0x7f0502e9;
        public static final int colorD = 0x7f0502eb;

    }

    /**
     * Two runs of consecutive values: dimenA to dimenG from 0x7f060057 to 0x7f06005d, and dimenH
     * to dimenV from 0x7f0602f1 to 0x7f0602ff.
     */
    public static final class Dimen {
        private Dimen() {
        }

        public static final int dimenA = 0x7f060057;
        public static final int dimenB = 0x7f060058;
        public static final int dimenC = 0x7f060059;
        public static final int dimenD = 0x7f06005a;
        public static final int dimenE = 0x7f06005b;
        public static final int dimenF = 0x7f06005c;
        public static final int dimenG = 0x7f06005d;
        public static final int dimenH = 0x7f0602f1;
        public static final int dimenI = 0x7f0602f2;
        public static final int dimenJ = 0x7f0602f3;
        public static final int dimenK = 0x7f0602f4;
        public static final int dimenL = 0x7f0602f5;
        public static final int dimenM = 0x7f0602f6;
        public static final int dimenN = 0x7f0602f7;
        public static final int dimenO = 0x7f0602f8;
        public static final int dimenP = 0x7f0602f9;
        public static final int dimenQ = 0x7f0602fa;
        public static final int dimenR = 0x7f0602fb;
        public static final int dimenS = 0x7f0602fc;
        public static final int dimenT = 0x7f0602fd;
        public static final int dimenU = 0x7f0602fe;
        public static final int dimenV = 0x7f0602ff;

    }

    /**
     * Ascends from 0x7f0700f4 to 0x7f070100 with only 0x7f0700fc skipped, between drawableH and
     * drawableI.
     */
    public static final class Drawable {
        private Drawable() {
        }

        public static final int drawableA = 0x7f0700f4;
        public static final int drawableB = 0x7f0700f5;
        public static final int drawableC = 0x7f0700f6;
        public static final int drawableD = 0x7f0700f7;
        public static final int drawableE = 0x7f0700f8;
        public static final int drawableF = 0x7f0700f9;
        public static final int drawableG = 0x7f0700fa;
        public static final int drawableH = 0x7f0700fb;
        public static final int drawableI = 0x7f0700fd;
        public static final int drawableJ = 0x7f0700fe;
        public static final int drawableK = 0x7f0700ff;
        public static final int drawableL = 0x7f070100;

    }

    /**
     * Reuses the names drawableA to drawableL from Drawable with other values, so references must
     * name the nested class; drawableUpperA and drawableUpperB are declared first yet hold the two
     * largest values.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int drawableUpperA = 0x7f0801f1;
        public static final int drawableUpperB = 0x7f0801f2;
        public static final int drawableA = 0x7f080042;
        public static final int drawableB = 0x7f080044;
        public static final int drawableC = 0x7f080045;
        public static final int drawableD = 0x7f08004b;
        public static final int drawableE = 0x7f08004c;
        public static final int drawableF = 0x7f08005a;
        public static final int drawableG = 0x7f080069;
        public static final int drawableH = 0x7f080079;
        public static final int drawableI = 0x7f0800ca;
        public static final int drawableJ = 0x7f0800df;
        public static final int drawableK = 0x7f0800e0;
        public static final int drawableL = 0x7f0800ee;
        public static final int drawableM = 0x7f0800f1;
        public static final int drawableN = 0x7f0800ff;
        public static final int drawableO = 0x7f080100;
        public static final int drawableP = 0x7f08014d;
        public static final int drawableQ = 0x7f08014e;
        public static final int drawableR = 0x7f08014f;
        public static final int drawableS = 0x7f080150;
        public static final int drawableT = 0x7f080173;
        public static final int drawableU = 0x7f080174;
        public static final int drawableV = 0x7f0801d8;
        public static final int drawableW = 0x7f0801d9;
        public static final int drawableX = 0x7f0801da;
        public static final int drawableY = 0x7f0801dd;
        public static final int drawableZ = 0x7f0801de;

    }

    public static final class ViewId {
        private ViewId() {
        }

        public static final int viewIdA = 0x7f090047;

    }

    /**
     * Three pairs of adjacent values: layoutA and layoutB, layoutC and layoutD, layoutE and
     * layoutF.
     */
    public static final class Layout2 {
        private Layout2() {
        }

        public static final int layoutA = 0x7f0b0068;
        public static final int layoutB = 0x7f0b0069;
        public static final int layoutC = 0x7f0b0070;
        public static final int layoutD = 0x7f0b0071;
        public static final int layoutE = 0x7f0b0075;
        public static final int layoutF = 0x7f0b0076;

    }

    public static final class StringRes {
        private StringRes() {
        }

        public static final int stringA = 0x7f1100fb;

    }

    /**
     * styleA to styleE lie between 0x7f1201c5 and 0x7f1201cd with gaps, and styleF and styleG are
     * adjacent further up.
     */
    public static final class Style {
        private Style() {
        }

        public static final int styleA = 0x7f1201c5;
        public static final int styleB = 0x7f1201c6;
        public static final int styleC = 0x7f1201c8;
        public static final int styleD = 0x7f1201cb;
        public static final int styleE = 0x7f1201cd;
        public static final int styleF = 0x7f120341;
        public static final int styleG = 0x7f120342;

    }

    /**
     * Five runs of index constants, each starting at 0 and as long as one array: indexA to indexL
     * (12) with attrIdsZ, indexN and indexO (2) with attrIdsM, indexLowerB to indexLowerF (5) with
     * attrIdsA, indexLowerH to indexLowerN (7) with attrIdsG, and indexLowerP to indexLowerY (10)
     * with attrIdsO, so each index is a valid position in the array of matching length.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Runs share values, for example indexA, indexN, indexLowerB, indexLowerH and indexLowerP
         * are all 0, so no two of these can be case labels in one switch.
         */
        public static final int indexA = 0x0;
        public static final int indexB = 0x1;
        public static final int indexC = 0x2;
        public static final int indexD = 0x3;
        public static final int indexE = 0x4;
        public static final int indexF = 0x5;
        public static final int indexG = 0x6;
        public static final int indexH = 0x7;
        public static final int indexI = 0x8;
        public static final int indexJ = 0x9;
        public static final int indexK = 0xa;
        public static final int indexL = 0xb;
        public static final int indexN = 0x0;
        public static final int indexO = 0x1;
        public static final int indexLowerB = 0x0;
        public static final int indexLowerC = 0x1;
        public static final int indexLowerD = 0x2;
        public static final int indexLowerE = 0x3;
        public static final int indexLowerF = 0x4;
        public static final int indexLowerH = 0x0;
        public static final int indexLowerI = 0x1;
        public static final int indexLowerJ = 0x2;
        public static final int indexLowerK = 0x3;
        public static final int indexLowerL = 0x4;
        public static final int indexLowerM = 0x5;
        public static final int indexLowerN = 0x6;
        public static final int indexLowerP = 0x0;
        public static final int indexLowerQ = 0x1;
        public static final int indexLowerR = 0x2;
        public static final int indexLowerS = 0x3;
        public static final int indexLowerT = 0x4;
        public static final int indexLowerU = 0x5;
        public static final int indexLowerV = 0x6;
        public static final int indexLowerW = 0x7;
        public static final int indexLowerX = 0x8;
        public static final int indexLowerY = 0x9;

        /**
         * final fixes only the reference: elements can be reassigned at run time and every reader
         * sees the change, and unlike the int fields these arrays are not inlined by javac. Each
         * array is in ascending numeric order.
         */
        public static final int[] attrIdsA = {
                0x010101a5, 0x0101031f, 0x01010647, 0x7f03002e, 0x7f030259
        };

        /**
         * Elements 0 to 5 equal Attr.attrC to attrH; the last element has no Attr constant.
         */
        public static final int[] attrIdsG = {
                0x7f0301f8, 0x7f0301f9, 0x7f0301fa, 0x7f0301fb, 0x7f0301fc, 0x7f0301fd, 0x7f0301fe
        };
        /**
         * The first five elements have 0x0101 upper bits and no Attr names; the last five equal
         * Attr.attrB, attrI, attrJ, attrK and attrL.
         */
        public static final int[] attrIdsO = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0301f6, 0x7f0301ff, 0x7f030200, 0x7f030201, 0x7f0304a9
        };
        /**
         * All twelve elements have 0x0101 upper bits, so none matches an Attr constant.
         */
        public static final int[] attrIdsZ = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        /**
         * Its first element equals the first element of attrIdsA, but the two are separate arrays.
         */
        public static final int[] attrIdsM = {
                0x010101a5, 0x01010514
        };
    }
}
