// Stand-in for EasyImage's MediaFile (pl.aprilapps.easyphotopicker, 3.x), which no registry serves:
// a picked item, as its source Uri and the local file holding its bytes.
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

public class MediaFile {

    /**
     * No getUri() here, unlike the library's MediaFile.
     */
    private final Uri uri;
    private final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
