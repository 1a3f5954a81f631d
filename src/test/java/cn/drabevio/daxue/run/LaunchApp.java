package cn.drabevio.daxue.run;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.Screens;
import cn.drabevio.daxue.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a person would: the stand-in server, then the manifest's launcher activity,
 * following each screen it opens until it rests. Prints the texts on that screen and, with
 * -Dapp.screenshot=FILE.png, writes a PNG of it. Run by {@link AppRunner}, not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Screens.device();
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Android returns null here when the manifest declares no launcher activity for this
        // package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Screens.launch(launch);
        // At most ten hops: if screens keep opening new ones, the tenth is reported as it stands.
        for (int i = 0; i < 10; i++) {
            Screens.pass(3000);
            Activity next = Screens.next();
            if (next == null) break;
            activity = next;
        }
        Screens.pass(1000);
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + " px)");
        dump(decor, 0);
        // The latest dialog may already be dismissed, so it is only overlaid while isShowing;
        // older dialogs that are still open are not looked at.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View over = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (over != null) {
            System.out.println("== dialog over it:");
            dump(over, 1);
        }

        String shot = System.getProperty("app.screenshot");
        if (shot != null && !shot.isEmpty()) {
            // Bitmap.createBitmap throws when the decor reports a zero width or height, for
            // example when it has not been laid out.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            decor.draw(canvas);
            if (over != null) {
                // Alpha 0x66 is 102 of 255, about 40% black, dimming the screen behind the dialog.
                canvas.drawColor(0x66000000);
                // Centres the dialog on the screen: with a 720 px wide decor (360dp at xhdpi), a
                // 600 px dialog is shifted (720 - 600) / 2 = 60 px right.
                canvas.translate((decor.getWidth() - over.getWidth()) / 2f, (decor.getHeight() - over.getHeight()) / 2f);
                over.draw(canvas);
            }
            File f = new File(shot).getAbsoluteFile();
            // The absolute form keeps getParentFile from being null for a bare name such as
            // shot.png.
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + f + " (" + f.length() + " bytes)");
        }
    }

    private static void dump(View v, int depth) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < depth; i++) sb.append("  ");
                System.out.println(sb + v.getClass().getSimpleName() + ": " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
