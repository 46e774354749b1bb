// Stand-in for the WeBank face-verification SDK's result listener (com.webank.facelight), a vendor AAR no registry serves.
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceVerifyResult;

/** Told on the main thread how a verification ended. */
public interface WbCloudFaceVerifyResultListener {

    void onFinish(WbFaceVerifyResult result);
}
