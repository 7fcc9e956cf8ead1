/*
 * Holds only constant integer tables, each a public static final array built once when the class
 * is initialized, with no methods or other state. Values fall into two far-apart ranges, one just
 * under seventeen million and one just over two billion. Within every array the values are sorted
 * ascending, so any lower-range entries come before the higher-range ones. Many values recur
 * across arrays at different positions, so an entry is identified by its array and index together,
 * not by its value alone.
 */
package com.bytedance.crash;

public final class R$styleable {

    /**
     * Twenty-nine entries, all from the higher range. Six of them, 2130968824 through 2130968829,
     * are consecutive and reappear as the same run inside attrsThirtyMixed. Editing that run in
     * one array does not change the other.
     */
    public static final int[] attrsPrimary = new int[] {
            2130968649,
            2130968656,
            2130968657,
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968828,
            2130968829,
            2130968867,
            2130968892,
            2130968893,
            2130968919,
            2130969014,
            2130969021,
            2130969027,
            2130969028,
            2130969031,
            2130969049,
            2130969069,
            2130969291,
            2130969366,
            2130969417,
            2130969436,
            2130969437,
            2130969547,
            2130969550,
            2130969662,
            2130969672
    };

    /**
     * The single value 16842931 is also index 0 of attrsSevenOptional and of attrsFourAndroidCore.
     */
    public static final int[] attrsSingleFirst = new int[] {
            16842931
    };

    public static final int[] attrsSingleSecond = new int[] {
            16843071
    };

    /**
     * Not contained in attrsPrimary: five of its six values appear there, but 2130968786 does not.
     * The shared values also sit at different indexes; for example, 2130969014 is index 3 here and
     * index 13 in attrsPrimary.
     */
    public static final int[] attrsPrimarySubset = new int[] {
            2130968649,
            2130968656,
            2130968786,
            2130969014,
            2130969550,
            2130969672
    };

    public static final int[] attrsPair = new int[] {
            2130968943,
            2130969055
    };

    /**
     * One lower-range value at index 0 is followed by seven higher-range ones; 2130968706 and
     * 2130968707, and 2130969279 and 2130969280, are adjacent pairs.
     */
    public static final int[] attrsEightEntries = new int[] {
            16842994,
            2130968706,
            2130968707,
            2130969279,
            2130969280,
            2130969362,
            2130969497,
            2130969499
    };

    /**
     * Holds the same six values in the same order as attrsSixAndroidAlt, yet the two are separate
     * array objects. A reference comparison between them is false, and a write to an element of
     * one is not seen through the other.
     */
    public static final int[] attrsSixAndroid = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * The second value, 16843161, is the whole of attrsSingleMinimal and also the first entry of
     * attrsFourWithMin.
     */
    public static final int[] attrsPairAndroid = new int[] {
            16842960,
            16843161
    };

    public static final int[] attrsFourWithMin = new int[] {
            16843161,
            16843849,
            16843850,
            16843851
    };

    /**
     * One lower-range value is followed by three higher-range ones, the last two of which,
     * 2130969660 and 2130969661, are consecutive.
     */
    public static final int[] attrsFourFirstBlock = new int[] {
            16843033,
            2130969525,
            2130969660,
            2130969661
    };

    /**
     * Same shape as attrsFourFirstBlock, but here all three higher-range values are consecutive,
     * 2130969656 to 2130969658. The lower-range value 16843074 is also index 2 of
     * attrsFourteenMixed.
     */
    public static final int[] attrsFourSecondBlock = new int[] {
            16843074,
            2130969656,
            2130969657,
            2130969658
    };

    /**
     * Shares its first value, 16842804, with attrsLargeSet, where it is also at index 0.
     */
    public static final int[] attrsSevenAndroid = new int[] {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * Twenty-two entries. The four values that end attrsSixteenAndroid, at indexes 12 to 15 there,
     * occur here at indexes 16, 17, 20 and 21, with 2130969196 and 2130969272 between them.
     */
    public static final int[] attrsLargeSet = new int[] {
            16842804,
            2130968643,
            2130968644,
            2130968645,
            2130968646,
            2130968647,
            2130968901,
            2130968902,
            2130968903,
            2130968904,
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968922,
            2130968970,
            2130968992,
            2130969001,
            2130969196,
            2130969272,
            2130969598,
            2130969632
    };

    /**
     * The longest table, with 127 entries: two lower-range values followed by long runs of
     * consecutive higher-range ones. The first run goes from 2130968579 to 2130968591 and skips
     * 2130968592, which appears instead in attrsTwentyThreeMixed.
     */
    public static final int[] attrsLargestSet = new int[] {
            16842839,
            16842926,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968591,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968611,
            2130968616,
            2130968619,
            2130968620,
            2130968621,
            2130968622,
            2130968642,
            2130968682,
            2130968699,
            2130968700,
            2130968701,
            2130968702,
            2130968703,
            2130968708,
            2130968709,
            2130968735,
            2130968744,
            2130968794,
            2130968795,
            2130968796,
            2130968797,
            2130968798,
            2130968799,
            2130968800,
            2130968807,
            2130968808,
            2130968814,
            2130968839,
            2130968883,
            2130968888,
            2130968889,
            2130968894,
            2130968896,
            2130968911,
            2130968912,
            2130968915,
            2130968916,
            2130968918,
            2130969027,
            2130969043,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969392,
            2130969393,
            2130969394,
            2130969416,
            2130969418,
            2130969444,
            2130969446,
            2130969447,
            2130969448,
            2130969470,
            2130969475,
            2130969477,
            2130969478,
            2130969510,
            2130969511,
            2130969562,
            2130969609,
            2130969611,
            2130969612,
            2130969613,
            2130969615,
            2130969616,
            2130969617,
            2130969618,
            2130969626,
            2130969627,
            2130969674,
            2130969675,
            2130969676,
            2130969677,
            2130969816,
            2130969831,
            2130969832,
            2130969833,
            2130969834,
            2130969835,
            2130969836,
            2130969837,
            2130969838,
            2130969839,
            2130969840
    };

    public static final int[] attrsSingleCustom = new int[] {
            2130968626
    };

    /**
     * Index 0, 16843173, is also index 0 of attrsPairBoundary.
     */
    public static final int[] attrsFiveMixed = new int[] {
            16843173,
            16843551,
            16844359,
            2130968627,
            2130969192
    };

    public static final int[] attrsFourMixed = new int[] {
            16843015,
            2130968704,
            2130968710,
            2130968711
    };

    public static final int[] attrsPairCustom = new int[] {
            2130969088,
            2130969539
    };

    /**
     * Index 0 holds the same value as attrsSingleFirst, and the remaining six are higher-range.
     * Among them, 2130969201 to 2130969203 and 2130969262 to 2130969263 are consecutive.
     */
    public static final int[] attrsSevenOptional = new int[] {
            16842931,
            2130969201,
            2130969202,
            2130969203,
            2130969252,
            2130969262,
            2130969263
    };

    public static final int[] attrsEightCustom = new int[] {
            2130968638,
            2130968639,
            2130968663,
            2130968793,
            2130968905,
            2130969008,
            2130969509,
            2130969644
    };

    /**
     * Seven consecutive values, each one more than the last, so entry i equals 2130968993 + i; for
     * example, index 6 is 2130968999.
     */
    public static final int[] attrsSevenRange = new int[] {
            2130968993,
            2130968994,
            2130968995,
            2130968996,
            2130968997,
            2130968998,
            2130968999
    };

    /**
     * Five lower-range values are followed by five higher-range ones. 2130968991 and 2130969000
     * sit just outside the attrsSevenRange run on either side. 2130969001 also appears in
     * attrsLargeSet and attrsSixteenAndroid.
     */
    public static final int[] attrsTenMixed = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968991,
            2130969000,
            2130969001,
            2130969002,
            2130969701
    };

    /**
     * Twelve lower-range entries, with 16844048 to 16844051 consecutive. The next integer,
     * 16844052, is the second entry of attrsPairBoundary.
     */
    public static final int[] attrsTwelveAndroid = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] attrsPairBoundary = new int[] {
            16843173,
            16844052
    };

    public static final int[] attrsNineMixed = new int[] {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968893,
            2130968895,
            2130969330,
            2130969492
    };

    public static final int[] attrsFourAndroidCore = new int[] {
            16842931,
            16842996,
            16842997,
            16843137
    };

    public static final int[] attrsPairSized = new int[] {
            16843436,
            16843437
    };

    /**
     * Five of these six values recur in attrsTwentyThreeMixed. 16843232 does not, because that
     * table jumps from 16843231 to 16843233.
     */
    public static final int[] attrsSixBounds = new int[] {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * Thirteen lower-range entries are followed by ten higher-range ones. Reordering or inserting
     * a value shifts the index of every later entry in this array only.
     */
    public static final int[] attrsTwentyThreeMixed = new int[] {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968592,
            2130968612,
            2130968614,
            2130968628,
            2130968823,
            2130969038,
            2130969039,
            2130969373,
            2130969490,
            2130969679
    };

    /**
     * The first entry, 16842926, is index 1 of attrsLargestSet. Six consecutive values, 16843052
     * to 16843057, follow it.
     */
    public static final int[] attrsNineSpaced = new int[] {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969433,
            2130969545
    };

    /**
     * 16843126 is also index 1 of attrsFiveAndroid.
     */
    public static final int[] attrsThreeMixed = new int[] {
            16843126,
            16843465,
            2130969383
    };

    public static final int[] attrsSingleLayout = new int[] {
            2130969533
    };

    public static final int[] attrsPairLayout = new int[] {
            2130969385,
            2130969391
    };

    /**
     * Seventeen entries, four lower-range and thirteen higher-range. 16842970 is also index 1 of
     * attrsFiveSpaced.
     */
    public static final int[] attrsSeventeenMixed = new int[] {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968779,
            2130968815,
            2130968876,
            2130969010,
            2130969040,
            2130969197,
            2130969441,
            2130969442,
            2130969468,
            2130969469,
            2130969546,
            2130969554,
            2130969822
    };

    public static final int[] attrsFiveAndroid = new int[] {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969417
    };

    /**
     * A separate array object holding the same values, in the same order, as attrsSixAndroid.
     */
    public static final int[] attrsSixAndroidAlt = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    public static final int[] attrsSingleMinimal = new int[] {
            16843161
    };

    /**
     * Three lower-range values come first, then eleven higher-range ones. 2130969650 to 2130969652
     * and 2130969690 to 2130969691 are consecutive.
     */
    public static final int[] attrsFourteenMixed = new int[] {
            16843044,
            16843045,
            16843074,
            2130969496,
            2130969519,
            2130969558,
            2130969559,
            2130969563,
            2130969650,
            2130969651,
            2130969652,
            2130969683,
            2130969690,
            2130969691
    };

    /**
     * Twelve entries are lower-range, and four higher-range ones end the table at indexes 12 to
     * 15.
     */
    public static final int[] attrsSixteenAndroid = new int[] {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130968992,
            2130969001,
            2130969598,
            2130969632
    };

    /**
     * Thirty entries, two of them lower-range. Index 21 holds 2130969662, and indexes 22 to 29
     * hold the consecutive run 2130969664 to 2130969671.
     */
    public static final int[] attrsThirtyMixed = new int[] {
            16842927,
            16843072,
            2130968705,
            2130968787,
            2130968788,
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968828,
            2130968829,
            2130969291,
            2130969292,
            2130969323,
            2130969331,
            2130969363,
            2130969364,
            2130969417,
            2130969547,
            2130969548,
            2130969549,
            2130969662,
            2130969664,
            2130969665,
            2130969666,
            2130969667,
            2130969668,
            2130969669,
            2130969670,
            2130969671
    };

    public static final int[] attrsFiveSpaced = new int[] {
            16842752,
            16842970,
            2130969387,
            2130969390,
            2130969642
    };

    public static final int[] attrsThreeSpaced = new int[] {
            16842964,
            2130968658,
            2130968659
    };

    /**
     * 16842960 also appears in attrsPairAndroid, attrsSixBounds and attrsTwentyThreeMixed.
     * 16842994 is also index 0 of attrsEightEntries.
     */
    public static final int[] attrsThreeAndroid = new int[] {
            16842960,
            16842994,
            16842995
    };
}
