// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker, 3.x), which no registry
// serves: errors and cancellations are ignored unless overridden.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    @Override
    public void onCanceled(MediaSource source) {
    }
}
