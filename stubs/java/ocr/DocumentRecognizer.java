// Stand-in for the document-recognition (OCR) service that reads an ID card, a driving licence or a
// vehicle licence from a photo, which can't be had here. It checks that the photo is a picture it
// can open and, having no recognition engine, reads no field from it: the map it returns is empty,
// so every field is left for the user to type.
package ocr;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DocumentRecognizer {

    private DocumentRecognizer() {
    }

    /**
     * The fields read from photo, a picture of a document of type typeName (id_card,
     * driver_license or vehicle_license), keyed as the server names them (real_name, number, ...);
     * empty when none could be read.
     *
     * @throws IOException when photo is not a picture
     */
    public static Map<String, String> recognize(File photo, String typeName) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + photo);
        }
        return new HashMap<>();
    }
}
