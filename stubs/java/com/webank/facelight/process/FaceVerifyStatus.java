// Stand-in for the WeBank face-verification SDK's FaceVerifyStatus (com.webank.facelight), a vendor AAR no registry serves.
package com.webank.facelight.process;

public class FaceVerifyStatus {

    /** The kind of liveness check the verification runs. */
    public enum Mode {
        GRADE
    }
}
