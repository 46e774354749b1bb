/*
 * Connects one slot's OssUploader run back to uploadImages. On success, the result list goes to an
 * UploadResultTask posted on the activity's handler, which stores it and counts the latch down. On
 * failure, the latch is counted down here directly, so each slot releases the latch once.
 */
package com.milevex.exploreshop.act;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import upload.UploadCallback;

import util.Logger;

class ImageUploadCallback implements UploadCallback {

    final String imageKey;
    final Map<String, List<String>> imageKeyMap;
    final FillInActivity activity;
    final CountDownLatch latch;

    public ImageUploadCallback(FillInActivity activity, String imageKey, Map<String, List<String>> imageKeyMap, CountDownLatch latch) {
        this.activity = activity;
        this.imageKey = imageKey;
        this.imageKeyMap = imageKeyMap;
        this.latch = latch;
    }

    @Override
    public void onSuccess(List<String> resultList) {
        Logger.debug("FINACT", "onSuccess : " + resultList);

        activity.handler.post(new UploadResultTask(ImageUploadCallback.this, resultList));

    }

    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    @Override
    public void onFailure() {

        Logger.debug("FINACT", "图片上传失败-1");
        latch.countDown();

    }
}
