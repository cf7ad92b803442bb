package com.valribex.mobile.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin (pinyin4j), upper case without tones, e.g. '北' gives "BEI".
 */
public final class HanZiToPinYin {

    /**
     * Shared by every call and set up once in the static block below.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as 'v', so '绿' gives "LV".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private HanZiToPinYin() {
    }

    /** The first reading of c; a character that is not a Chinese one comes back upper-cased. */
    public static String toPinYin(char c) {
        try {
            // Returns null for a character that is not Chinese, which takes the upper-case
            // fallback below, so 'a' gives "A".
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                // A character with several readings gets only the first one in pinyin4j's list.
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            Logger.e(e);
        }
        return String.valueOf(c).toUpperCase();
    }
}
