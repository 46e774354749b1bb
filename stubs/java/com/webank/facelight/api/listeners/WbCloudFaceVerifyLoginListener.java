// Stand-in for the WeBank face-verification SDK's login listener (com.webank.facelight), a vendor AAR no registry serves.
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceError;

/** Told on the main thread whether {@code initSdk} signed in. */
public interface WbCloudFaceVerifyLoginListener {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
