// Stand-in for EasyImage's MediaSource (pl.aprilapps.easyphotopicker, 3.x), which no registry
// serves: where picked media came from.
package pl.aprilapps.easyphotopicker;

/**
 * Lacks the library's CAMERA_VIDEO.
 */
public enum MediaSource {
    GALLERY, DOCUMENTS, CAMERA_IMAGE, CHOOSER
}
