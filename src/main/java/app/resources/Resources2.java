/*
 * Holds integer constants grouped into nested classes, plus int arrays in Styleable with index
 * constants into them. Nothing here runs; callers only read the fields. Because the int fields are
 * compile-time constants, their values are copied into calling code when it compiles, so a changed
 * value reaches callers only after they are recompiled, while the arrays are read at run time.
 */
package app.resources;

/**
 * Final with a private constructor, and each nested holder below follows the same pattern, so
 * these classes serve only as namespaces for static fields.
 */
public final class Resources2 {

	private Resources2() {}

	public static final class Attr {

		private Attr() {}

		/**
		 * Same value as the fourth element of Styleable.attrArray, the slot that
		 * Styleable.styleableE (3) indexes.
		 */
		public static final int attrA = 0x7f03002e;
		/**
		 * attrB through attrF hold five consecutive values that appear in the same order as
		 * elements 3 to 7 of Styleable.attrArray6, indexed by styleableUpperT through
		 * styleableUpperX.
		 */
		public static final int attrB = 0x7f0301cd;
		public static final int attrC = 0x7f0301ce;
		public static final int attrD = 0x7f0301cf;
		public static final int attrE = 0x7f0301d0;
		public static final int attrF = 0x7f0301d1;
		/**
		 * attrG is element 5 of Styleable.attrArray3 (styleableU), while attrN, attrO and attrP
		 * fill elements 6 to 8 (styleableV to styleableX) and attrV fills element 9 (styleableY).
		 */
		public static final int attrG = 0x7f0301f6;
		/**
		 * attrH through attrM match the first six elements of Styleable.attrArray2, reached with
		 * styleableH through styleableM.
		 */
		public static final int attrH = 0x7f0301f8;
		public static final int attrI = 0x7f0301f9;
		public static final int attrJ = 0x7f0301fa;
		public static final int attrK = 0x7f0301fb;
		public static final int attrL = 0x7f0301fc;
		public static final int attrM = 0x7f0301fd;
		public static final int attrN = 0x7f0301ff;
		public static final int attrO = 0x7f030200;
		public static final int attrP = 0x7f030201;
		/**
		 * attrQ, attrS, attrT and attrU occupy elements 8 to 11 of Styleable.attrArray6, indexed
		 * by styleableUpperY, styleableUpperZ, styleableA0 and styleableB0.
		 */
		public static final int attrQ = 0x7f030266;
		public static final int attrR = 0x7f03038f;
		public static final int attrS = 0x7f030397;
		public static final int attrT = 0x7f0303db;
		public static final int attrU = 0x7f0303e1;
		public static final int attrV = 0x7f0304a9;
	}

	public static final class Bool {

		private Bool() {}

		public static final int boolA = 0x7f0502dd;
		public static final int boolB = 0x7f0502de;
		public static final int boolC = 0x7f0502e9;
		public static final int boolD = 0x7f0502eb;
	}

	/**
	 * Declaration order is not value order: colorUpperA and colorUpperB, declared first, continue
	 * the run of colorN through colorZ (colorZ is 0x7f0602fd, colorUpperA 0x7f0602fe), while
	 * colorA starts a lower run.
	 */
	public static final class Color2 {

		private Color2() {}

		public static final int colorUpperA = 0x7f0602fe;
		public static final int colorUpperB = 0x7f0602ff;
		public static final int colorA = 0x7f060057;
		public static final int colorB = 0x7f060058;
		public static final int colorC = 0x7f060059;
		public static final int colorD = 0x7f06005a;
		public static final int colorE = 0x7f06005b;
		public static final int colorF = 0x7f06005c;
		public static final int colorG = 0x7f06005d;
		public static final int colorH = 0x7f060091;
		public static final int colorI = 0x7f060092;
		public static final int colorJ = 0x7f060093;
		public static final int colorK = 0x7f06009b;
		public static final int colorL = 0x7f06009c;
		public static final int colorM = 0x7f06009d;
		public static final int colorN = 0x7f0602f1;
		public static final int colorO = 0x7f0602f2;
		public static final int colorP = 0x7f0602f3;
		public static final int colorQ = 0x7f0602f4;
		public static final int colorR = 0x7f0602f5;
		public static final int colorS = 0x7f0602f6;
		public static final int colorT = 0x7f0602f7;
		public static final int colorU = 0x7f0602f8;
		public static final int colorV = 0x7f0602f9;
		public static final int colorW = 0x7f0602fa;
		public static final int colorX = 0x7f0602fb;
		public static final int colorY = 0x7f0602fc;
		public static final int colorZ = 0x7f0602fd;
	}

	/**
	 * dimenA through dimenH are consecutive, then dimenI skips one value, so counting on from
	 * dimenA does not give dimenI's value.
	 */
	public static final class Dimen {

		private Dimen() {}

		public static final int dimenA = 0x7f0700f4;
		public static final int dimenB = 0x7f0700f5;
		public static final int dimenC = 0x7f0700f6;
		public static final int dimenD = 0x7f0700f7;
		public static final int dimenE = 0x7f0700f8;
		public static final int dimenF = 0x7f0700f9;
		public static final int dimenG = 0x7f0700fa;
		public static final int dimenH = 0x7f0700fb;
		public static final int dimenI = 0x7f0700fd;
		public static final int dimenJ = 0x7f0700fe;
		public static final int dimenK = 0x7f0700ff;
		public static final int dimenL = 0x7f070100;
	}

	/**
	 * The idUpper constants are declared first but hold values between idZ and idA0: idZ is
	 * 0x7f08002b and idUpperA 0x7f08002c, while idUpperZ 0x7f08014e is followed by idA0
	 * 0x7f08014f.
	 */
	public static final class Id {

		private Id() {}

		public static final int idUpperA = 0x7f08002c;
		public static final int idUpperB = 0x7f08002d;
		public static final int idUpperC = 0x7f08002e;
		public static final int idUpperD = 0x7f08002f;
		public static final int idUpperE = 0x7f080030;
		public static final int idUpperF = 0x7f080031;
		public static final int idUpperG = 0x7f080032;
		public static final int idUpperH = 0x7f080042;
		public static final int idUpperI = 0x7f080044;
		public static final int idUpperJ = 0x7f080045;
		public static final int idUpperK = 0x7f08004b;
		public static final int idUpperL = 0x7f08004c;
		public static final int idUpperM = 0x7f08005a;
		public static final int idUpperN = 0x7f080069;
		public static final int idUpperO = 0x7f080079;
		public static final int idUpperP = 0x7f08009b;
		public static final int idUpperQ = 0x7f0800ca;
		public static final int idUpperR = 0x7f0800df;
		public static final int idUpperS = 0x7f0800e0;
		public static final int idUpperT = 0x7f0800ee;
		public static final int idUpperU = 0x7f0800f1;
		public static final int idUpperV = 0x7f0800f2;
		public static final int idUpperW = 0x7f0800ff;
		public static final int idUpperX = 0x7f080100;
		public static final int idUpperY = 0x7f08014d;
		public static final int idUpperZ = 0x7f08014e;
		/**
		 * Names with a 0 suffix hold values far from their unsuffixed pairs; idA is 0x7f08000f
		 * while idA0 is 0x7f08014f, so the two are distinct constants.
		 */
		public static final int idA = 0x7f08000f;
		public static final int idA0 = 0x7f08014f;
		public static final int idB = 0x7f080013;
		public static final int idB0 = 0x7f080150;
		public static final int idC = 0x7f080014;
		public static final int idC0 = 0x7f080173;
		public static final int idD = 0x7f080015;
		public static final int idD0 = 0x7f080174;
		public static final int idE = 0x7f080016;
		public static final int idE0 = 0x7f0801cf;
		public static final int idF = 0x7f080017;
		public static final int idF0 = 0x7f0801d0;
		public static final int idG = 0x7f080018;
		public static final int idG0 = 0x7f0801d1;
		public static final int idH = 0x7f080019;
		public static final int idH0 = 0x7f0801d2;
		public static final int idI = 0x7f08001a;
		public static final int idI0 = 0x7f0801d6;
		public static final int idJ = 0x7f08001b;
		public static final int idJ0 = 0x7f0801d8;
		public static final int idK = 0x7f08001c;
		public static final int idK0 = 0x7f0801d9;
		public static final int idL = 0x7f08001d;
		public static final int idL0 = 0x7f0801da;
		public static final int idM = 0x7f08001e;
		public static final int idM0 = 0x7f0801dd;
		public static final int idN = 0x7f08001f;
		public static final int idN0 = 0x7f0801de;
		public static final int idO = 0x7f080020;
		public static final int idO0 = 0x7f0801f1;
		public static final int idP = 0x7f080021;
		public static final int idP0 = 0x7f0801f2;
		public static final int idQ = 0x7f080022;
		public static final int idR = 0x7f080023;
		public static final int idS = 0x7f080024;
		public static final int idT = 0x7f080025;
		public static final int idU = 0x7f080026;
		public static final int idV = 0x7f080027;
		public static final int idW = 0x7f080028;
		public static final int idX = 0x7f080029;
		public static final int idY = 0x7f08002a;
		public static final int idZ = 0x7f08002b;
	}

	/**
	 * Inside Resources2 the simple name Integer refers to this nested class, not
	 * java.lang.Integer, so code added to this file must spell out java.lang.Integer to reach the
	 * library type.
	 */
	public static final class Integer {

		private Integer() {}

		public static final int integerA = 0x7f090047;
	}

	public static final class Layout2 {

		private Layout2() {}

		public static final int layoutA = 0x7f0b0020;
		public static final int layoutB = 0x7f0b0068;
		public static final int layoutC = 0x7f0b0069;
		public static final int layoutD = 0x7f0b0070;
		public static final int layoutE = 0x7f0b0071;
		public static final int layoutF = 0x7f0b0075;
		public static final int layoutG = 0x7f0b0076;
	}

	public static final class Raw {

		private Raw() {}

		public static final int rawA = 0x7f1100fb;
	}

	public static final class Style {

		private Style() {}

		public static final int styleA = 0x7f1201c5;
		public static final int styleB = 0x7f1201c6;
		public static final int styleC = 0x7f1201c8;
		public static final int styleD = 0x7f1201cb;
		public static final int styleE = 0x7f1201cd;
		public static final int styleF = 0x7f120341;
		public static final int styleG = 0x7f120342;
	}

	/**
	 * Most arrays here are followed by a run of index constants counting from 0 up to the array
	 * length minus one, so such a constant only has meaning together with the array above it; for
	 * example attrArray6 has twelve elements and its run ends at styleableB0 = 11.
	 */
	public static final class Styleable {

		private Styleable() {}

		/**
		 * Five elements, reached with styleableB (0) through styleableF (4); element 3 equals
		 * Attr.attrA.
		 */
		public static final int[] attrArray = new int[] {
			0x010101a5,
			0x0101031f,
			0x01010647,
			0x7f03002e,
			0x7f030259
		};

		public static final int styleableB = 0;
		public static final int styleableC = 1;
		public static final int styleableD = 2;
		public static final int styleableE = 3;
		public static final int styleableF = 4;
		public static final int styleableD0 = 0;
		/**
		 * Seven elements for the seven constants styleableH (0) to styleableN (6).
		 */
		public static final int[] attrArray2 = new int[] {
			0x7f0301f8, 0x7f0301f9, 0x7f0301fa, 0x7f0301fb, 0x7f0301fc, 0x7f0301fd, 0x7f0301fe
		};
		public static final int styleableH = 0;
		public static final int styleableI = 1;
		public static final int styleableJ = 2;
		public static final int styleableK = 3;
		public static final int styleableL = 4;
		public static final int styleableM = 5;
		public static final int styleableN = 6;
		/**
		 * Ten elements, indexed by styleableP (0) through styleableY (9).
		 */
		public static final int[] attrArray3 = new int[] {
			0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0301f6, 0x7f0301ff, 0x7f030200, 0x7f030201, 0x7f0304a9
		};
		public static final int styleableP = 0;
		public static final int styleableQ = 1;
		public static final int styleableR = 2;
		public static final int styleableS = 3;
		public static final int styleableT = 4;
		public static final int styleableU = 5;
		public static final int styleableV = 6;
		public static final int styleableW = 7;
		public static final int styleableX = 8;
		public static final int styleableY = 9;
		/**
		 * Twelve elements indexed by styleableUpperA (0) through styleableUpperL (11); none of
		 * them equals a constant in Attr.
		 */
		public static final int[] attrArray4 = new int[] {
			0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
		};
		public static final int styleableUpperA = 0;
		public static final int styleableUpperB = 1;
		public static final int styleableUpperC = 2;
		public static final int styleableUpperD = 3;
		public static final int styleableUpperE = 4;
		public static final int styleableUpperF = 5;
		public static final int styleableUpperG = 6;
		public static final int styleableUpperH = 7;
		public static final int styleableUpperI = 8;
		public static final int styleableUpperJ = 9;
		public static final int styleableUpperK = 10;
		public static final int styleableUpperL = 11;
		/**
		 * Two elements, indexed by styleableUpperN and styleableUpperO; the first equals the first
		 * element of attrArray.
		 */
		public static final int[] attrArray5 = new int[] {
			0x010101a5, 0x01010514
		};
		public static final int styleableUpperN = 0;
		public static final int styleableUpperO = 1;
		public static final int[] attrArray6 = new int[] {
			0x010100c4, 0x010100eb, 0x010100f1, 0x7f0301cd, 0x7f0301ce, 0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f030266, 0x7f030397, 0x7f0303db, 0x7f0303e1
		};
		/**
		 * For example attrArray6[styleableUpperS] is element 2, 0x010100f1, and
		 * attrArray6[styleableUpperT] is element 3, 0x7f0301cd, the same value as Attr.attrB.
		 */
		public static final int styleableUpperQ = 0;
		public static final int styleableUpperR = 1;
		public static final int styleableUpperS = 2;
		public static final int styleableUpperT = 3;
		public static final int styleableUpperU = 4;
		public static final int styleableUpperV = 5;
		public static final int styleableUpperW = 6;
		public static final int styleableUpperX = 7;
		public static final int styleableUpperY = 8;
		public static final int styleableUpperZ = 9;
		public static final int styleableA0 = 10;
		public static final int styleableB0 = 11;
		/**
		 * A single element, equal to the first element of attrArray6, so its only valid index is
		 * 0.
		 */
		public static final int[] attrArray7 = new int[] {
			0x010100c4
		};
	}
}
