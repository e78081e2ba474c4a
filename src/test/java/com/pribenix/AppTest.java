/*
 * Robolectric tests for screens that need no running backend: splash routing, the home menu,
 * profile screens fed from the session, payment, page addresses and login validation. Each test
 * writes the values it needs into SessionManager and opens screens through open, which runs the
 * activity lifecycle. clearSetting removes pribenix.server after every test, so one test's address
 * cannot reach the next.
 */
package com.pribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs that need no server. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Built on the Robolectric application, which the screens also use for their own
     * SessionManager, so values set here are the ones they read.
     */
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /**
     * setup drives create, start and resume, so the views exist and onCreate's work is done when
     * this returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void clearSetting() {
        // Runs even when a test fails, so an address set by one test never redirects the next.
        System.clearProperty("pribenix.server");
    }

    @Test
    public void splashOpensLoginWithoutStoredNameAndHomeWithOne() throws Exception {
        SplashScreen splash = open(SplashScreen.class, null);
        // Joining the splash thread waits until it has started the next screen, so the check below
        // sees the intent.
        splash.splashThread.join();
        assertEquals(User_Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Opening the splash with no stored name also leaves screen status "1" in the session.
        assertEquals("1", session.GetScreenStatus());

        session.SetName("Asha Rao");
        splash = open(SplashScreen.class, null);
        splash.splashThread.join();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensEveryScreen() {
        // Keeps any request the opened screens send on the local machine.
        System.setProperty("pribenix.server", "http://127.0.0.1:9/");
        session.SetUserId("7");
        MainActivity home = open(MainActivity.class, null);
        ListView list = home.findViewById(R.id.listView1);
        Class[] expected = {ProfileActivity.class, RefProfileActivity.class, My_Plan.class, Our_Plan.class,
                My_BTree.class, DownlineActivity.class, MyAccounts.class, Reports.class, Notification_Activity.class,
                Privecy.class, TermsCondition.class, Payment.class, Payment.class, Payment.class, Payment.class,
                Payment.class, Payment.class};
        // The menu length must match the expected classes, so a title added without a matching
        // class fails here.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            list.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
            // Each started intent is also opened, so every screen must get through its lifecycle
            // with only a user id in the session.
            open(expected[i], started);
        }
        list.performItemClick(null, 5, 5);
        Intent downline = shadowOf(home).getNextStartedActivity();
        assertEquals("7", downline.getStringExtra("Uid"));
        assertEquals("0", downline.getStringExtra("BkId"));
        // Position 16 is the last package entry: 16 - 11 + 1 gives tour "6".
        list.performItemClick(null, 16, 16);
        assertEquals("6", shadowOf(home).getNextStartedActivity().getStringExtra("tour"));
    }

    @Test
    public void profileSponsorAndPlanShowTheSession() {
        session.SetName("Asha Rao");
        session.SetUserMobile("9000000001");
        session.SetUserEmail("asha@mail.test");
        session.SetAddress("12 MG Road, Pune");
        session.SetDob("1985/04/12");
        session.SetSponsor("PRX1000009");
        session.SetSponsorName("Ravi Kumar");
        session.SetSponsorEmail("ravi@mail.test");
        session.SetActivation("2025-11-05");
        session.SetInv_Pack_Id("3");

        ProfileActivity profile = open(ProfileActivity.class, null);
        assertEquals("Asha Rao", text(profile, R.id.TxtUserName));
        // The profile shows the mobile number after a leading @.
        assertEquals("@9000000001", text(profile, R.id.TxtUsersId));
        assertEquals("asha@mail.test", text(profile, R.id.UserEmailId));
        assertEquals("12 MG Road, Pune", text(profile, R.id.TxtUserAddress));
        assertEquals("1985/04/12", text(profile, R.id.TxtUserDob));
        profile.findViewById(R.id.TxtEditProfile).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals("Asha Rao", text(open(EditProfile.class, edit), R.id.UserName));

        RefProfileActivity sponsor = open(RefProfileActivity.class, null);
        assertEquals("Ravi Kumar", text(sponsor, R.id.TxtUserName));
        assertEquals("@PRX1000009", text(sponsor, R.id.TxtUsersId));
        assertEquals("ravi@mail.test", text(sponsor, R.id.TxtUserEmail));

        My_Plan plan = open(My_Plan.class, null);
        assertEquals("Active Date : 2025-11-05", text(plan, R.id.ActDate));
        ImageView picture = plan.findViewById(R.id.MyPack);
        // Inv_Pack_Id "3" selects the tour3 picture on the plan screen.
        assertEquals(R.drawable.tour3, shadowOf(picture.getBackground()).getCreatedFromResId());
    }

    @Test
    public void paymentOpensTheWalletOrSaysToInstallIt() {
        Payment payment = open(Payment.class, new Intent().putExtra("tour", "2"));
        ImageView picture = payment.findViewById(R.id.ImgTour);
        // Extra tour "2" selects the tour2 picture.
        assertEquals(R.drawable.tour2, shadowOf(picture.getDrawable()).getCreatedFromResId());

        payment.findViewById(R.id.GolPay).performClick();
        // With no app answering the wallet's launcher intent, the click only shows a toast and
        // starts nothing.
        assertEquals("Install Google Pay (Tez) on your device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payment).getNextStartedActivity());

        String gpay = "com.google.android.apps.nbu.paisa.user";
        ComponentName launcher = new ComponentName(gpay, gpay + ".Main");
        // Registering a launcher activity for the wallet package makes the next click build the
        // payment intent instead.
        shadowOf(payment.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(payment.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        payment.findViewById(R.id.GolPay).performClick();
        Intent upi = shadowOf(payment).getNextStartedActivity();
        assertEquals(gpay, upi.getPackage());
        // The payment intent is a upi: URI whose am parameter holds the amount, 10000 for package
        // 2.
        assertEquals("10000", upi.getData().getQueryParameter("am"));
        assertEquals("upi", upi.getData().getScheme());

        ((Button) payment.findViewById(R.id.BtnUpdatePayment)).performClick();
        Intent update = shadowOf(payment).getNextStartedActivity();
        assertEquals(UpdatePayment.class.getName(), update.getComponent().getClassName());
        // The update screen gets the same tour value the payment screen was opened with.
        assertEquals("2", update.getStringExtra("tour"));
    }

    @Test
    public void pagesLoadTheirAddressThroughTheSetting() {
        System.setProperty("pribenix.server", "http://127.0.0.1:8080/");
        Privecy privacy = open(Privecy.class, null);
        // With the property set, Url replaces the scheme and host of the written address with it.
        assertEquals("http://127.0.0.1:8080/home/privacy", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.privecy)).getLastLoadedUrl());

        System.clearProperty("pribenix.server");
        TermsCondition terms = open(TermsCondition.class, null);
        // With the property cleared, Url leaves the written address unchanged.
        assertEquals("https://www.payportal.example/home/terms_condition/",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.terms_conditions)).getLastLoadedUrl());
    }

    @Test
    public void loginWithAnEmptyFieldShowsAToast() {
        User_Login login = open(User_Login.class, null);
        ((TextView) login.findViewById(R.id.TxtLoginId)).setText("PRX1000001");
        login.findViewById(R.id.BtnLogin).performClick();
        assertEquals("Enter Login ID and Password.", ShadowToast.getTextOfLatestToast());
        // No activity starts, so the empty-field check returned before any request.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
