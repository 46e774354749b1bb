// Stand-in for the SuspensionIndexBar pinyin bean (com.mcxtzhang.indexlib), which no registry
// serves: the data helper turns getTarget() into pinyin and takes the index tag from its first
// letter (A-Z, otherwise "#"). An entry whose tag is already set keeps it (a fixed header tag).
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** The text the entry is indexed and sorted by. */
    public abstract String getTarget();
}
