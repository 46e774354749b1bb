package android.support.v7.app;

/**
 * Stand-in for the old support library's AppCompatActivity (not served on Maven Central), which uCrop
 * 2.2.0's crop screen extends: it lets that screen's class load, so the app can build the crop request
 * (UCrop.of(...).start). The crop screen itself, built on the old support library, does not run here.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
