/*
 * Orders SortModels by sort letter, with "#" after every letter. Entries that share a letter, two
 * "#" entries included, fall back to comparing their pinyin strings. Letters compare as plain
 * strings.
 */
package com.ixvivel.mobile_jchxq.widget.stickylistview;

import com.ixvivel.mobile_jchxq.bean.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排最后，首字母相同按拼音
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetter().equals(o2.getSortLetter())) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
        if ("#".equals(o1.getSortLetter())) {
            return 1;
        }
        if ("#".equals(o2.getSortLetter())) {
            return -1;
        }
        return o1.getSortLetter().compareTo(o2.getSortLetter());
    }
}
