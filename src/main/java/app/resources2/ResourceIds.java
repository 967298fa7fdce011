/*
 * Holds int constants in non-instantiable nested classes, one class per group, plus Styleable int
 * arrays that reuse some Attr values, with index constants for positions in those arrays. The
 * plain int fields are compile-time constants, so Java copies their values into every class that
 * reads them, and a changed value reaches such a class only when it is recompiled. There is no
 * state and there are no methods.
 */
package app.resources2;

/**
 * Final with a private constructor, as is every nested class, so none can be subclassed or
 * instantiated outside ResourceIds.
 */
public final class ResourceIds {

	private ResourceIds() {}

	/**
	 * Every value starts with 0x7f03, and all but ATTR_2 reappear as literal entries in the
	 * Styleable arrays, so changing one here means changing the matching array entry by hand.
	 */
	public static final class Attr {

		private Attr() {}

		public static final int ATTR_1 = 0x7f03002e;
		public static final int ATTR_2 = 0x7f030143;
		public static final int ATTR_3 = 0x7f0301f6;
		public static final int ATTR_4 = 0x7f0301f8;
		public static final int ATTR_5 = 0x7f0301f9;
		public static final int ATTR_6 = 0x7f0301fa;
		public static final int ATTR_7 = 0x7f0301fb;
		public static final int ATTR_8 = 0x7f0301fc;
		public static final int ATTR_9 = 0x7f0301fd;
		public static final int ATTR_10 = 0x7f0301ff;
		public static final int ATTR_11 = 0x7f030200;
		public static final int ATTR_12 = 0x7f030201;
		public static final int ATTR_13 = 0x7f030258;
		public static final int ATTR_14 = 0x7f030267;
		public static final int ATTR_15 = 0x7f030268;
		public static final int ATTR_16 = 0x7f030269;
		public static final int ATTR_17 = 0x7f030296;
		public static final int ATTR_18 = 0x7f03029f;
		public static final int ATTR_19 = 0x7f0302a0;
		public static final int ATTR_20 = 0x7f0303f3;
		public static final int ATTR_21 = 0x7f0304a9;
	}

	/**
	 * All four values share the prefix 0x7f05 and rise in declaration order.
	 */
	public static final class Bool {

		private Bool() {}

		public static final int BOOL_1 = 0x7f0502dd;
		public static final int BOOL_2 = 0x7f0502de;
		public static final int BOOL_3 = 0x7f0502e9;
		public static final int BOOL_4 = 0x7f0502eb;
	}

	/**
	 * Values share the prefix 0x7f06 and form two runs that rise by one per constant: COLOR_1 to
	 * COLOR_7, then COLOR_8 to COLOR_22.
	 */
	public static final class Color2 {

		private Color2() {}

		public static final int COLOR_1 = 0x7f060057;
		public static final int COLOR_2 = 0x7f060058;
		public static final int COLOR_3 = 0x7f060059;
		public static final int COLOR_4 = 0x7f06005a;
		public static final int COLOR_5 = 0x7f06005b;
		public static final int COLOR_6 = 0x7f06005c;
		public static final int COLOR_7 = 0x7f06005d;
		public static final int COLOR_8 = 0x7f0602f1;
		public static final int COLOR_9 = 0x7f0602f2;
		public static final int COLOR_10 = 0x7f0602f3;
		public static final int COLOR_11 = 0x7f0602f4;
		public static final int COLOR_12 = 0x7f0602f5;
		public static final int COLOR_13 = 0x7f0602f6;
		public static final int COLOR_14 = 0x7f0602f7;
		public static final int COLOR_15 = 0x7f0602f8;
		public static final int COLOR_16 = 0x7f0602f9;
		public static final int COLOR_17 = 0x7f0602fa;
		public static final int COLOR_18 = 0x7f0602fb;
		public static final int COLOR_19 = 0x7f0602fc;
		public static final int COLOR_20 = 0x7f0602fd;
		public static final int COLOR_21 = 0x7f0602fe;
		public static final int COLOR_22 = 0x7f0602ff;
	}

	/**
	 * Values share the prefix 0x7f07 and rise by one per constant, except between DIMEN_8 and
	 * DIMEN_9, which skips 0x7f0700fc.
	 */
	public static final class Dimen {

		private Dimen() {}

		public static final int DIMEN_1 = 0x7f0700f4;
		public static final int DIMEN_2 = 0x7f0700f5;
		public static final int DIMEN_3 = 0x7f0700f6;
		public static final int DIMEN_4 = 0x7f0700f7;
		public static final int DIMEN_5 = 0x7f0700f8;
		public static final int DIMEN_6 = 0x7f0700f9;
		public static final int DIMEN_7 = 0x7f0700fa;
		public static final int DIMEN_8 = 0x7f0700fb;
		public static final int DIMEN_9 = 0x7f0700fd;
		public static final int DIMEN_10 = 0x7f0700fe;
		public static final int DIMEN_11 = 0x7f0700ff;
		public static final int DIMEN_12 = 0x7f070100;
	}

	/**
	 * Values share the prefix 0x7f08 but do not follow declaration order: DRAWABLE_1 to DRAWABLE_9
	 * are the highest, and DRAWABLE_10 onward start lower and rise again, so a higher suffix does
	 * not mean a higher value.
	 */
	public static final class Drawable2 {

		private Drawable2() {}

		public static final int DRAWABLE_1 = 0x7f0801bf;
		public static final int DRAWABLE_2 = 0x7f0801d8;
		public static final int DRAWABLE_3 = 0x7f0801d9;
		public static final int DRAWABLE_4 = 0x7f0801da;
		public static final int DRAWABLE_5 = 0x7f0801dd;
		public static final int DRAWABLE_6 = 0x7f0801de;
		public static final int DRAWABLE_7 = 0x7f0801f1;
		public static final int DRAWABLE_8 = 0x7f0801f2;
		public static final int DRAWABLE_9 = 0x7f0801f8;
		public static final int DRAWABLE_10 = 0x7f080042;
		public static final int DRAWABLE_11 = 0x7f080044;
		public static final int DRAWABLE_12 = 0x7f080045;
		public static final int DRAWABLE_13 = 0x7f08004b;
		public static final int DRAWABLE_14 = 0x7f08004c;
		public static final int DRAWABLE_15 = 0x7f08005a;
		public static final int DRAWABLE_16 = 0x7f080069;
		public static final int DRAWABLE_17 = 0x7f08006a;
		public static final int DRAWABLE_18 = 0x7f080079;
		public static final int DRAWABLE_19 = 0x7f0800b3;
		public static final int DRAWABLE_20 = 0x7f0800ca;
		public static final int DRAWABLE_21 = 0x7f0800df;
		public static final int DRAWABLE_22 = 0x7f0800e0;
		public static final int DRAWABLE_23 = 0x7f0800ee;
		public static final int DRAWABLE_24 = 0x7f0800f1;
		public static final int DRAWABLE_25 = 0x7f0800fb;
		public static final int DRAWABLE_26 = 0x7f0800ff;
		public static final int DRAWABLE_27 = 0x7f080100;
		public static final int DRAWABLE_28 = 0x7f08014c;
		public static final int DRAWABLE_29 = 0x7f08014d;
		public static final int DRAWABLE_30 = 0x7f08014e;
		public static final int DRAWABLE_31 = 0x7f08014f;
		public static final int DRAWABLE_32 = 0x7f080150;
		public static final int DRAWABLE_33 = 0x7f080171;
		public static final int DRAWABLE_34 = 0x7f080173;
		public static final int DRAWABLE_35 = 0x7f080174;
	}

	public static final class Font {

		private Font() {}

		public static final int FONT_1 = 0x7f090047;
	}

	/**
	 * Values share the prefix 0x7f0b and rise in declaration order in adjacent pairs.
	 */
	public static final class Id {

		private Id() {}

		public static final int ID_1 = 0x7f0b0068;
		public static final int ID_2 = 0x7f0b0069;
		public static final int ID_3 = 0x7f0b0070;
		public static final int ID_4 = 0x7f0b0071;
		public static final int ID_5 = 0x7f0b0075;
		public static final int ID_6 = 0x7f0b0076;
	}

	/**
	 * Inside ResourceIds this nested class hides java.lang.Integer, so code there that means the
	 * wrapper type must write java.lang.Integer in full.
	 */
	public static final class Integer {

		private Integer() {}

		public static final int INTEGER_1 = 0x7f1100fb;
	}

	/**
	 * Values share the prefix 0x7f12 and rise in three groups: LAYOUT_1 to LAYOUT_5, LAYOUT_6 and
	 * LAYOUT_7, and LAYOUT_8.
	 */
	public static final class Layout2 {

		private Layout2() {}

		public static final int LAYOUT_1 = 0x7f1201c5;
		public static final int LAYOUT_2 = 0x7f1201c6;
		public static final int LAYOUT_3 = 0x7f1201c8;
		public static final int LAYOUT_4 = 0x7f1201cb;
		public static final int LAYOUT_5 = 0x7f1201cd;
		public static final int LAYOUT_6 = 0x7f120341;
		public static final int LAYOUT_7 = 0x7f120342;
		public static final int LAYOUT_8 = 0x7f12046d;
	}

	/**
	 * Each array is in ascending order, with values starting 0x0101 ahead of those starting
	 * 0x7f03. Each ATTRS_n_INDEX_k equals k, so ATTRS_n[ATTRS_n_INDEX_k] reads entry k. Inserting
	 * or removing an entry shifts every later position, so the index constants must be renumbered
	 * to match.
	 */
	public static final class Styleable {

		private Styleable() {}

		/**
		 * Only index 3 matches an Attr constant, ATTR_1.
		 */
		public static final int[] ATTRS_1 = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f03002e, 0x7f030259 };
		public static final int ATTRS_1_INDEX_0 = 0;
		public static final int ATTRS_1_INDEX_1 = 1;
		public static final int ATTRS_1_INDEX_2 = 2;
		public static final int ATTRS_1_INDEX_3 = 3;
		public static final int ATTRS_1_INDEX_4 = 4;
		/**
		 * Index 0 equals ATTR_13 and index 1 equals ATTR_20.
		 */
		public static final int[] ATTRS_2 = { 0x7f030258, 0x7f0303f3 };
		public static final int ATTRS_2_INDEX_0 = 0;
		public static final int ATTRS_2_INDEX_1 = 1;
		/**
		 * Indices 1 to 6 hold ATTR_14 through ATTR_19 in order. Index 0 is the only entry starting
		 * 0x0101.
		 */
		public static final int[] ATTRS_3 = { 0x010100b3, 0x7f030267, 0x7f030268, 0x7f030269, 0x7f030296, 0x7f03029f,
				0x7f0302a0 };
		public static final int ATTRS_3_INDEX_0 = 0;
		public static final int ATTRS_3_INDEX_1 = 1;
		public static final int ATTRS_3_INDEX_2 = 2;
		public static final int ATTRS_3_INDEX_3 = 3;
		public static final int ATTRS_3_INDEX_4 = 4;
		public static final int ATTRS_3_INDEX_5 = 5;
		public static final int ATTRS_3_INDEX_6 = 6;
		/**
		 * Indices 0 to 5 hold ATTR_4 through ATTR_9, and index 6, 0x7f0301fe, matches no Attr
		 * constant.
		 */
		public static final int[] ATTRS_4 = { 0x7f0301f8, 0x7f0301f9, 0x7f0301fa, 0x7f0301fb, 0x7f0301fc, 0x7f0301fd,
				0x7f0301fe };
		public static final int ATTRS_4_INDEX_0 = 0;
		public static final int ATTRS_4_INDEX_1 = 1;
		public static final int ATTRS_4_INDEX_2 = 2;
		public static final int ATTRS_4_INDEX_3 = 3;
		public static final int ATTRS_4_INDEX_4 = 4;
		public static final int ATTRS_4_INDEX_5 = 5;
		public static final int ATTRS_4_INDEX_6 = 6;
		/**
		 * Indices 5 to 9 hold ATTR_3, ATTR_10, ATTR_11, ATTR_12 and ATTR_21, so
		 * ATTRS_5[ATTRS_5_INDEX_6] equals ATTR_10.
		 */
		public static final int[] ATTRS_5 = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
				0x7f0301f6, 0x7f0301ff, 0x7f030200, 0x7f030201, 0x7f0304a9 };
		public static final int ATTRS_5_INDEX_0 = 0;
		public static final int ATTRS_5_INDEX_1 = 1;
		public static final int ATTRS_5_INDEX_2 = 2;
		public static final int ATTRS_5_INDEX_3 = 3;
		public static final int ATTRS_5_INDEX_4 = 4;
		public static final int ATTRS_5_INDEX_5 = 5;
		public static final int ATTRS_5_INDEX_6 = 6;
		public static final int ATTRS_5_INDEX_7 = 7;
		public static final int ATTRS_5_INDEX_8 = 8;
		public static final int ATTRS_5_INDEX_9 = 9;
		/**
		 * All twelve entries start with 0x0101, so none matches an Attr constant.
		 */
		public static final int[] ATTRS_6 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
				0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
		public static final int ATTRS_6_INDEX_0 = 0;
		public static final int ATTRS_6_INDEX_1 = 1;
		public static final int ATTRS_6_INDEX_2 = 2;
		public static final int ATTRS_6_INDEX_3 = 3;
		public static final int ATTRS_6_INDEX_4 = 4;
		public static final int ATTRS_6_INDEX_5 = 5;
		public static final int ATTRS_6_INDEX_6 = 6;
		public static final int ATTRS_6_INDEX_7 = 7;
		public static final int ATTRS_6_INDEX_8 = 8;
		public static final int ATTRS_6_INDEX_9 = 9;
		public static final int ATTRS_6_INDEX_10 = 10;
		public static final int ATTRS_6_INDEX_11 = 11;
		/**
		 * Its first value also opens ATTRS_1.
		 */
		public static final int[] ATTRS_7 = { 0x010101a5, 0x01010514 };
		public static final int ATTRS_7_INDEX_0 = 0;
		public static final int ATTRS_7_INDEX_1 = 1;
	}

}
