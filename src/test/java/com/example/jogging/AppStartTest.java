/*
 * Starts the app the way the system launcher would: it asks the package manager for the
 * MAIN/LAUNCHER activity in the app's own package, opens it through AppTest.open and expects
 * LoginActivity. It then prints every visible text or hint in the window's view tree and draws the
 * window into a 720 by 1280 PNG under target.
 */
package com.example.jogging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start: the manifest's launcher activity, opened as Android opens it, with the API stand-in
 * running; prints what the screen shows and saves target/launcher.png.
 */
public class AppStartTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTheLoginScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if no launcher is declared, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // Naming the resolved class makes the MAIN/LAUNCHER intent explicit, in the form the
        // launcher sends it.
        Activity screen = open(launcher, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        assertEquals(LoginActivity.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println("Launcher " + launcher.getSimpleName() + " shows:" + shown);

        // Measuring and laying out at exactly 720 by 1280 gives the tree the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder shown) {
        // An invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint: a view with text "OK" adds OK, an empty one with hint "Phone"
            // adds [Phone], and an empty one without a hint adds nothing.
            if (text.length() > 0 || hint != null) {
                shown.append("\n  ").append(text.length() > 0 ? text : "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
