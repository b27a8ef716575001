/*
 * Validates the channel name read from the FENVABEX_CHANNEL meta-data against two fixed lists of
 * channel strings, and marks a subset of them as foreign. getCurrentChannel returns the meta-data
 * value only when isLegalChannel finds it in either enum, and an empty string otherwise.
 * isForeignChannel delegates to LBPublish.isForeign. All matching is an exact, case-sensitive
 * comparison against each constant's value field, not its enum name.
 */
package com.fenvabex.channels;

import com.fenvabex.utils.MetaDataUtils;

/**
 * 渠道管理
 */
public final class Channels {

    /**
     * Returns "" whenever the FENVABEX_CHANNEL meta-data is absent or matches no entry in either
     * enum.
     */
    public static String getCurrentChannel() {
        String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        if (isLegalChannel(channel)) {
            return channel;
        }
        return "";
    }

    /**
     * 是否是合法渠道
     *
     * @param channel 待验证渠道
     * @return 是否合法
     */
    public static boolean isLegalChannel(String channel) {
        // LBPublish is scanned first, then MDPublish. A null channel matches nothing because
        // String.equals(null) is false, so null is never legal.
        return LBPublish.isLegal(channel) || MDPublish.isLegal(channel);
    }

    /**
     * Every value here equals its constant name, unlike two LBPublish entries below. The MD_
     * strings never equal an LBPublish value, so MD_XYX233 and XYX233, for example, are separate
     * channels.
     */
    public enum MDPublish {
        MD_OPPO("MD_OPPO"),
        MD_M4399("MD_M4399"),
        MD_XYX233("MD_XYX233"),
        MD_XIAOMI("MD_XIAOMI"),
        MD_TAPTAP("MD_TAPTAP"),

        // 今日头条渠道的子渠道值
        MD_TOUTIAO("MD_TOUTIAO"),
        MD_TOUTIAO_CW("MD_TOUTIAO_CW"),
        MD_TOUTIAO_JISU("MD_TOUTIAO_JISU"),

        // 今日头条同域渠道的子渠道值
        MD_TOUTIAO_EXT_CW("MD_TOUTIAO_EXT_CW"),
        MD_TOUTIAO_EXT_GDT("MD_TOUTIAO_EXT_GDT"),
        MD_TOUTIAO_EXT_UROI_CW("MD_TOUTIAO_EXT_UROI_CW"),
        MD_TOUTIAO_EXT("MD_TOUTIAO_EXT"),
        MD_TOUTIAO_EXT_UROI("MD_TOUTIAO_EXT_UROI"),
        MD_TOUTIAO_EXT_KUAISHOU("MD_TOUTIAO_EXT_KUAISHOU");

        public String value;

        MDPublish(String value) {
            this.value = value;
        }

        /**
         * Linear scan over values(), which builds a new array on each call; returns on the first
         * match.
         */
        public static boolean isLegal(String channel) {
            for (MDPublish mdPublish : values()) {
                if (mdPublish.value.equals(channel)) {
                    return true;
                }
            }
            return false;
        }
    }

    public enum LBPublish {
        CHUANYIN("CHUANYIN"),
        ZHOUYI("ZHOUYI"),
        YYY("YYY"),
        XQ2345("XQ2345"),
        BAZHANG("BAZHANG"),
        CHONGCHONG("CHONGCHONG"),
        ZS2345("ZS2345"),
        MEITU("MEITU"),
        ZHANGYUE("ZHANGYUE"),
        SHUNWAN("SHUNWAN"),
        XYX233("XYX233"),
        /**
         * The accepted string is GOOGLE_PLAY, not the constant name, because lookups compare
         * value; CAFEBAZAAR likewise only matches CAFE_BAZAAR.
         */
        GOOGLEPLAY("GOOGLE_PLAY"),
        AMAZON("AMAZON"),
        M360("M360"),
        BAIDU("BAIDU"),
        TENCENT("TENCENT"),
        XIAOMI_CPS("XIAOMI_CPS"),
        XIAOMI("XIAOMI"),
        HIAPP("HIAPP"),
        HUAWEI("HUAWEI"),
        HUAWEI_GAME("HUAWEI_GAME"),
        OPPO_APP("OPPO_APP"),
        OPPO("OPPO"),
        VIVO("VIVO"),
        MEIZU("MEIZU"),
        SAMSUNG("SAMSUNG"),
        M4399("M4399"),
        SOGOU("SOGOU"),
        IQIYI("IQIYI"),
        AIYOUXI("AIYOUXI"),
        ANZHI("ANZHI"),
        YINGYONGHUI("YINGYONGHUI"),
        DANGLE("DANGLE"),
        MIGU("MIGU"),
        WANDOUJIA("WANDOUJIA"),
        AUDIT("AUDIT"),
        OPPO_INDIA("OPPO_INDIA"),
        YOUTOU("YOUTOU"),
        TAPTAP("TAPTAP"),
        TOUTIAO("TOUTIAO"),
        TOUTIAO_EXT("TOUTIAO_EXT"),
        KUAISHOU("KUAISHOU"),
        CAFEBAZAAR("CAFE_BAZAAR");

        public String value;

        LBPublish(String value) {
            this.value = value;
        }

        public static boolean isLegal(String channel) {
            for (LBPublish lbPublish : values()) {
                if (lbPublish.value.equals(channel)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True for exactly seven values: GOOGLE_PLAY, AMAZON, SAMSUNG, CAFE_BAZAAR, HIAPP,
         * OPPO_INDIA and CHUANYIN. It does not check isLegal first, no MDPublish value is ever
         * foreign, and a null argument returns false.
         */
        public static boolean isForeign(String channel) {
            if (GOOGLEPLAY.value.equals(channel)) {
                return true;
            }
            if (AMAZON.value.equals(channel)) {
                return true;
            }
            if (SAMSUNG.value.equals(channel)) {
                return true;
            }
            if (CAFEBAZAAR.value.equals(channel)) {
                return true;
            }
            if (HIAPP.value.equals(channel)) {
                return true;
            }
            if (OPPO_INDIA.value.equals(channel)) {
                return true;
            }
            if (CHUANYIN.value.equals(channel)) {
                return true;
            }
            return false;
        }
    }

    public static boolean isForeignChannel(String channel){
        return LBPublish.isForeign(channel);
    }
}
