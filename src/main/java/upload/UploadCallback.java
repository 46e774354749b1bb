/*
 * The three callbacks of an OssUploader job: all the addresses at the end, a failure, or byte
 * progress.
 */
package upload;

import java.util.List;

/**
 * OssUploader's report: the uploaded files' web addresses once all are up, a failure, or progress.
 */
public interface UploadCallback {

    void onSuccess(List<String> urls);

    void onFailure();

    void onProgress(long currentSize, long totalSize);
}
