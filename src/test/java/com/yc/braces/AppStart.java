package com.yc.braces;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): the host's part. AppTest starts the stand-in from stubs/data.json and points
 * OkhttpManager.baseUrl and ALiYunManager's endpoint at it; Robolectric makes MyApp from the manifest. This
 * launches the launcher activity, then each activity the app starts itself, and prints the screen in front.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        long end = System.currentTimeMillis() + 3000;
        // Keep going while an activity is pending, or until 3 s pass with no new screen.
        while (intent != null || System.currentTimeMillis() < end) {
            // A started activity of the same class as the front one is ignored, so a screen that
            // restarts itself cannot loop.
            if (intent != null && (front == null || !front.getClass().getName().equals(intent.getComponent().getClassName()))) {
                show(front);
                front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                end = System.currentTimeMillis() + 3000;
            }
            // Pumps the main looper for about 200 ms, so network answers can start the next
            // activity.
            long wait = System.currentTimeMillis() + 200;
            waitFor(() -> System.currentTimeMillis() > wait);
            intent = nextStarted();
        }
        show(front);
    }

    /**
     * Prints the texts of the front screen and of any dialog that is showing.
     */
    private static void show(Activity front) {
        if (front == null) {
            return;
        }
        System.out.println("== " + front.getClass().getSimpleName() + " ==");
        System.out.println(texts(front.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== " + dialog.getClass().getSimpleName() + " ==");
            System.out.println(texts(dialog.getWindow().getDecorView()));
        }
    }
}
