/*
 * Builds name abbreviations with pinyin4j by expanding, character by character, every combination
 * of possible pinyin initials.
 */
package com.ralvalor.pams.common.util;

import java.util.LinkedHashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinYin4j {

    /**
     * 姓名简拼：每个汉字取拼音首字母，其他字符照原样；多音字的各种读法都列出，以逗号分隔
     */
    public static String getNameSimplicityWithPolyphone(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        Set<String> spells = new LinkedHashSet<>();
        // Seeding with one empty string lets the first character's initials form the first set; an
        // empty name returns the empty string.
        spells.add("");
        for (char c : name.toCharArray()) {
            Set<String> initials = new LinkedHashSet<>();
            String[] pinyins;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            // Characters pinyin4j has no reading for, such as letters or digits, come back null
            // and are kept as they are.
            if (pinyins == null || pinyins.length == 0) {
                initials.add(String.valueOf(c));
            } else {
                for (String pinyin : pinyins) {
                    // Readings that share an initial collapse in the set, so they add no extra
                    // combination.
                    initials.add(pinyin.substring(0, 1));
                }
            }
            Set<String> next = new LinkedHashSet<>();
            for (String spell : spells) {
                for (String initial : initials) {
                    // Cross product: two characters with 2 and 3 distinct initials give 6
                    // spellings, in insertion order because LinkedHashSet keeps it.
                    next.add(spell + initial);
                }
            }
            spells = next;
        }
        return String.join(",", spells);
    }
}
