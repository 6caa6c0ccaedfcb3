/*
 * Drives the mATM payment screen end to end under Robolectric. Each test stores a user id where
 * PrefrenceManager reads it, launches the activity and waits until its balance has loaded. It then
 * clicks views and checks field errors, toasts, panel visibility, started intents and dialog
 * state. One BackendServer is shared by the tests, and its address is published through the
 * goter.baseUrl system property before any screen opens. Replies arrive off the main thread, so
 * waitFor keeps idling the main looper until a condition holds or ten seconds pass.
 */
package com.business.goter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.business.goter.R;
import com.service.finopayment.Hostnew;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the screen's jobs against the stand-in backend, started once on a free port with the data
 * in stubs/server/backend.json. User 101 is active for mATM, 102 is active without mATM, 103 is
 * on hold.
 */
@RunWith(RobolectricTestRunner.class)
public class MatmPaymentActivityTest {

    /**
     * Static and checked for null, so the server starts only once and later tests reuse it,
     * together with any balance a withdrawal has already lowered.
     */
    private static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = new BackendServer(new File("stubs/server/backend.json"));
            // This must run before AppGlobalUrl is first loaded. Its BASE_URL is read once in a
            // static initializer, so a later setting would be ignored and requests would go to
            // localhost:8080.
            System.setProperty("goter.baseUrl", server.baseUrl());
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds, in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        boolean done;
        // The condition is checked before each pass and its last value is kept in done, so a
        // condition that turns true just as time runs out still passes the assertion.
        while (!(done = condition.getAsBoolean()) && System.nanoTime() < deadline) {
            // Idling runs the main-thread tasks queued so far, such as Volley delivering a
            // response; the short sleep gives the network threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done);
    }

    /** Signs the user in, opens the screen as the launcher does and waits for its first load. */
    private static MatmPaymentActivity open(String userId) throws InterruptedException {
        // commit writes synchronously, so the stored id is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("goter", Context.MODE_PRIVATE)
                .edit().putString("userId", userId).commit();
        // setup takes the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        MatmPaymentActivity activity = Robolectric.buildActivity(MatmPaymentActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.unsettleTv);
        // The first load counts as done once the balance label has any text.
        waitFor(() -> balance.length() > 0);
        return activity;
    }

    /** Waits for the screen to start another activity, and returns that request. */
    private static ShadowActivity.IntentForResult nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-slot array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals; each poll consumes the intent it returns.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /**
     * Reads only the most recent toast, so it must be called after the toast it checks. The color
     * check works because customeToast uses setBackgroundColor, which gives a ColorDrawable.
     */
    private static void assertToast(int colorRes, String text) {
        TextView view = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(text, view.getText().toString());
        assertEquals(ContextCompat.getColor(view.getContext(), colorRes), ((ColorDrawable) view.getBackground()).getColor());
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void openShowsBalancesAndPanelsByStatus() throws Exception {
        // User 102's labels are expected as a rupee sign and two decimals; the activation panel
        // shows and the transaction panel is hidden.
        MatmPaymentActivity notActive = open("102");
        assertEquals("₹ 740.00", ((TextView) notActive.findViewById(R.id.unsettleTv)).getText().toString());
        assertEquals("₹ 12.00", ((TextView) notActive.findViewById(R.id.commissionTv)).getText().toString());
        assertEquals(View.GONE, notActive.findViewById(R.id.hideaeps).getVisibility());
        assertEquals(View.VISIBLE, notActive.findViewById(R.id.matmhide).getVisibility());

        MatmPaymentActivity active = open("101");
        assertEquals(View.GONE, active.findViewById(R.id.matmhide).getVisibility());
        assertEquals(View.VISIBLE, active.findViewById(R.id.hideaeps).getVisibility());
        // The support button is hidden for an active user.
        assertEquals(View.GONE, active.findViewById(R.id.support).getVisibility());
    }

    @Test
    public void userOnHoldGetsSupportNumberAndRedToast() throws Exception {
        MatmPaymentActivity activity = open("103");
        assertEquals(View.GONE, activity.findViewById(R.id.hideaeps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.matmhide).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.support).getVisibility());
        assertToast(R.color.toastRed, "Your account is on hold, please call support");

        // Permission is granted first, so a support click should dial directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowActivity shadow = shadowOf(activity);
        // The click is repeated on each pass and each check consumes one started intent, so the
        // wait ends only when a click has started an ACTION_CALL to that number.
        waitFor(() -> {
            activity.findViewById(R.id.support).performClick();
            Intent call = shadow.getNextStartedActivity();
            return call != null && call.getDataString().equals("tel:18001030123")
                    && Intent.ACTION_CALL.equals(call.getAction());
        });
    }

    @Test
    public void cashWithdrawalValidatesThenStartsHostnew() throws Exception {
        MatmPaymentActivity activity = open("101");
        TextView mobile = activity.findViewById(R.id.mobileEt);
        TextView amount = activity.findViewById(R.id.amountEt);
        View cw = activity.findViewById(R.id.CW);

        // Blank fields are checked in order: mobile first, with the error and focus on it, then
        // amount.
        cw.performClick();
        assertEquals("Mobile number should not be blank", mobile.getError().toString());
        assertTrue(mobile.hasFocus());

        type(activity, R.id.mobileEt, "9876543210");
        cw.performClick();
        assertEquals("Amount number should not be blank", amount.getError().toString());
        assertTrue(amount.hasFocus());
        // The main looper is idled on both sides of a pause, so anything a wrong click started has
        // time to show up. No activity may be started while the amount is blank.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.amountEt, "1500");
        cw.performClick();
        ShadowActivity.IntentForResult started = nextStarted(activity);
        Intent hostnew = started.intent;
        // The card-reader screen must be started for a result with request code 999; its result
        // comes back under that code.
        assertEquals(999, started.requestCode);
        assertEquals(Hostnew.class.getName(), hostnew.getComponent().getClassName());
        assertEquals("ATMCW", hostnew.getStringExtra("transactionType"));
        assertEquals("1500", hostnew.getStringExtra("amount"));
        assertEquals("9876543210", hostnew.getStringExtra("mobileNumber"));
        // MATM followed by six digits, e.g. MATM000003 for the third transaction the backend has
        // accepted.
        assertTrue(hostnew.getStringExtra("referenceNumber").matches("MATM\\d{6}"));
        assertEquals("PS101", hostnew.getStringExtra("partnerId"));
        assertEquals("KEY-101", hostnew.getStringExtra("apiKey"));
        assertEquals("GP101", hostnew.getStringExtra("merchantCode"));

        // A five-digit number is not blank, so it passes the field check. The toast is waited for
        // rather than read at once, because the backend's Initiatematm also rejects any mobile
        // number that is not ten digits with this message.
        type(activity, R.id.mobileEt, "98765");
        cw.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertToast(R.color.toastRed, "Invalid mobile number");
    }

    @Test
    public void balanceEnquirySendsTypeAtmbeAndZeroAmount() throws Exception {
        MatmPaymentActivity activity = open("101");
        TextView mobile = activity.findViewById(R.id.mobileEt);
        // Balance enquiry checks only the mobile field.
        activity.findViewById(R.id.BE).performClick();
        assertEquals("Mobile number should not be blank", mobile.getError().toString());

        type(activity, R.id.mobileEt, "9876543210");
        activity.findViewById(R.id.BE).performClick();
        Intent started = nextStarted(activity).intent;
        assertEquals("ATMBE", started.getStringExtra("transactionType"));
        // An all-zero "00" passes the backend's amount rule for ATMBE: the amount must be one to
        // seven digits and its value must be zero.
        assertEquals("00", started.getStringExtra("amount"));
    }

    @Test
    public void cardResultShowsGreenOrRedToast() throws Exception {
        MatmPaymentActivity activity = open("101");
        type(activity, R.id.mobileEt, "9876543210");
        type(activity, R.id.amountEt, "200");
        activity.findViewById(R.id.CW).performClick();
        Intent started = nextStarted(activity).intent;

        // Hostnew finishes during setup, so its result code and intent are ready. They are handed
        // to the screen by hand because Robolectric does not pass results between the two
        // activities.
        Hostnew reader = Robolectric.buildActivity(Hostnew.class, started).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertToast(R.color.toastGreen, "Cash withdrawal of ₹ 200 done, ref " + started.getStringExtra("referenceNumber"));

        // A copy of the request with apiKey cleared makes Hostnew fail the partner-detail check,
        // and the screen must show that in red.
        Intent withoutKey = new Intent(started).putExtra("apiKey", (String) null);
        reader = Robolectric.buildActivity(Hostnew.class, withoutKey).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertToast(R.color.toastRed, "Partner details are missing");
    }

    @Test
    public void bankWithdrawalValidatesSendsAndReloadsBalance() throws Exception {
        MatmPaymentActivity activity = open("101");
        activity.findViewById(R.id.withdraw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner banks = dialog.findViewById(R.id.bank_name_spinner);
        EditText amount = dialog.findViewById(R.id.amountEt);
        View submit = dialog.findViewById(R.id.btnsubmit);

        // Submitting before a bank is chosen must give the centered red toast, that is,
        // customeToastRed rather than a bottom toast.
        submit.performClick();
        assertToast(R.color.toastRed, "Please select bank first");
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // The wait also needs a selected item, so the later submit has a bank.
        waitFor(() -> banks.getCount() == 2 && banks.getSelectedItem() != null);
        dialog.findViewById(R.id.bank_name_imgView).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // With a bank chosen, a blank amount is caught inside the dialog, which stays open.
        submit.performClick();
        assertEquals("Amount should not be blank", amount.getError().toString());
        assertTrue(dialog.isShowing());

        // 99999 passes the dialog's checks, so the dialog closes and aepsWithdraw refuses the
        // amount as above the balance. It refuses before changing the balance, and the toast is
        // polled because the reply comes later.
        amount.setText("99999");
        submit.performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "Insufficient balance".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertToast(R.color.toastRed, "Insufficient balance");

        // A new dialog starts with no bank selected, so even with an amount filled in, the submit
        // is refused and the dialog stays open.
        activity.findViewById(R.id.withdraw).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.amountEt)).setText("1000");
        again.findViewById(R.id.btnsubmit).performClick();
        assertToast(R.color.toastRed, "Please select bank first");
        assertTrue(again.isShowing());
        Spinner banksAgain = again.findViewById(R.id.bank_name_spinner);
        waitFor(() -> banksAgain.getCount() == 2);
        banksAgain.setSelection(1);
        ((RadioButton) again.findViewById(R.id.neft)).setChecked(true);
        // Lets the spinner's posted selection callback and the radio change run before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.btnsubmit).performClick();
        TextView balance = activity.findViewById(R.id.unsettleTv);
        // The label is expected to show the backend's balance minus exactly 1000, reloaded after
        // the transfer.
        waitFor(() -> balance.getText().toString().equals("₹ 4000.00"));
        assertToast(R.color.toastGreen, "NEFT of ₹ 1000 sent to Canara Bank - XXXX4410");
    }

    @Test
    public void supportWithoutCallPermissionAsksForIt() throws Exception {
        MatmPaymentActivity activity = open("103");
        activity.findViewById(R.id.support).performClick();
        // Without the permission the click must not dial: the permission request is the only
        // started activity, with request code 1 for CALL_PHONE.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        MatmPaymentActivity activity = open("101");
        activity.findViewById(R.id.backIv).performClick();
        // The back arrow only finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void matmActiveOpensAepsScreen() throws Exception {
        MatmPaymentActivity activity = open("102");
        activity.findViewById(R.id.matmActive).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AepsPaymentActivity.class.getName(), started.getComponent().getClassName());
        // The AEPS screen opened from the activation button must not finish during its own setup.
        assertFalse(Robolectric.buildActivity(AepsPaymentActivity.class, started).setup().get().isFinishing());
    }
}
