package upload;

import java.util.List;

/**
 * OssUploader's report: the uploaded files' paths once all are up, a failure, or progress.
 */
public interface UploadCallback {

    void onSuccess(List<String> urls);

    void onFailure();

    void onProgress(long currentSize, long totalSize);
}
