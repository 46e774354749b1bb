// Stand-in for the WeBank face-verification SDK (com.webank.facelight), a vendor AAR no registry serves.
// A sign-in service: it checks the sign-in data it is given and answers through the SDK's callbacks.
// No liveness check runs: a verification after a sign-in succeeds when the app may use the camera, and
// fails when it may not, as the SDK's does when the user refuses the camera.
package com.webank.facelight.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    /** The sign-in data, passed in the init Bundle under "inputData". */
    public static class InputData implements Serializable {

        private static final long serialVersionUID = 1L;

        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        boolean isComplete() {
            return verifyMode != null && filled(faceId) && filled(agreementNo) && filled(openApiAppId)
                    && filled(openApiAppVersion) && filled(openApiNonce) && filled(openApiUserId)
                    && filled(openApiSign) && filled(keyLicence);
        }

        private static boolean filled(String value) {
            return value != null && !value.isEmpty();
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputData signedIn;

    private WbCloudFaceVerifySdk() {
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Signs in with the Bundle's "inputData"; the listener hears the answer on the main thread. */
    public void initSdk(Context context, Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        final boolean complete = input instanceof InputData && ((InputData) input).isComplete();
        signedIn = complete ? (InputData) input : null;
        // The answer comes only from the local completeness check and no server is asked, unlike
        // the SDK, whose sign-in goes over the network.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError("INPUT_DATA", "inputData missing or incomplete"));
                }
            }
        });
    }

    /** Runs the verification of the signed-in user; it fails without a sign-in or without the camera. */
    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        boolean camera = context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        final WbFaceVerifyResult result = signedIn == null
                ? new WbFaceVerifyResult(false, new WbFaceError("NOT_LOGGED_IN", "initSdk has not signed in"))
                : camera ? new WbFaceVerifyResult(true, null)
                : new WbFaceVerifyResult(false, new WbFaceError("NO_CAMERA", "camera permission refused"));
        signedIn = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }
}
