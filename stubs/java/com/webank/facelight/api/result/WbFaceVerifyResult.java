// Stand-in for the WeBank face-verification SDK's WbFaceVerifyResult (com.webank.facelight), a vendor AAR no registry serves.
package com.webank.facelight.api.result;

/** The outcome of one verification; {@code error} says why when it did not succeed. */
public class WbFaceVerifyResult {

    /**
     * Unlike the SDK's class, no getError reads the error.
     */
    private final boolean success;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }
}
