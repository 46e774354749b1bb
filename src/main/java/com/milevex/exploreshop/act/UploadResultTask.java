/*
 * Runs on the main thread after one slot's upload succeeds. It puts the result list into the
 * shared imageKeyMap under that slot's key before counting the latch down, so uploadImages reads a
 * complete map once its wait ends.
 */
package com.milevex.exploreshop.act;

import java.util.List;

import util.ActivityUtils;
import util.Logger;

class UploadResultTask implements Runnable {

    private final ImageUploadCallback owner;
    private final List resultList;

    public UploadResultTask(ImageUploadCallback owner, List result) {
        this.owner = owner;
        this.resultList = result;
    }

    @Override
    public void run() {

        // 判断activity是否是无效的
        if (ActivityUtils.isActivityDestroyed(owner.activity)) return;

        Logger.debug("FINACT", "key: " + owner.imageKey + " ,resultList: " + resultList.toString());

        // 放进map
        owner.imageKeyMap.put(owner.imageKey, resultList);

        Logger.debug("FINACT", "imageKeyMap: " + owner.imageKeyMap.toString());

        owner.latch.countDown();

    }
}
