/*
 * Robolectric tests that drive the server-backed screens against a BackendStub started fresh for
 * each test. startBackend points pribenix.server at it before any screen is built and makes
 * AsyncTask work run inline. A click then sends its request at once, and idle() delivers
 * onPostExecute. click wraps that sequence and returns whatever activity the screen started. Most
 * tests first log in through login, which fills the session that later screens read. Some tests
 * then read the backend's member records directly to confirm the server kept a change.
 */
package com.pribenix;

import static com.pribenix.AppTest.open;
import static com.pribenix.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the server, driven through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    BackendStub backend;
    SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        System.setProperty("pribenix.server", backend.url());
        // Each AsyncTask's request runs on the clicking thread; onPostExecute waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared after each test so that only the next test's fresh backend address is in effect.
        System.clearProperty("pribenix.server");
    }

    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** Clicks the view and lets the replies reach the screen; returns the screen it opened. */
    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Without idle, the posted onPostExecute would not have run yet and no activity would have
        // been started.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, which is how the tests check that a screen stayed put.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String screenOf(Intent intent) {
        // The short name keeps a leading dot, as in ".MainActivity", because the class lies in the
        // app's own package.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    Intent login(String loginId, String password) {
        User_Login login = open(User_Login.class, null);
        type(login, R.id.TxtLoginId, loginId);
        type(login, R.id.TxtPassword, password);
        // Returns the intent the login screen started, or null when the login was refused.
        return click(login, R.id.BtnLogin);
    }

    @Test
    public void loginFillsTheSessionAndOpensTheNextScreen() {
        // A wrong password starts nothing and leaves the session logged out.
        assertNull(login("PRX1000001", "wrong"));
        assertEquals("Invalid Login ID or Password!", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());

        // A verified member goes to MainActivity, and each reply field checked below is readable
        // from the session afterwards.
        assertEquals(".MainActivity", screenOf(login("PRX1000002", "vikram123")));
        assertTrue(session.isLoggedIn());
        assertEquals("2", session.GetUserId());
        assertEquals("Vikram Shah", session.GetName());
        assertEquals("PRX1000001", session.GetSponsor());
        assertEquals("Asha Rao", session.GetSponsorName());
        assertEquals("800", session.GetCoin());
        assertEquals("2", session.GetTotDirect());
        assertEquals("1", session.GetInv_Pack_Id());
        assertEquals("1", session.GetMobVerify());

        // A mobile number works as the login id too, and a mob_verify of "0" routes to
        // MobileVerify.
        assertEquals(".MobileVerify", screenOf(login("9000000005", "neha123")));
        assertEquals("0", session.GetMobVerify());
    }

    @Test
    public void mobileVerifyChecksTheOtpAndSendsANewOne() throws Exception {
        login("9000000005", "neha123");
        // MobileVerify works from the session that the login just filled.
        MobileVerify verify = open(MobileVerify.class, null);
        // The OTP is read from the backend's member record, so the test can compare it before and
        // after a resend.
        String first = backend.member("5").getString("otp");
        click(verify, R.id.sendOPT);
        assertEquals("New OTP Sent.", ShadowToast.getTextOfLatestToast());
        String otp = backend.member("5").getString("otp");
        assertNotEquals(first, otp);
        // After a resend the send button is hidden, so it cannot be tapped again on this screen.
        assertEquals(View.INVISIBLE, verify.findViewById(R.id.sendOPT).getVisibility());

        // The old OTP is rejected once a new one has been sent.
        type(verify, R.id.txt_otp, first);
        assertNull(click(verify, R.id.BtnVerify));
        assertEquals("Invalid OTP, Try Again!", ShadowToast.getTextOfLatestToast());

        type(verify, R.id.txt_otp, otp);
        assertEquals(".MainActivity", screenOf(click(verify, R.id.BtnVerify)));
        assertEquals("1", session.GetMobVerify());
        // A correct OTP updates both the session and the backend's record.
        assertTrue(backend.member("5").getBoolean("verified"));
    }

    @Test
    public void editProfileIsKeptByTheServer() throws Exception {
        login("PRX1000001", "asha123");
        EditProfile edit = open(EditProfile.class, null);
        // The edit form starts from the session values stored at login.
        assertEquals("12 MG Road, Pune", text(edit, R.id.UserAddress));
        type(edit, R.id.UserName, "Asha R. Rao");
        type(edit, R.id.UserAddress, "14 FC Road, Pune");
        assertEquals(".MainActivity", screenOf(click(edit, R.id.BtnUpdate)));
        assertEquals("Update Done.", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha R. Rao", backend.member("1").getString("name"));
        assertEquals("14 FC Road, Pune", backend.member("1").getString("address"));
        // The mobile number is not part of the edit and stays as it was on the server.
        assertEquals("9000000001", backend.member("1").getString("mobile"));
    }

    @Test
    public void downlineShowsTheTreeAndOpensAChild() {
        login("PRX1000001", "asha123");
        DownlineActivity tree = open(DownlineActivity.class, new Intent().putExtra("Uid", "1").putExtra("BkId", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each node shows a name and a masked id that keeps only the last four digits.
        assertEquals("Asha Rao\n******0001", text(tree, R.id.IdSelf));
        assertEquals("Vikram Shah\n******0002", text(tree, R.id.IdLft));
        assertEquals("Meera Iyer\n******0003", text(tree, R.id.IdRtf));
        assertEquals("Rahul Das\n******0004", text(tree, R.id.IdLft1));
        assertEquals("Neha Gupta\n******0005", text(tree, R.id.IdLft2));
        assertEquals("Arjun Nair\n******0006", text(tree, R.id.IdRtf1));
        // A place with no member shows an empty name line followed by the text null.
        assertEquals("\nnull", text(tree, R.id.IdRtf2));
        assertEquals("Left: 4", text(tree, R.id.txtLft));
        assertEquals("Right: 2", text(tree, R.id.TxtRt));
        // The back button is hidden on the user's own tree, which is opened with BkId 0.
        assertEquals(View.GONE, tree.findViewById(R.id.BtnBack).getVisibility());
        // An empty place has no tree: the server's 0 is reported, and its unloaded children open nothing.
        DownlineActivity empty = open(DownlineActivity.class, click(tree, R.id.IdRtf2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Server connection failed", ShadowToast.getTextOfLatestToast());
        assertNull(click(empty, R.id.IdLft));

        Intent child = click(tree, R.id.IdLft);
        assertEquals("2", child.getStringExtra("Uid"));
        // Opening a child passes the child's id as Uid and the current tree's Uid as BkId, here 2
        // and 1.
        assertEquals("1", child.getStringExtra("BkId"));
        DownlineActivity left = open(DownlineActivity.class, child);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vikram Shah\n******0002", text(left, R.id.IdSelf));
        assertEquals("Kiran Patel\n******0007", text(left, R.id.IdLft1));
        assertEquals("Left: 2", text(left, R.id.txtLft));
        // Counts are per subtree: the tree rooted at member 2 has two members on the left and one
        // on the right.
        assertEquals("Right: 1", text(left, R.id.TxtRt));
        // Back goes up one level at a time, to the user's own tree (BkId 0).
        DownlineActivity deeper = open(DownlineActivity.class, click(left, R.id.IdLft));
        // From a third level, back gives the intent for the level above: Uid 2 with BkId 1.
        Intent up = click(deeper, R.id.BtnBack);
        assertEquals("2", up.getStringExtra("Uid"));
        assertEquals("1", up.getStringExtra("BkId"));
        up = click(open(DownlineActivity.class, up), R.id.BtnBack);
        assertEquals("1", up.getStringExtra("Uid"));
        assertEquals("0", up.getStringExtra("BkId"));
    }

    String pay(String refId, String transId) {
        UpdatePayment payment = open(UpdatePayment.class, new Intent().putExtra("tour", "2"));
        type(payment, R.id.ref_id, refId);
        type(payment, R.id.txt_pDate, "14/12/2026");
        type(payment, R.id.Txt_TransId, transId);
        Intent next = click(payment, R.id.BtnUpdate);
        // Joins the last toast with the screen that opened, so each case is checked as a single
        // string.
        return ShadowToast.getTextOfLatestToast() + (next == null ? "" : " -> " + screenOf(next));
    }

    @Test
    public void updatePaymentShowsEachReplyCode() {
        login("PRX1000007", "kiran123");
        // Each call changes the referral id or transaction number to reach one reply code; the
        // calls share one backend in order, so the successful update changes what the last call
        // sees.
        assertEquals("Data you entered is not valid!", pay("PRX10002", "UPI5550001"));
        assertEquals("Invalid Referral ID, Try Again!", pay("PRX9999999", "UPI5550001"));
        assertEquals("This Referral Id is not Active.", pay("PRX1000006", "UPI5550001"));
        assertEquals("You can not referr yourself.", pay("PRX1000007", "UPI5550001"));
        assertEquals("Duplicate Transaction No? Can't Update.", pay("PRX1000002", "UPI4471001"));
        assertEquals("Your Payment Updated Success fully. -> .MainActivity", pay("PRX1000002", "UPI5550001"));
        // After a successful update, the session marks the package as under process.
        assertEquals("Under Process", session.GetUserPack());
        // A second order after that is refused with a message but still returns to MainActivity.
        assertEquals("You have all ready order package. Contact Admin for confirmation -> .MainActivity",
                pay("PRX1000002", "UPI5550002"));
    }

    @Test
    public void myAccountListsWithdrawalsAndGatesWithdrawal() {
        login("PRX1000001", "asha123");
        MyAccounts account = open(MyAccounts.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The balance comes from the reply to the account screen's own request.
        assertEquals("1200", text(account, R.id.MyAcBal));
        ListAdapter rows = ((ListView) account.findViewById(R.id.ListView)).getAdapter();
        assertEquals(2, rows.getCount());
        // Each row is one formatted string: position, detail, date and the amount with an Rs.
        // prefix.
        assertEquals("1. Payment Withdraw 03-02-2026 Rs.500", rows.getItem(0));
        Intent withdraw = click(account, R.id.TxtWithDraw);
        assertEquals(".WithDrawal", screenOf(withdraw));
        // The shown balance is passed to the withdrawal screen as the Coin extra.
        assertEquals("1200", withdraw.getStringExtra("Coin"));

        login("PRX1000003", "meera123");
        // A member with fewer than two direct sponsors is stopped before the withdrawal screen
        // opens.
        assertNull(click(open(MyAccounts.class, null), R.id.TxtWithDraw));
        assertEquals("Minimum 2 Direct Sponsor Required for withdraw!", ShadowToast.getTextOfLatestToast());

        login("PRX1000004", "rahul123");
        assertNull(click(open(MyAccounts.class, null), R.id.TxtWithDraw));
        // A member with enough direct sponsors but a balance under 500 is stopped by the balance
        // rule instead.
        assertEquals("Minimum 500 Coin can withdraw. Try after 500 balance! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalChecksInOrderThenIsRecorded() throws Exception {
        login("PRX1000001", "asha123");
        WithDrawal withdraw = open(WithDrawal.class, new Intent().putExtra("Coin", "1200"));
        // The checks fire in a fixed order: amount, payment mode, account number, then funds
        // against the amount.
        click(withdraw, R.id.BtnPaymentWithdraw);
        assertEquals("Select Amount. ", ShadowToast.getTextOfLatestToast());
        click(withdraw, R.id.Btn5000);
        click(withdraw, R.id.BtnPaymentWithdraw);
        assertEquals("Select Payment Mode. ", ShadowToast.getTextOfLatestToast());
        // A fractional typed amount is not accepted, so the amount check fails again.
        type(withdraw, R.id.TxtWtAmt, "500.5");
        click(withdraw, R.id.BtnPaymentWithdraw);
        assertEquals("Select Amount. ", ShadowToast.getTextOfLatestToast());
        click(withdraw, R.id.Btn5000);
        click(withdraw, R.id.PhonePe);
        // Choosing a payment mode shows the account number field.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.PaySlt).getVisibility());
        click(withdraw, R.id.BtnPaymentWithdraw);
        assertEquals("Enter Correct Account Mobile No ", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.PayAcNo, "9876543210");
        // The amount chosen with Btn5000 is more than the 1200 the screen was given, so it refuses
        // without starting anything.
        assertNull(click(withdraw, R.id.BtnPaymentWithdraw));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not Much fund."));

        click(withdraw, R.id.Btn1000);
        View send = withdraw.findViewById(R.id.BtnPaymentWithdraw);
        send.performClick();
        // The send button is disabled as soon as the request goes out, before the reply arrives.
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".MainActivity", screenOf(shadowOf(withdraw).getNextStartedActivity()));
        assertEquals("Your Payment Withdrawal Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // The backend deducts the amount: 1200 minus 1000 leaves 200.
        assertEquals(200, backend.member("1").getInt("coin"));

        // Refused by the server (the screen's balance is stale): the button takes taps again.
        withdraw = open(WithDrawal.class, new Intent().putExtra("Coin", "1200"));
        click(withdraw, R.id.Btn1000);
        click(withdraw, R.id.PhonePe);
        type(withdraw, R.id.PayAcNo, "9876543210");
        assertNull(click(withdraw, R.id.BtnPaymentWithdraw));
        assertEquals("Invalid Referral ID, Try Again!", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.findViewById(R.id.BtnPaymentWithdraw).isEnabled());

        MyAccounts account = open(MyAccounts.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter rows = ((ListView) account.findViewById(R.id.ListView)).getAdapter();
        // The accepted withdrawal adds a third row to the account list, and the refused one adds
        // none.
        assertEquals(3, rows.getCount());
        assertTrue(((String) rows.getItem(2)).endsWith("Rs.1000"));
    }

    @Test
    public void eachBonusReportListsTheUsersRows() {
        login("PRX1000001", "asha123");
        Reports reports = open(Reports.class, null);
        ListView list = reports.findViewById(R.id.listView1);
        String[][] firstRows = {{"1", "2026-01-01", "Package 3 day return", "Rs.125"},
                {"1", "2025-11-12", "Referral PRX1000002", "Rs.500"}, {"1", "2025-12-02", "1 pair matched", "Rs.300"}};
        // Row counts per report, in the same order as the screens array.
        int[] counts = {2, 2, 1};
        Class[] screens = {DayRoi.class, DirectBonus.class, MatchingBonus.class};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
            Intent started = shadowOf(reports).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each report is opened with the intent that Reports started, then idle delivers its
            // reply.
            Activity report = open((Class<Activity>) screens[i], started);
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = report.findViewById(R.id.listView1);
            assertEquals(counts[i], rows.getAdapter().getCount());
            // Only the first row is checked, one column at a time against firstRows.
            View row = rows.getAdapter().getView(0, null, rows);
            int[] columns = {R.id.FirstText, R.id.SecondText, R.id.ThirdText, R.id.FourthText};
            for (int c = 0; c < 4; c++) {
                assertEquals(firstRows[i][c], ((TextView) row.findViewById(columns[c])).getText().toString());
            }
        }
    }
}
