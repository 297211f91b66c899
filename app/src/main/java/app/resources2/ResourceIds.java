/*
 * Holds integer resource identifiers as compile-time constants, grouped by kind into nested
 * classes. Styleable is the exception: its int constants are small zero-based positions, and its
 * int arrays hold lists of identifiers. The outer class and every nested class have private
 * constructors, so they act only as namespaces. The Java compiler inlines static final int fields
 * with constant values, so code that reads them keeps the old numbers until it is recompiled; the
 * arrays are not inlined.
 */
package app.resources2;

public final class ResourceIds {
    
  private ResourceIds() {
  }
  /**
   * The seven values are consecutive, 2130772002 to 2130772008, so item n equals 2130772001 + n.
   * None of them appears in the Styleable arrays.
   */
  public static final class Attrs {

    public static final int attrItem1 = 2130772002;

    public static final int attrItem2 = 2130772003;

    public static final int attrItem3 = 2130772004;

    public static final int attrItem4 = 2130772005;

    public static final int attrItem5 = 2130772006;

    public static final int attrItem6 = 2130772007;

    public static final int attrItem7 = 2130772008;
    
    /**
     * The private constructor blocks instantiation, and every nested class repeats this pattern.
     */
    private Attrs() {
    }

  }

  /**
   * Each of the twelve values also appears in exactly one Styleable array. 2130903084 equals
   * 0x7f03002c, the last entry of styleableArray1. 2130903378, 2130903386 to 2130903388 and
   * 2130903772 sit in styleableArray3, and 2130903380 to 2130903385 make up all of
   * styleableArray2. Changing a value here without changing the matching array entry breaks that
   * equality.
   */
  public static final class Drawables {

    public static final int drawableItem1 = 2130903084;

    public static final int drawableItem2 = 2130903378;

    public static final int drawableItem3 = 2130903380;

    public static final int drawableItem4 = 2130903381;

    public static final int drawableItem5 = 2130903382;

    public static final int drawableItem6 = 2130903383;

    public static final int drawableItem7 = 2130903384;

    public static final int drawableItem8 = 2130903385;

    public static final int drawableItem9 = 2130903386;

    public static final int drawableItem10 = 2130903387;

    public static final int drawableItem11 = 2130903388;

    public static final int drawableItem12 = 2130903772;
    
    private Drawables() {
    }

  }

  /**
   * There is one adjacent pair, 2131034444 and 2131034445, followed by two isolated values, so an
   * id cannot be computed from the item number.
   */
  public static final class Colors {

    public static final int colorItem1 = 2131034444;

    public static final int colorItem2 = 2131034445;

    public static final int colorItem3 = 2131034837;

    public static final int colorItem4 = 2131034846;
    
    private Colors() {
    }

  }

  /**
   * The values form two contiguous runs: items 1 to 7 are 2131099766 to 2131099772, and items 8 to
   * 22 are 2131099986 to 2131100000. Within a run, item n+1 equals item n plus one, but that does
   * not hold across the jump between items 7 and 8.
   */
  public static final class Dimens {

    public static final int dimenItem1 = 2131099766;

    public static final int dimenItem2 = 2131099767;

    public static final int dimenItem3 = 2131099768;

    public static final int dimenItem4 = 2131099769;

    public static final int dimenItem5 = 2131099770;

    public static final int dimenItem6 = 2131099771;

    public static final int dimenItem7 = 2131099772;

    public static final int dimenItem8 = 2131099986;

    public static final int dimenItem9 = 2131099987;

    public static final int dimenItem10 = 2131099988;

    public static final int dimenItem11 = 2131099989;

    public static final int dimenItem12 = 2131099990;

    public static final int dimenItem13 = 2131099991;

    public static final int dimenItem14 = 2131099992;

    public static final int dimenItem15 = 2131099993;

    public static final int dimenItem16 = 2131099994;

    public static final int dimenItem17 = 2131099995;

    public static final int dimenItem18 = 2131099996;

    public static final int dimenItem19 = 2131099997;

    public static final int dimenItem20 = 2131099998;

    public static final int dimenItem21 = 2131099999;

    public static final int dimenItem22 = 2131100000;
    
    private Dimens() {
    }

  }

  /**
   * The values skip 2131165421, 2131165429 and 2131165430, so stringItem10 is 2131165432 rather
   * than stringItem1 plus 9.
   */
  public static final class Strings {

    public static final int stringItem1 = 2131165420;

    public static final int stringItem2 = 2131165422;

    public static final int stringItem3 = 2131165423;

    public static final int stringItem4 = 2131165424;

    public static final int stringItem5 = 2131165425;

    public static final int stringItem6 = 2131165426;

    public static final int stringItem7 = 2131165427;

    public static final int stringItem8 = 2131165428;

    public static final int stringItem9 = 2131165431;

    public static final int stringItem10 = 2131165432;

    public static final int stringItem11 = 2131165433;

    public static final int stringItem12 = 2131165434;
    
    private Strings() {
    }

  }

  /**
   * Item numbers do not follow value order. Sorted by value, the list runs idItem53 (2131230731),
   * then idItem54 to idItem69 (2131230733 to 2131230748), then idItem44 to idItem52, then idItem1
   * onward from 2131230758 up to idItem43. The interleaved declaration order does not matter,
   * because each constant is independent of the others.
   */
  public static final class Ids {

    public static final int idItem1 = 2131230758;

    public static final int idItem2 = 2131230759;

    public static final int idItem3 = 2131230760;

    public static final int idItem4 = 2131230761;

    public static final int idItem5 = 2131230762;

    public static final int idItem6 = 2131230763;

    public static final int idItem7 = 2131230764;

    public static final int idItem8 = 2131230778;

    public static final int idItem9 = 2131230780;

    public static final int idItem10 = 2131230781;

    public static final int idItem11 = 2131230787;

    public static final int idItem12 = 2131230788;

    public static final int idItem13 = 2131230807;

    public static final int idItem14 = 2131230816;

    public static final int idItem15 = 2131230846;

    public static final int idItem16 = 2131230891;

    public static final int idItem17 = 2131230934;

    public static final int idItem18 = 2131230937;

    public static final int idItem19 = 2131230966;

    public static final int idItem20 = 2131230967;

    public static final int idItem21 = 2131230971;

    public static final int idItem22 = 2131230973;

    public static final int idItem23 = 2131230981;

    public static final int idItem24 = 2131230982;

    public static final int idItem25 = 2131231037;

    public static final int idItem26 = 2131231038;

    /**
     * From here, items 53 to 69 alternate with items 27 to 43. No constant has the value
     * 2131230732, which lies between idItem53 and idItem54.
     */
    public static final int idItem53 = 2131230731;

    public static final int idItem27 = 2131231039;

    public static final int idItem54 = 2131230733;

    public static final int idItem28 = 2131231040;

    public static final int idItem55 = 2131230734;

    public static final int idItem29 = 2131231105;

    public static final int idItem56 = 2131230735;

    public static final int idItem30 = 2131231106;

    public static final int idItem57 = 2131230736;

    public static final int idItem31 = 2131231170;

    public static final int idItem58 = 2131230737;

    public static final int idItem32 = 2131231171;

    public static final int idItem59 = 2131230738;

    public static final int idItem33 = 2131231172;

    public static final int idItem60 = 2131230739;

    public static final int idItem34 = 2131231173;

    public static final int idItem61 = 2131230740;

    public static final int idItem35 = 2131231174;

    public static final int idItem62 = 2131230741;

    public static final int idItem36 = 2131231175;

    public static final int idItem63 = 2131230742;

    public static final int idItem37 = 2131231176;

    public static final int idItem64 = 2131230743;

    public static final int idItem38 = 2131231177;

    public static final int idItem65 = 2131230744;

    public static final int idItem39 = 2131231182;

    public static final int idItem66 = 2131230745;

    public static final int idItem40 = 2131231183;

    public static final int idItem67 = 2131230746;

    public static final int idItem41 = 2131231195;

    public static final int idItem68 = 2131230747;

    public static final int idItem42 = 2131231196;

    public static final int idItem69 = 2131230748;

    public static final int idItem43 = 2131231220;

    public static final int idItem44 = 2131230749;

    public static final int idItem45 = 2131230750;

    public static final int idItem46 = 2131230751;

    public static final int idItem47 = 2131230752;

    public static final int idItem48 = 2131230753;

    public static final int idItem49 = 2131230754;

    public static final int idItem50 = 2131230755;

    public static final int idItem51 = 2131230756;

    public static final int idItem52 = 2131230757;
    
    private Ids() {
    }

  }

  public static final class Integers {

    public static final int integerItem1 = 2131296294;
    
    private Integers() {
    }

  }

  /**
   * Values rise with the item number but are sparse; for example, the gap between items 1 and 2
   * runs from 2131427366 to 2131427419.
   */
  public static final class Layouts {

    public static final int layoutItem1 = 2131427366;

    public static final int layoutItem2 = 2131427419;

    public static final int layoutItem3 = 2131427420;

    public static final int layoutItem4 = 2131427427;

    public static final int layoutItem5 = 2131427428;

    public static final int layoutItem6 = 2131427432;

    public static final int layoutItem7 = 2131427433;
    
    private Layouts() {
    }

  }

  public static final class Menus {

    public static final int menuItem1 = 2131689824;
    
    private Menus() {
    }

  }

  /**
   * Values rise but are sparse: pluralItem5 is 2131755432, and pluralItem6 jumps to 2131755671.
   */
  public static final class Plurals {

    public static final int pluralItem1 = 2131755424;

    public static final int pluralItem2 = 2131755425;

    public static final int pluralItem3 = 2131755427;

    public static final int pluralItem4 = 2131755430;

    public static final int pluralItem5 = 2131755432;

    public static final int pluralItem6 = 2131755671;

    public static final int pluralItem7 = 2131755672;
    
    private Plurals() {
    }

  }

  /**
   * The int constants are zero-based indexes that restart at 0 for each group. The runs have
   * lengths 2, 12, 2, 3, 6, 10 and 3, so each run fits only an array at least that long. These
   * lengths match the sizes of the seven arrays, though not in declaration order.
   */
  public static final class Styleable {

    public static final int styleableItem1 = 0;

    public static final int styleableItem2 = 1;

    /**
     * styleableItem3 to styleableItem14 run from 0 to 11, so they need a twelve-entry array, and
     * styleableArray6 is the only one that long.
     */
    public static final int styleableItem3 = 0;

    public static final int styleableItem4 = 1;

    public static final int styleableItem5 = 2;

    public static final int styleableItem6 = 3;

    public static final int styleableItem7 = 4;

    public static final int styleableItem8 = 5;

    public static final int styleableItem9 = 6;

    public static final int styleableItem10 = 7;

    public static final int styleableItem11 = 8;

    public static final int styleableItem12 = 9;

    public static final int styleableItem13 = 10;

    public static final int styleableItem14 = 11;

    public static final int styleableItem15 = 0;

    public static final int styleableItem16 = 1;

    public static final int styleableItem17 = 0;

    public static final int styleableItem18 = 1;

    public static final int styleableItem19 = 2;

    public static final int styleableItem20 = 0;

    public static final int styleableItem21 = 1;

    public static final int styleableItem22 = 2;

    public static final int styleableItem23 = 3;

    public static final int styleableItem24 = 4;

    public static final int styleableItem25 = 5;

    public static final int styleableItem26 = 0;

    public static final int styleableItem27 = 1;

    public static final int styleableItem28 = 2;

    public static final int styleableItem29 = 3;

    public static final int styleableItem30 = 4;

    public static final int styleableItem31 = 5;

    public static final int styleableItem32 = 6;

    public static final int styleableItem33 = 7;

    public static final int styleableItem34 = 8;

    public static final int styleableItem35 = 9;

    public static final int styleableItem36 = 0;

    public static final int styleableItem37 = 1;

    public static final int styleableItem38 = 2;
    
    /**
     * Every array is in ascending order, and each index constant names a position, so inserting or
     * removing an entry shifts every position after it. final fixes only the array reference, not
     * its elements, so treat the elements as read-only.
     */
    public static final int[] styleableArray1 = new int[]{
      
        0x010101a5, 0x0101031f

        , 0x7f03002c

    };

    public static final int[] styleableArray2 = new int[]{
      
        0x7f030154, 0x7f030155, 0x7f030156, 0x7f030157,
        0x7f030158, 0x7f030159

    };

    public static final int[] styleableArray3 = new int[]{
      
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030152,
        0x7f03015a, 0x7f03015b, 0x7f03015c, 0x7f0302dc

    };

    /**
     * 0x010100d1 sits at index 2 here but at index 1 in styleableArray5, so an index has meaning
     * only with its own array.
     */
    public static final int[] styleableArray4 = new int[]{
      
        0x01010003, 0x010100d0, 0x010100d1

    };

    public static final int[] styleableArray5 = new int[]{
      
        0x01010003, 0x010100d1

    };

    public static final int[] styleableArray6 = new int[]{
      
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
        0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512,
        0x01010513

    };

    public static final int[] styleableArray7 = new int[]{
      
        0x010101a5, 0x01010514

    };
    
    private Styleable() {
    }

  }

}
