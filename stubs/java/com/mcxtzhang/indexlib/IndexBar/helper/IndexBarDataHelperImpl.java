// Stand-in for the SuspensionIndexBar data helper (com.mcxtzhang.indexlib), which no registry
// serves. Pinyin comes from pinyin4j (com.belerweb:pinyin4j).
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    public static final String OTHER_TAG = "#";

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public IndexBarDataHelperImpl() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        fillTags(datas);
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                String tagA = String.valueOf(a.getBaseIndexTag());
                String tagB = String.valueOf(b.getBaseIndexTag());
                if (!tagA.equals(tagB)) {
                    if (OTHER_TAG.equals(tagA)) {
                        return 1;
                    }
                    if (OTHER_TAG.equals(tagB)) {
                        return -1;
                    }
                    return tagA.compareTo(tagB);
                }
                return String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin()));
            }
        });
        return this;
    }

    /** Gives every entry without a tag its pinyin and the tag taken from it. */
    public void fillTags(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.getBaseIndexTag() != null) {
                continue;
            }
            String pinyin = toPinyin(bean.getTarget());
            bean.setBaseIndexPinyin(pinyin);
            char first = pinyin.isEmpty() ? ' ' : pinyin.charAt(0);
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_TAG);
        }
    }

    /** Reads whole words from pinyin4j's word list first, so 重庆 gives CHONGQING; other text is kept. */
    private String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            return PinyinHelper.toHanYuPinyinString(text, format, "", true).toUpperCase(Locale.ROOT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return text.toUpperCase(Locale.ROOT);
        }
    }
}
