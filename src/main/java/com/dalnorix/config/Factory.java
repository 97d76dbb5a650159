/*
 * Defines a set of named int codes and nothing else: no methods and no state. Each is a
 * compile-time constant, either a literal or another constant plus a small offset. Apart from the
 * zero constant, every value is a nine-digit number starting with 90. Related constants share
 * leading digits with a base value whose lower digits are zero, such as 900400000 and 900401001 to
 * 900407001. Java copies compile-time constants into every class that reads them, so after
 * changing a value here those classes must be recompiled too.
 */
package com.dalnorix.config;

/**
 * Only static constants are declared, so callers never need an instance, although the default
 * public constructor still exists.
 */
public class Factory {
    /**
     * Zero is the only value below 900000000, and it equals Java's default for an int field that
     * was never assigned.
     */
    public static final int VERSION_NULL = 0;
    /**
     * 909900000 is the highest base value, and the SC variants from 909901001 to 909903001 sit
     * just above it.
     */
    public static final int VERSION_SC = 909900000;
    public static final int VERSION_MANGO = 900000000;
    /**
     * This is VERSION_MANGO plus one, written as a literal.
     */
    public static final int VERSION_MANGO_DOWNLOAD = 900000001;
    public static final int VERSION_SHYD = 900200000;
    public static final int VERSION_YINGCHI = 900023000;
    public static final int VERSION_FJYD = 900400000;
    public static final int VERSION_GXYD = 900300000;
    public static final int VERSION_JLLT = 900600000;
    public static final int VERSION_YNYD = 901100000;
    public static final int VERSION_HUNAN_TIETONG = 900100000;
    public static final int VERSION_HUNAN_YOUXIAN = 900500000;
    public static final int VERSION_YNTT = 900900000;
    public static final int VERSION_JSDX = 900800000;
    public static final int VERSION_XJCBC = 900700000;

    /**
     * The two SWT codes differ only in the last digit: A11M is 900027001 and A17 is 900027002.
     */
    public static final int VERSION_SWT_A17 = 900027002;
    public static final int VERSION_SWT_A11M = 900027001;
    /**
     * This resolves to 900023000 + 1 = 900023001, so it moves along with any change to
     * VERSION_YINGCHI.
     */
    public static final int VERSION_YINGCHI_GAL = VERSION_YINGCHI + 1;
    public static final int VERSION_PLE = 900026001;
    public static final int VERSION_JINYUN_ZX_M6 = 900025001;
    public static final int VERSION_JINYUN_QZ_M6 = 900025002;
    public static final int VERSION_BDYB = 900024001;
    public static final int VERSION_BDYB_2S = 900024002;
    public static final int VERSION_BSL = 900028001;
    public static final int VERSION_THTF = 900029001;
    public static final int VERSION_JLW = 900030001;
    public static final int VERSION_YSJ = 900031001;
    public static final int VERSION_YCJ = 900033001;
    public static final int VERSION_TV_DZ_MS918 = 900032001;
    public static final int VERSION_TV_PHILIP = 900034001;
    public static final int VERSION_TIANJIN = 900035001;

    public static final int VERSION_JIUSHI = 900013001;
    public static final int VERSION_JIUSHI_QUANZHIA20 = 900013002;
    public static final int VERSION_TV_HAIXING_M801 = 900012001;
    public static final int VERSION_TV_HAIXING_M901 = 900012002;
    public static final int VERSION_DINGXI_DB101 = 900015001;
    public static final int VERSION_TV_SJ_MS801 = 900018001;
    public static final int VERSION_TV_SJ_MS801_KUSHI = 900018002;
    public static final int VERSION_TV_SJ_MS608 = 900018003;
    public static final int VERSION_OTEC_HAITV_A1A9 = 900019001;
    public static final int VERSION_YFK_I7 = 900020001;

    /**
     * Q5_HISI3718C is 900016001, while the other HMD codes use the 9000162xx block: 200, 201, 202
     * and 205.
     */
    public static final int VERSION_HMD_Q5_HISI3718C = 900016001;
    public static final int VERSION_HMD_QUANZIXX = 900016200;
    public static final int VERSION_HMD_Q2_A20 = 900016201;
    public static final int VERSION_HMD_H7_A31S = 900016202;
    public static final int VERSION_HMD_Q5_HISI3796 = 900016205;


    // 移动新配置
    public static final int VERSION_FJYD_HW_EC6108V3 = 900401001;
    /**
     * The two HW_EC6108 codes share the prefix 900401 and differ only in the last digits, 001 and
     * 002.
     */
    public static final int VERSION_FJYD_HW_EC6108V8 = 900401002;
    public static final int VERSION_FJYD_XDL_NL5101 = 900402001;
    public static final int VERSION_FJYD_RX_N08 = 900403001;
    public static final int VERSION_FJYD_CW_E5100 = 900404001;
    public static final int VERSION_FJYD_WX_N08 = 900405001;
    public static final int VERSION_FJYD_SZ_SZIT8800 = 900406001;
    public static final int VERSION_FJYD_HE_HN6000IT = 900407001;

    public static final int VERSION_JLLT_HW_EC6106V6 = 900601001;

    // 铁通新配置
    public static final int VERSION_HUNAN_TIETONG_YX = 900100003;
    /**
     * The HUNAN_TIETONG variants take 900100001 to 900100003, directly after their base 900100000.
     */
    public static final int VERSION_HUNAN_TIETONG_HXD = 900100002;
    public static final int VERSION_TIETONG_SA1002 = 900100001;
    public static final int VERSION_TIETONG_SA3010 = 900101001;
    public static final int VERSION_TIETONG_LJITV3 = 900102001;
    public static final int VERSION_HUNAN_TIETONG_JY = 900105001;

    public static final int VERSION_DXJD_DB201 = 901001001;

    public static final int VERSION_HUNAN_YOUXIAN_CW = 900503001;

    // 云南移动新配置
    public static final int VERSION_YNYD_YST_ISE3 = 901101001;
    public static final int VERSION_YNYD_YST_ISE4 = 901101002;

    // 云南铁通新配置
    public static final int VERSION_YNTT_HE_WM8850 = 900901001;
    /**
     * Both DX codes share the prefix 900902, with 001 for DB101 and 002 for DB201.
     */
    public static final int VERSION_YNTT_DX_DB101 = 900902001;
    public static final int VERSION_YNTT_DX_DB201 = 900902002;
    public static final int VERSION_YNTT_JY_HDE12522 = 900903001;
    public static final int VERSION_YNTT_SLKT_KTIH1223B = 900904001;
    public static final int VERSION_YNTT_BJJS_K58 = 900905001;


    public static final int VERSION_SC_S1_SA2100 = 909901001;
    public static final int VERSION_SC_C1_SA1200 = 909901002;
    public static final int VERSION_SC_C1_A20 = 909901003;
    /**
     * NEWZEALAN has hundreds digit 1 (909901101), where the other 909901 codes have 0.
     */
    public static final int VERSION_SC_C1_A20_NEWZEALAN = 909901101;

    public static final int VERSION_SC_JPZGD_GSBE_7361 = 909902001;
    public static final int VERSION_SC_JPZGD_GSBE_7362 = 909902002;
    public static final int VERSION_SC_JPZGD_PND_IV3118 = 909903001;

    public static final int VERSION_TV_TCL_KUSHI = 900010002;

    public static final int VERSION_TPST_QUANZHI = 900022001;

    public static final int VERSION_YGR_K3 = 900021001;
    public static final int VERSION_YGR_QUANZHI_V15 = 900021002;
    public static final int VERSION_YGR_QUANZHI_Q11 = 900021003;
    public static final int VERSION_YGR_QUANZHI_Q9 = 900021004;

    /**
     * The TV_CH codes lie between 900011001 and 900011008, declared out of numeric order, and no
     * constant here takes 900011006.
     */
    public static final int VERSION_TV_CH_MTK5505 = 900011003;
    public static final int VERSION_TV_CH_MTK5326 = 900011004;
    public static final int VERSION_TV_CH_MTK5326_KUSHI = 900011007;
    public static final int VERSION_TV_TCL = 900010000;
    public static final int VERSION_TV_CH_MS818 = 900011001;
    public static final int VERSION_HW_M210 = 900017001;
    public static final int VERSION_TV_CH_MS901 = 900011002;
    public static final int VERSION_TV_CH_MTK5327 = 900011005;
    public static final int VERSION_TV_CH_MTK5502_KUSHI = 900011008;
    public static final int VERSION_TV_TCL_RT2995 = 900010001;
    public static final int VERSION_TV_TCL_MTK5327 = 900010202;
    /**
     * Within the TCL range, the sixth and seventh digits group the codes: 01 for the MS codes, 02
     * for MTK, 03 for X701 and 04 for MANGO.
     */
    public static final int VERSION_TV_TCL_MTKXX = 900010200;
    public static final int VERSION_TV_TCL_MTK55 = 900010201;
    public static final int VERSION_TV_TCL_MTK55_KUSHI = 900010203;
    public static final int VERSION_TV_TCL_MS818 = 900010101;
    public static final int VERSION_TV_TCL_MS901 = 900010102;
    public static final int VERSION_TV_TCL_MS801 = 900010103;
    public static final int VERSION_TV_TCL_MS801_KUSHI = 900010104;
    public static final int VERSION_TV_TCL_MS918 = 900010105;
    public static final int VERSION_TV_TCL_MSXX = 900010100;
    public static final int VERSION_TV_TCL_X701 = 900010301;
    public static final int VERSION_TV_TCL_MANGO = 900010400;
    /**
     * This code and the three after it resolve to 900010401 to 900010404, so all four move with
     * VERSION_TV_TCL_MANGO.
     */
    public static final int VERSION_TV_TCL_MANGO_RT2995 = VERSION_TV_TCL_MANGO + 1;
    public static final int VERSION_TV_TCL_MANGO_MS918 = VERSION_TV_TCL_MANGO + 2;
    public static final int VERSION_TV_TCL_MANGO_NT667 = VERSION_TV_TCL_MANGO + 3;
    /**
     * TV_LH is the +4 slot, 900010404, even though its name has no MANGO part.
     */
    public static final int VERSION_TV_TCL_LH = VERSION_TV_TCL_MANGO + 4;


    /**
     * This base is declared after VERSION_TPST_QUANZHI (900022001), which is fine because constant
     * literals do not depend on declaration order.
     */
    public static final int VERSION_TPST = 900022000;

    /**
     * 900022002 is the next slot after TPST_QUANZHI.
     */
    public static final int VERSION_TPST_M3932 = 900022002;
}
