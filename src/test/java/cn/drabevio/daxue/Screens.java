package cn.drabevio.daxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as its user would: starts activities the way the system would, and lets time pass. */
public final class Screens {

    private Screens() {
    }

    /** The device's own id, as a phone has one (Robolectric's device has none). */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1e0f3c9b7d2468");
    }

    /** Lets the main looper run for that many milliseconds, with the app's background work in between. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + Math.max(millis / 10, 300);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(millis, 100)));
            millis -= Math.min(millis, 100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (millis > 0 || System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<?> shown;

    /** Pauses the screen in front, then creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            leave();
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shown = controller;
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses the screen in front, as leaving the app would. */
    public static void leave() {
        if (shown != null) {
            shown.pause();
            shown = null;
        }
    }

    /** Lets the app work until the condition holds, for at most ten seconds; whether it came to hold. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            pass(100);
        }
        return true;
    }

    /** Whether the app has started an activity that was not launched yet. */
    public static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The activity the app starts next (waiting for it; null if none comes), launched as the system would. */
    public static Activity next() {
        await(Screens::started);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : launch(intent);
    }
}
