// Stand-in for EasyImage's ChooserType (pl.aprilapps.easyphotopicker, 3.x), which no registry
// serves: what the chooser offers beside the camera.
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_GALLERY, CAMERA_AND_DOCUMENTS
}
