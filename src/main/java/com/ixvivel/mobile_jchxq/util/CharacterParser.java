/*
 * Converts each Chinese character of a string to lowercase toneless pinyin with pinyin4j and
 * appends every other character unchanged. All conversions use one output format held by a lazily
 * created shared instance.
 */
package com.ixvivel.mobile_jchxq.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音(pinyin4j)，其他字符原样保留
 */
public class CharacterParser {

    private static CharacterParser mInstance;
    private HanyuPinyinOutputFormat mFormat;

    private CharacterParser() {
        mFormat = new HanyuPinyinOutputFormat();
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so 女 becomes nv.
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        if (mInstance == null) {
            mInstance = new CharacterParser();
        }
        return mInstance;
    }

    /**
     * 例："重庆市" -> "zhongqingshi"(多音字取第一个读音)
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // pinyin4j returns null for non-Chinese characters, so letters, digits and symbols
            // fall to the else branch; a character whose conversion throws ends up there too.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
