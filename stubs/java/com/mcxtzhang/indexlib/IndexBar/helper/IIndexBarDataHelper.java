// Stand-in for the SuspensionIndexBar data helper contract (com.mcxtzhang.indexlib), which no
// registry serves: only the sort the app calls.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {

    /** Fills in pinyin and index tags, then sorts A-Z by tag and pinyin, "#" last. */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);
}
