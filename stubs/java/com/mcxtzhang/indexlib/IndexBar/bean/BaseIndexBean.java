// Stand-in for the SuspensionIndexBar index bean (com.mcxtzhang.indexlib), which no registry
// serves: an entry of an indexed list carries the tag its index letter is drawn from.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexBean {

    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /** The title a sticky list header shows for this entry; the index tag unless overridden. */
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
