/*
 * A single Robolectric test drives MainActivity through its whole lifecycle, reads the widgets
 * through its view binding for the printed lines, and draws the laid-out window with native
 * graphics so that the PNG holds real pixels.
 */
package in.lanvabex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as its launcher does (MyApplication, then MainActivity), prints what the
 * screen shows and writes a picture of it to target/screen.png. Not part of the test run; the
 * README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenPreview {

    /**
     * The ANDROID_ID is written before the activity is built, so anything that reads it during
     * setup finds a value.
     */
    @Test
    public void start() throws Exception {
        // Robolectric's device has no ANDROID_ID; a phone always has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f9c2a7b51d04e86");
        // setup() runs create, start, resume and visible, so the views are measured and laid out;
        // the idle then runs posted work so the texts are final.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Device ID:  " + activity.mainBinding.edtUniqueId.getText());
        System.out.println("Server:     " + activity.mainBinding.txtServerSelected.getText());
        print("Toggle:     ", activity.mainBinding.imgServerSwitch);
        print("Start:      ", activity.mainBinding.btnStartLocationUpdates);
        print("Stop:       ", activity.mainBinding.btnStopLocationUpdates);

        View decor = activity.getWindow().getDecorView();
        // The decor view has a non-zero size only after layout, and createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException and the test fails.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static void print(String label, TextView view) {
        // The label is printed with the view's text, and " (disabled)" is appended only for a
        // disabled view, for example when Stop is shown before updates run.
        System.out.println(label + view.getText() + (view.isEnabled() ? "" : " (disabled)"));
    }
}
