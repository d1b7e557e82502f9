package com.pelnenia.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenia.booking.util.Constant;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.BookingServer;

/** The tests' shared helper: the stand-in server on BASE_URL's port, and the waits on the app. */
final class Host {

    private Host() {
    }

    static void startServer() {
        BookingServer.start(URI.create(Constant.BASE_URL).getPort());
    }

    /** Runs the main looper until the condition holds, while AsyncTasks talk to the server. */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the newest dialog, once one that is not `previous` is showing. */
    static String waitForDialog(android.app.Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a view and returns the message of the dialog that follows. */
    static String clickForDialog(View view) {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        return waitForDialog(before);
    }

    /** The home screen (started with `intent`, or as the launcher does when null), once its locations are loaded. */
    static MainActivity home(Intent intent) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(((PelneniaApplication) home.getApplication())::isLocationsLoaded);
        return home;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Builds the activity that `from` started, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a button of the newest dialog (DialogInterface.BUTTON_POSITIVE and the like). */
    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the row at `position`, as RecyclerItemClickListener sees it. */
    static void tapRow(RecyclerView list, int position) {
        waitUntil(() -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails if a line of the device log holds `text`. */
    static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(text));
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers `email` through RegisterActivity, as a user would; returns the password that the server tells. */
    static String register(String email) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.email_edittext, email);
        type(register, R.id.nama_edittext, "Budi Santoso");
        type(register, R.id.alamat_edittext, "Jl. Merdeka 1");
        type(register, R.id.city_autocomplete, "Bandung");
        type(register, R.id.province_autocomplete, "Jawa barat");
        type(register, R.id.no_identitas_edittext, "3273000000000001");
        type(register, R.id.telepon_edittext, "0221234567");
        type(register, R.id.seluler_edittext, "081234567890");
        String message = clickForDialog(register.findViewById(R.id.register_button));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        return message.substring(message.lastIndexOf(' ') + 1);
    }
}
