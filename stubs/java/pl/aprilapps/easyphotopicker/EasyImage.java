// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, 3.x API), which no registry serves: only
// the members the app calls, written from its call sites. openChooser starts the system chooser
// for images (the gallery, or documents, plus the camera); handleActivityResult copies what was
// picked into the app's cache (folder named by setFolderName) and reports the files.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EasyImage {

    private static final int REQUEST_CODE = 0x2F11;

    private final ChooserType chooserType;
    private final String folderName;
    private final boolean allowMultiple;
    private final boolean copyImagesToPublicGalleryFolder;
    /** Gallery entry the camera was asked to write into by the chooser opened last. */
    private Uri cameraUri;

    private EasyImage(Builder builder) {
        this.chooserType = builder.chooserType;
        this.folderName = builder.folderName;
        this.allowMultiple = builder.allowMultiple;
        this.copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
    }

    public static class Builder {
        private ChooserType chooserType = ChooserType.CAMERA_AND_DOCUMENTS;
        private String folderName = "EasyImage";
        private boolean allowMultiple;
        private boolean copyImagesToPublicGalleryFolder;

        public Builder(Context context) {
        }

        /** Keeps camera photos in the public gallery too (they are always copied to the cache). */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            this.copyImagesToPublicGalleryFolder = copy;
            return this;
        }

        public Builder setChooserType(ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }

    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    /**
     * Only openChooser exists here; the library also has openGallery, openDocuments,
     * openCameraForImage and openCameraForVideo.
     */
    public void openChooser(Activity activity) {
        Intent pick;
        if (chooserType == ChooserType.CAMERA_AND_DOCUMENTS) {
            pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
        }
        pick.setType("image/*");
        if (allowMultiple) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // The chooser gets no title; the library's Builder can set one through setChooserTitle,
        // which this stub lacks.
        Intent chooser = Intent.createChooser(pick, null);
        deleteQuietly(activity, cameraUri);
        cameraUri = newGalleryEntry(activity);
        if (cameraUri != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Uri camera = cameraUri;
        cameraUri = null;
        if (resultCode != Activity.RESULT_OK) {
            deleteQuietly(activity, camera);
            callbacks.onCanceled(MediaSource.CHOOSER);
            return;
        }
        MediaSource source = chooserType == ChooserType.CAMERA_AND_DOCUMENTS ? MediaSource.DOCUMENTS : MediaSource.GALLERY;
        List<Uri> picked = pickedUris(data);
        if (picked.isEmpty() || picked.equals(Collections.singletonList(camera))) {
            if (camera == null) {
                callbacks.onImagePickerError(new IllegalStateException("The result holds no picked image"), source);
                return;
            }
            picked = Collections.singletonList(camera);
            source = MediaSource.CAMERA_IMAGE;
        } else {
            deleteQuietly(activity, camera);
        }
        MediaFile[] files = new MediaFile[picked.size()];
        try {
            File dir = new File(activity.getCacheDir(), folderName);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            for (int i = 0; i < files.length; i++) {
                files[i] = new MediaFile(picked.get(i), copyToFile(activity, picked.get(i), dir, i));
            }
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source);
            return;
        }
        if (source == MediaSource.CAMERA_IMAGE && !copyImagesToPublicGalleryFolder) {
            deleteQuietly(activity, camera);
        }
        callbacks.onMediaFilesPicked(files, source);
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A new gallery entry for the camera to write into; it needs no FileProvider. Null if none can be made. */
    private Uri newGalleryEntry(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName);
            }
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void deleteQuietly(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            // the entry is already gone or not ours
        }
    }

    private static File copyToFile(Context context, Uri uri, File dir, int index) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
