/*
 * Hosts MainActivity under Robolectric and then loops forever, polling the main looper every 100
 * ms. Only when work is queued does it run that work, report the panels and redraw. Requests
 * arrive on the server's own thread and reach the UI through the looper, so nothing changes on
 * screen until this loop idles it. Panels are found as the siblings of the settings panel.
 */
package com.mobile.displaypolpos.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.displaypolpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start, run by `mvn -q test -Dtest=Start [-Dport=N]`: Robolectric hosts MainActivity as the launcher
 * would, taps Start and serves requests on 127.0.0.1 until Ctrl-C. After each request it prints the panel
 * that shows with its texts, and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void serve() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A -Dport value replaces the port field. Without it, the field keeps whatever the
        // activity put there.
        String port = System.getProperty("port");
        if (port != null) {
            ((EditText) activity.findViewById(R.id.loginport)).setText(port);
        }
        activity.findViewById(R.id.btn_start).performClick();
        System.out.println("Serving on port " + ((EditText) activity.findViewById(R.id.loginport)).getText()
                + "; Ctrl-C stops.");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Every child of this parent is cast to ViewGroup, so each panel must be a ViewGroup.
        ViewGroup panels = (ViewGroup) activity.findViewById(R.id.line_setting).getParent();
        while (true) {
            Thread.sleep(100);
            // An idle looper means no request came since the last pass, so nothing is printed or
            // redrawn.
            if (looper.isIdle()) {
                continue;
            }
            // Runs the UI work that the server thread posted for the request.
            looper.idle();
            for (int i = 0; i < panels.getChildCount(); i++) {
                ViewGroup panel = (ViewGroup) panels.getChildAt(i);
                if (panel.getVisibility() == View.VISIBLE) {
                    StringBuilder line = new StringBuilder(activity.getResources().getResourceEntryName(panel.getId()));
                    // Only direct TextView children are printed, so texts nested deeper are not.
                    // EditText is a TextView, so the settings fields appear.
                    for (int j = 0; j < panel.getChildCount(); j++) {
                        View child = panel.getChildAt(j);
                        if (child instanceof TextView) {
                            line.append(" | ").append(((TextView) child).getText());
                        }
                    }
                    System.out.println(line);
                }
            }
            View screen = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view has zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The file is overwritten on every pass, and the target directory must exist relative
            // to the working directory.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
