// Stand-in for the WeBank face-verification SDK's WbFaceError (com.webank.facelight), a vendor AAR no registry serves.
package com.webank.facelight.api.result;

/** Why a sign-in or verification failed. */
public class WbFaceError {

    /**
     * Unlike the SDK's class, no getter reads code or desc.
     */
    private final String code;
    private final String desc;

    public WbFaceError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
