/*
 * Walks the app from the launcher to the main screen the way a start with a saved city would,
 * saving a picture and the visible texts of each screen reached. A city name and id are stored
 * before the launcher is created, so the main screen has a city to list tasks for. Next the
 * privacy dialog is accepted and the looper is advanced, and the intent the launcher started is
 * used to build MainActivity. The show helper lays out a view that has no size yet, draws it into
 * an ARGB bitmap with native graphics, writes it as PNG and prints every visible non-empty
 * TextView beneath it.
 */
package com.milevex.exploreshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.LauncherActivity;
import com.milevex.exploreshop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the program in its host (README): the backend stand-in on this machine, the launcher under
 * Robolectric, the privacy consent accepted, the main screen with the home list of a returning
 * user's saved city. Each screen reached is written to target/screens/NAME.png and its texts are
 * printed. Not a test: run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        // A bare Activity serves only as a Context for SpUtils and is never set up. The values
        // must be stored before LauncherActivity is built.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        SpUtils.put(context, "city", "北京市");
        SpUtils.put(context, "city_id", "35");

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("1-launcher", launcher.getWindow().getDecorView());
        show("2-privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.privacy_agree).performClick();
        // Two seconds of simulated time let work posted after agreeing run before the launcher's
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // One more second of idle time, after rows exist, lets work posted once they arrived run
        // before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("3-main", main.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        // A window that has not been laid out has width 0, and Bitmap.createBitmap rejects a zero
        // size. The view is therefore measured to at most 1080 by 1920 and laid out at its
        // measured size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates the folder on the first
        // call and does nothing later, and a picture with the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + file + "):" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and empty
        // TextViews add nothing. The walk is depth-first in child order, so texts print in
        // view-tree order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
