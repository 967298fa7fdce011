/*
 * Int constants grouped into nested final classes by resource kind, plus a Styleable group pairing
 * int arrays with positions into them. Each group has a private constructor, so callers only read
 * static fields. Apart from the arrays and two Styleable fields, every value is a compile-time
 * constant that javac copies into the reading code, so a changed value reaches other classes only
 * after they are recompiled.
 */
package app.res;

public final class ResourceIds {
  /**
   * Private so the outer holder is never instantiated; it only namespaces the groups below.
   */
  private ResourceIds() {}

  /**
   * Values form three adjacent pairs, A with B, C with D and E with F, separated by gaps.
   */
  public static final class Bool {
    public static final int boolA = 2131034139;
    public static final int boolB = 2131034140;
    public static final int boolC = 2131034154;
    public static final int boolD = 2131034155;
    public static final int boolE = 2131034845;
    public static final int boolF = 2131034846;

    private Bool() {}
  }

  public static final class StringRes {
    public static final int stringA = 2131296327;

    private StringRes() {}
  }

  /**
   * drawableA to drawableF are six consecutive values, and drawableG to drawableS continue
   * consecutively after a gap, so declaration order matches value order here.
   */
  public static final class Drawable2 {
    public static final int drawableA = 2131165345;
    public static final int drawableB = 2131165346;
    public static final int drawableC = 2131165347;
    public static final int drawableD = 2131165348;
    public static final int drawableE = 2131165349;
    public static final int drawableF = 2131165350;
    public static final int drawableG = 2131165428;
    public static final int drawableH = 2131165429;
    public static final int drawableI = 2131165430;
    public static final int drawableJ = 2131165431;
    public static final int drawableK = 2131165432;
    public static final int drawableL = 2131165433;
    public static final int drawableM = 2131165434;
    public static final int drawableN = 2131165435;
    public static final int drawableO = 2131165436;
    public static final int drawableP = 2131165437;
    public static final int drawableQ = 2131165438;
    public static final int drawableR = 2131165439;
    public static final int drawableS = 2131165440;

    private Drawable2() {}
  }

  /**
   * Values ascend with gaps; only styleA and styleB, and styleF and styleG, are adjacent.
   */
  public static final class Style {
    public static final int styleA = 2131886533;
    public static final int styleB = 2131886534;
    public static final int styleC = 2131886536;
    public static final int styleD = 2131886539;
    public static final int styleE = 2131886541;
    public static final int styleF = 2131886913;
    public static final int styleG = 2131886914;

    private Style() {}
  }

  /**
   * pluralsA through pluralsG are seven consecutive values, while pluralsH lies well past them.
   */
  public static final class Plurals {
    public static final int pluralsA = 2131820581;
    public static final int pluralsB = 2131820582;
    public static final int pluralsC = 2131820583;
    public static final int pluralsD = 2131820584;
    public static final int pluralsE = 2131820585;
    public static final int pluralsF = 2131820586;
    public static final int pluralsG = 2131820587;
    public static final int pluralsH = 2131820795;

    private Plurals() {}
  }

  /**
   * Two consecutive runs: colorA to colorG, then colorH to colorV after a gap.
   */
  public static final class Color2 {
    public static final int colorA = 2131099735;
    public static final int colorB = 2131099736;
    public static final int colorC = 2131099737;
    public static final int colorD = 2131099738;
    public static final int colorE = 2131099739;
    public static final int colorF = 2131099740;
    public static final int colorG = 2131099741;
    public static final int colorH = 2131100401;
    public static final int colorI = 2131100402;
    public static final int colorJ = 2131100403;
    public static final int colorK = 2131100404;
    public static final int colorL = 2131100405;
    public static final int colorM = 2131100406;
    public static final int colorN = 2131100407;
    public static final int colorO = 2131100408;
    public static final int colorP = 2131100409;
    public static final int colorQ = 2131100410;
    public static final int colorR = 2131100411;
    public static final int colorS = 2131100412;
    public static final int colorT = 2131100413;
    public static final int colorU = 2131100414;
    public static final int colorV = 2131100415;

    private Color2() {}
  }

  /**
   * Declaration order differs from value order. idLowerA holds the lowest value, 2131230735, and
   * idLowerB to idLowerZ run consecutively from 2131230739 to 2131230763. idA then continues at
   * 2131230764, idZ is 2131231053, and idLowerA0 follows at 2131231054.
   */
  public static final class Id {
    public static final int idA = 2131230764;
    public static final int idB = 2131230765;
    public static final int idC = 2131230766;
    public static final int idD = 2131230767;
    public static final int idE = 2131230768;
    public static final int idF = 2131230769;
    public static final int idG = 2131230770;
    public static final int idH = 2131230786;
    public static final int idI = 2131230788;
    public static final int idJ = 2131230789;
    public static final int idK = 2131230795;
    public static final int idL = 2131230796;
    public static final int idM = 2131230810;
    public static final int idN = 2131230825;
    public static final int idO = 2131230841;
    public static final int idP = 2131230875;
    public static final int idQ = 2131230896;
    public static final int idR = 2131230922;
    public static final int idS = 2131230937;
    public static final int idT = 2131230943;
    public static final int idU = 2131230944;
    public static final int idV = 2131230958;
    public static final int idW = 2131230961;
    public static final int idX = 2131230975;
    public static final int idY = 2131230976;
    public static final int idZ = 2131231053;
    /**
     * Each idLowerX0 is declared beside idLowerX, but the values are far apart, for example
     * 2131230735 against 2131231054, so the pairing shows only in the names.
     */
    public static final int idLowerA = 2131230735;
    public static final int idLowerA0 = 2131231054;
    public static final int idLowerB = 2131230739;
    public static final int idLowerB0 = 2131231055;
    public static final int idLowerC = 2131230740;
    public static final int idLowerC0 = 2131231056;
    public static final int idLowerD = 2131230741;
    public static final int idLowerD0 = 2131231091;
    public static final int idLowerE = 2131230742;
    public static final int idLowerE0 = 2131231092;
    public static final int idLowerF = 2131230743;
    public static final int idLowerF0 = 2131231183;
    public static final int idLowerG = 2131230744;
    public static final int idLowerG0 = 2131231184;
    public static final int idLowerH = 2131230745;
    public static final int idLowerH0 = 2131231185;
    public static final int idLowerI = 2131230746;
    public static final int idLowerI0 = 2131231186;
    public static final int idLowerJ = 2131230747;
    public static final int idLowerJ0 = 2131231187;
    public static final int idLowerK = 2131230748;
    public static final int idLowerK0 = 2131231188;
    public static final int idLowerL = 2131230749;
    public static final int idLowerL0 = 2131231189;
    public static final int idLowerM = 2131230750;
    public static final int idLowerM0 = 2131231190;
    public static final int idLowerN = 2131230751;
    public static final int idLowerN0 = 2131231191;
    public static final int idLowerO = 2131230752;
    public static final int idLowerO0 = 2131231192;
    public static final int idLowerP = 2131230753;
    public static final int idLowerP0 = 2131231193;
    public static final int idLowerQ = 2131230754;
    public static final int idLowerQ0 = 2131231194;
    public static final int idLowerR = 2131230755;
    public static final int idLowerR0 = 2131231195;
    public static final int idLowerS = 2131230756;
    public static final int idLowerS0 = 2131231197;
    public static final int idLowerT = 2131230757;
    public static final int idLowerT0 = 2131231198;
    public static final int idLowerU = 2131230758;
    public static final int idLowerU0 = 2131231217;
    public static final int idLowerV = 2131230759;
    public static final int idLowerV0 = 2131231218;
    /**
     * idLowerW through idLowerZ have no 0-suffixed partner.
     */
    public static final int idLowerW = 2131230760;
    public static final int idLowerX = 2131230761;
    public static final int idLowerY = 2131230762;
    public static final int idLowerZ = 2131230763;

    private Id() {}
  }

  /**
   * Values ascend with gaps; only layoutB and layoutC, layoutD and layoutE, layoutF and layoutG,
   * and layoutH and layoutI are adjacent.
   */
  public static final class Layout2 {
    public static final int layoutA = 2131427360;
    public static final int layoutB = 2131427378;
    public static final int layoutC = 2131427379;
    public static final int layoutD = 2131427432;
    public static final int layoutE = 2131427433;
    public static final int layoutF = 2131427440;
    public static final int layoutG = 2131427441;
    public static final int layoutH = 2131427445;
    public static final int layoutI = 2131427446;

    private Layout2() {}
  }

  /**
   * attrB to attrQ ascend, but attrBase, declared last, holds the smallest value. Several of these
   * values reappear as literals in the Styleable arrays.
   */
  public static final class Attr {
    public static final int attrB = 2130903542;
    public static final int attrC = 2130903544;
    public static final int attrD = 2130903545;
    public static final int attrE = 2130903546;
    public static final int attrF = 2130903547;
    public static final int attrG = 2130903548;
    public static final int attrH = 2130903549;
    public static final int attrI = 2130903550;
    public static final int attrJ = 2130903551;
    public static final int attrK = 2130903552;
    public static final int attrL = 2130903553;
    public static final int attrM = 2130903641;
    public static final int attrN = 2130903883;
    public static final int attrO = 2130903945;
    public static final int attrP = 2130904002;
    public static final int attrQ = 2130904233;
    public static final int attrBase = 2130903086;

    private Attr() {}
  }

  /**
   * Each int[] lists its values in ascending order, and the plain int fields are positions within
   * such arrays. Reordering an array's elements would change which value a given position constant
   * reads.
   */
  public static final class Styleable {
    public static final int zero = 0;
    public static final int one = 1;
    /**
     * idxA and idxB are blank finals assigned in the static block, so they are not compile-time
     * constants. Readers pick them up at class initialisation, and they cannot serve as switch
     * case labels.
     */
    public static final int idxA;
    public static final int idxB;
    /**
     * The twelve values have indexes 0 to 11, exactly the values of idxD through idxO. idxA (8)
     * and idxB (9) also fall within this range.
     */
    public static final int[] attrsTwelve;
    public static final int idxD = 0;
    public static final int idxE = 1;
    public static final int idxF = 2;
    public static final int idxG = 3;
    public static final int idxH = 4;
    public static final int idxI = 5;
    public static final int idxJ = 6;
    public static final int idxK = 7;
    public static final int idxL = 8;
    public static final int idxM = 9;
    public static final int idxN = 10;
    public static final int idxO = 11;
    /**
     * Its only valid indexes are 0 and 1, the values of idxQ and idxR.
     */
    public static final int[] attrsTwoInts;
    public static final int idxQ = 0;
    public static final int idxR = 1;
    /**
     * Holds the values of Attr.attrO and Attr.attrP in that order, written as literals, so editing
     * one side leaves the other unchanged.
     */
    public static final int[] attrsPair;
    /**
     * Ends with the values of Attr.attrBase and Attr.attrM, also repeated as literals.
     */
    public static final int[] attrsFive;
    /**
     * The last five values equal Attr.attrB, attrJ, attrK, attrL and attrQ. idxSlotE to idxSlotI
     * (0 to 4) stay within both this array and attrsFive.
     */
    public static final int[] attrsTen;
    public static final int idxSlotE = 0;
    public static final int idxSlotF = 1;
    public static final int idxSlotG = 2;
    public static final int idxSlotH = 3;
    public static final int idxSlotI = 4;
    /**
     * Repeats Attr.attrC through Attr.attrI in order. idxSlotK to idxSlotQ (0 to 6) span its whole
     * index range.
     */
    public static final int[] attrsSeven;
    public static final int idxSlotK = 0;
    public static final int idxSlotL = 1;
    public static final int idxSlotM = 2;
    public static final int idxSlotN = 3;
    public static final int idxSlotO = 4;
    public static final int idxSlotP = 5;
    public static final int idxSlotQ = 6;
    /**
     * idxSlotS to idxSlotZ run from 0 to 7. Index 7 exceeds the last position of attrsSeven, so
     * all eight fit only arrays of length 8 or more, such as attrsTen or attrsTwelve.
     */
    public static final int idxSlotS = 0;
    public static final int idxSlotT = 1;
    public static final int idxSlotU = 2;
    public static final int idxSlotV = 3;
    public static final int idxSlotW = 4;
    public static final int idxSlotX = 5;
    public static final int idxSlotY = 6;
    public static final int idxSlotZ = 7;

    static {
      idxA = 8;
      idxB = 9;
      // Example: attrsTwelve[idxA] reads position 8, which holds 16844048.
      attrsTwelve = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      attrsTwoInts = new int[] {16843173, 16844052};
      attrsPair = new int[] {2130903945, 2130904002};
      attrsFive = new int[] {16843173, 16843551, 16844359, 2130903086, 2130903641};
      attrsTen = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130903542, 2130903551, 2130903552, 2130903553, 2130904233};
      attrsSeven = new int[] {2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550};
    }

    private Styleable() {}
  }
}
