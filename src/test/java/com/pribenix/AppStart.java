/*
 * Runs the app end to end under Robolectric against a local BackendStub and prints what each
 * screen shows. start points pribenix.server at the backend, opens SplashScreen, then alternates
 * next and show. next polls until the current screen starts another activity, and show builds that
 * activity and prints its visible text through print. Optional -Dlogin and -Dpassword values add
 * one more step through User_Login.
 */
package com.pribenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the backend stand-in, launches the app from its launcher
 * activity and prints each screen that opens with its visible text. Given -Dlogin and -Dpassword,
 * it logs in on the login screen and goes on to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        // Must come before the first activity is built, since the screens resolve their server
        // address when constructed.
        System.setProperty("pribenix.server", backend.url());
        System.out.println("Backend stand-in at " + backend.url());
        Activity screen = show(new Intent(Intent.ACTION_MAIN).setClassName("com.pribenix", "com.pribenix.SplashScreen"));
        // next returns null after its time limit, and show then returns null, so the login step
        // below is skipped.
        screen = show(next(screen));
        String login = System.getProperty("login"), password = System.getProperty("password");
        if (screen instanceof User_Login && login != null && password != null) {
            ((TextView) screen.findViewById(R.id.TxtLoginId)).setText(login);
            ((TextView) screen.findViewById(R.id.TxtPassword)).setText(password);
            System.out.println("(typed the login id and password, clicked Login)");
            screen.findViewById(R.id.BtnLogin).performClick();
            show(next(screen));
        }
        backend.stop();
    }

    /** Waits (at most 10 s) for the screen to open another one; prints any Toast on the way. */
    static Intent next(Activity screen) throws InterruptedException {
        // 100 passes of 100 ms give the 10 s limit; each pass first runs queued main-thread work,
        // so task results can start activities.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                // Resetting keeps the same toast from being printed again on every later pass.
                ShadowToast.reset();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    static Activity show(Intent intent) throws ClassNotFoundException {
        if (intent == null) return null;
        // Only the class name in the intent's component is used here; the intent itself still
        // reaches the activity with its extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint in brackets, so input fields still appear; one
            // with neither text nor hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("   " + shown.replace("\n", " "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
