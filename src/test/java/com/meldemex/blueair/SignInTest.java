/*
 * Exercises OTP sign-in for each user type against the backend store. The mobile is typed on the
 * sign-in screen, the backend's latest code for that mobile is read back with lastOtp, and the
 * code is typed into the six boxes of the OTP screen. Further tests check refused mobiles and
 * codes, registration of a new customer, staying signed in across a splash restart, and filling in
 * the code from an incoming SMS. signOut clears the default shared preferences, so each sign-in in
 * a loop starts with nothing saved.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.util.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestCase {

    /**
     * Mobiles of the seeded users; the inactive technician's number is refused, and no OTP screen
     * is started for it.
     */
    private static final String ADMIN = "9000000001", TECHNICIAN = "9000000011",
            INACTIVE_TECHNICIAN = "9000000012", CUSTOMER = "9000000021";

    /** From the user-type screen, types the mobile on the sign-in screen and submits it. */
    private static void submitMobile(int userTypeTile, String mobile) {
        click(open(userTypeSelectActivity.class, new Intent()), userTypeTile);
        signInActivity signIn = openNext(signInActivity.class);
        type(signIn, R.id.edt_mobile_number, mobile);
        click(signIn, R.id.img_submit);
    }

    private static void typeOtp(Activity otpScreen, String otp) {
        int[] boxes = {R.id.edt_verification_code1, R.id.edt_verification_code2, R.id.edt_verification_code3,
                R.id.edt_verification_code4, R.id.edt_verification_code5, R.id.edt_verification_code6};
        // One digit goes in each box, in order. A code longer than six digits would run past the
        // six box ids, and an empty code only presses submit.
        for (int i = 0; i < otp.length(); i++) {
            type(otpScreen, boxes[i], otp.substring(i, i + 1));
        }
        click(otpScreen, R.id.img_submit);
    }

    /** Types the code that went by SMS: the reply the OTP screen opens with does not hold it, and the server uses it up. */
    private static void signInWithOtp(int userTypeTile, String mobile) {
        submitMobile(userTypeTile, mobile);
        Intent otpScreen = awaitNextScreen();
        String otp = Backend.store().lastOtp(mobile);
        // The code must reach the user only by SMS: neither the OTP screen's "otp" intent extra
        // nor the latest toast may carry it.
        assertFalse(otpScreen.hasExtra("otp") || ShadowToast.getTextOfLatestToast().contains(otp));
        typeOtp(open(OTPNewActivity.class, otpScreen), otp);
        // The backend clears its stored code once it has checked it, so waiting for null shows
        // that the check ran.
        await("the server's check of the code", () -> Backend.store().lastOtp(mobile) == null);
    }

    private static void signOut() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private static Intent startAgain() {
        Robolectric.buildActivity(splashActivity.class).setup();
        // The splash waits before it moves on, so the main looper is advanced by three seconds to
        // let it start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return awaitNextScreen();
    }

    @Test
    public void eachUserTypeSignsInWithTheOtpAndIsKeptSignedIn() {
        // Each row holds the user-type tile, the mobile, the expected saved type and id, and the
        // home screen class.
        Object[][] users = {
                {R.id.img_admin, ADMIN, "admin", "1", adminHomeActivity.class},
                {R.id.img_technician, TECHNICIAN, "technician", "11", technicianHomeActivity.class},
                {R.id.img_customer, CUSTOMER, "customer", "101", customerDashBoardActivity.class}};
        for (Object[] user : users) {
            signOut();
            signInWithOtp((Integer) user[0], (String) user[1]);
            // After the code, each user passes the lets-start screen before reaching their home.
            click(openNext(letsStartNowActivity.class), R.id.btn_start_now);
            openNext((Class<? extends Activity>) user[4]);
            assertEquals(user[2], PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
            assertEquals(user[3], PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
            // A splash restart now goes straight to that user's home, which shows the signed-in
            // state was kept.
            assertEquals(((Class<?>) user[4]).getName(), startAgain().getComponent().getClassName());
        }
        // Name and city are checked only after the loop, so they belong to the last user in it,
        // the customer.
        assertEquals("Anita Sharma", PrefHelper.getString(PrefHelper.PREF_KEY_NAME, ""));
        assertEquals("Pune", PrefHelper.getString(PrefHelper.PREF_KEY_CITY, ""));
    }

    @Test
    public void unknownAdminAndInactiveTechnicianGetNoOtpScreen() {
        submitMobile(R.id.img_admin, "9111111111");
        assertEquals("This mobile number is not registered as admin.", awaitToast());
        submitMobile(R.id.img_technician, INACTIVE_TECHNICIAN);
        assertEquals("Your account is inactive. Please contact admin.", awaitToast());
        // Neither refusal may open the OTP screen.
        assertNoScreenStarted();
    }

    @Test
    public void wrongOrMissingOtpIsRefused() {
        submitMobile(R.id.img_technician, TECHNICIAN);
        OTPNewActivity otpScreen = openNext(OTPNewActivity.class);
        // Submitting with every box empty is refused first.
        click(otpScreen, R.id.img_submit);
        assertEquals("Please enter OTP", awaitToast());
        String otp = Backend.store().lastOtp(TECHNICIAN);
        // Only the first digit is changed, so the code is surely wrong: a leading '9' becomes '0'
        // and anything else becomes '9'. For example, 482913 is typed as 982913.
        typeOtp(otpScreen, otp.charAt(0) == '9' ? "0" + otp.substring(1) : "9" + otp.substring(1));
        assertEquals("Wrong OTP entered.", awaitToast());
        assertNoScreenStarted();
    }

    /** Picks the item of the picker that a click on the field opens, checking the picker's length. */
    private static void pick(Activity screen, int field, int expectedItems, int item) {
        click(screen, field);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(expectedItems, list.getAdapter().getCount());
        // The click passes no view, only the position, as both position and id.
        list.performItemClick(null, item, item);
        idle();
    }

    @Test
    public void newCustomerRegistersAndIsKnownNextTime() {
        String mobile = "9876543210";
        signInWithOtp(R.id.img_customer, mobile);
        // Counts the dialogs already shown, so the wait below can tell the registration screen's
        // own dialogs apart.
        int dialogs = ShadowDialog.getShownDialogs().size();
        registerCustomerActivity register = openNext(registerCustomerActivity.class);
        // Three more dialogs must have been shown, for the states, cities and areas loads, and the
        // last one must be closed before the form is used.
        await("the states, cities and areas", () -> ShadowDialog.getShownDialogs().size() == dialogs + 3
                && !ShadowDialog.getLatestDialog().isShowing());
        // Each row holds the toast expected while that field is still empty, the field, and either
        // text to type or the picker's expected item count (3 states, 4 cities, 6 areas). The rows
        // follow the order in which the form checks its fields, and the first picker item is
        // always chosen.
        Object[][] form = {
                {"Please enter your company name", R.id.edt_name, "Acme Compressors"},
                {"Please enter email", R.id.edt_email, "acme@example.com"},
                {"Please select state", R.id.edt_state, 3},
                {"Please select city", R.id.edt_city, 4},
                {"Please select area", R.id.edt_area, 6},
                {"Please enter address", R.id.edt_address, "4 Mill Road"},
                {"Please enter pincode", R.id.edt_pincode, "411001"}};
        for (Object[] field : form) {
            click(register, R.id.btn_submit);
            assertEquals(field[0], awaitToast());
            if (field[2] instanceof String) {
                type(register, (Integer) field[1], (String) field[2]);
            } else {
                pick(register, (Integer) field[1], (Integer) field[2], 0);
            }
        }
        // With every field filled, submit registers the customer and moves on; no toast is checked
        // here.
        click(register, R.id.btn_submit);
        click(openNext(letsStartNowActivity.class), R.id.btn_start_now);
        openNext(customerDashBoardActivity.class);

        signOut();
        // Signing in again with the same mobile skips registration, and the saved profile holds
        // what was registered, including the first of the three states.
        signInWithOtp(R.id.img_customer, mobile);
        openNext(letsStartNowActivity.class);
        assertEquals("Acme Compressors", PrefHelper.getString(PrefHelper.PREF_KEY_NAME, ""));
        assertEquals("4 Mill Road", PrefHelper.getString(PrefHelper.PREF_KEY_ADDRESS, ""));
        assertEquals("Maharashtra", PrefHelper.getString(PrefHelper.PREF_KEY_STATE, ""));
    }

    /** A GSM SMS-DELIVER PDU from a 10-digit sender, with the text in the 7-bit default alphabet. */
    private static byte[] smsPdu(String sender, String text) {
        // Nineteen header bytes come before the text, followed by ceil(7 * length / 8) bytes of
        // packed septets. For example, a 44-character text needs (308 + 7) / 8 = 39 bytes.
        byte[] pdu = new byte[1 + 1 + 2 + 5 + 2 + 7 + 1 + (text.length() * 7 + 7) / 8];
        pdu[1] = 0x04;
        pdu[2] = (byte) sender.length();
        pdu[3] = (byte) 0x81;
        for (int i = 0; i < sender.length(); i++) {
            // Sender digits go two to a byte from index 4, with the even digit in the low nibble
            // and the odd digit in the high nibble, so ten digits fill indexes 4 to 8.
            pdu[4 + i / 2] |= (sender.charAt(i) - '0') << (i % 2 * 4);
        }
        // Index 18 holds the text length counted in characters, not bytes.
        pdu[18] = (byte) text.length();
        for (int i = 0; i < text.length(); i++) {
            // Septet i starts at bit 7i of the text area, and each character is masked to its low
            // 7 bits.
            int bit = i * 7, septet = text.charAt(i) & 0x7f;
            pdu[19 + bit / 8] |= septet << (bit % 8);
            // A septet starting at bit offset 0 or 1 fits in its byte; from offset 2 up, its top
            // bits spill into the next byte. For example, septet 2 starts at bit 14: byte 20 gets
            // it shifted left by 6, and byte 21 gets it shifted right by 2.
            if (bit % 8 > 1) {
                pdu[20 + bit / 8] |= septet >> (8 - bit % 8);
            }
        }
        return pdu;
    }

    @Test
    public void otpSmsFillsTheBoxes() {
        submitMobile(R.id.img_technician, TECHNICIAN);
        OTPNewActivity otpScreen = openNext(OTPNewActivity.class);
        String otp = Backend.store().lastOtp(TECHNICIAN);
        // The broadcast carries the PDU under "pdus", as the platform's SMS_RECEIVED intent does,
        // with the code inside the message text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("9800012345", "Your OTP is " + otp + " for Blue Air sign in.")}));
        idle();
        // The sixth box holds the code's sixth digit, and submit then succeeds with nothing typed
        // by hand.
        assertEquals(otp.substring(5), ((EditText) otpScreen.findViewById(R.id.edt_verification_code6)).getText().toString());
        click(otpScreen, R.id.img_submit);
        openNext(letsStartNowActivity.class);
    }
}
