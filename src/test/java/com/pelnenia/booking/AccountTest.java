/*
 * Drives the account screens against the server that Host.startServer brings up before each test.
 * Each test registers a fresh account through member or Host.register, then reaches screens by
 * tapping drawer entries through open, which reads titles with menu. Shared state is the "BOOKING"
 * preferences file and the application's queue of started activities. nextStarted removes the next
 * intent from that queue, so each call must follow the action that started an activity. order and
 * confirmPayment build bookings through SearchResultActivity, PaymentActivity and
 * OrderConfirmationActivity. rows waits until a list is both filled and laid out before any row is
 * read.
 */
package com.pelnenia.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelnenia.booking.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Login, register, profile, photo, transactions, points, inbox and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Compared with assertEquals, so both the order and the number of titles must match the guest
     * drawer exactly.
     */
    private static final List<String> GUEST_MENU = Arrays.asList("Login", "Register");
    /**
     * The six entries of a logged-in drawer, in display order.
     */
    private static final List<String> MEMBER_MENU = Arrays.asList("Profil", "Daftar Transaksi", "Poin Transaksi",
            "Konfirmasi Pembayaran", "Pesan", "Logout");

    @Before
    public void setUp() {
        // Runs before every test; since each test registers its own address, tests share no
        // account state.
        Host.startServer();
    }

    private static SharedPreferences prefs() {
        // The login and logout assertions only hold if this is the preferences file the activities
        // write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("BOOKING", Context.MODE_PRIVATE);
    }

    private static String newEmail() {
        // nanoTime makes every address distinct, so registration meets the "already registered"
        // path only where a test reuses an address on purpose.
        return "h6" + System.nanoTime() + "@mail.test";
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one or null; the tests use peekNextStartedActivity when they only need to
        // wait.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Registers a new account and returns the home screen that RegisterActivity opens. */
    private static MainActivity member(String email) {
        Host.register(email);
        return Host.home(nextStarted());
    }

    private static List<String> menu(MainActivity home) {
        ListView list = (ListView) home.findViewById(R.id.drawer_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, so reading titles does not
            // depend on which rows the list has laid out.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.text));
        }
        return titles;
    }

    private static <T extends Activity> T open(MainActivity home, String title, Class<T> type) {
        ListView list = (ListView) home.findViewById(R.id.drawer_list);
        // A title missing from the menu gives -1, and the getView call below then fails.
        int position = menu(home).indexOf(title);
        // The position is passed as both position and id, matching adapters whose getItemId
        // returns the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Host.next(home, type);
    }

    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cardList);
        // Both counts are needed: the adapter can hold items before the RecyclerView has created
        // child views, and the tests read rows through getChildAt.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String today() {
        // Two-digit day, then month, then four-digit year, the form the date columns are compared
        // against.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /** Books the first free car at DPS for ten hours, `daysAhead` days from now; returns the invoice number. */
    private static String order(int daysAhead) {
        // The L keeps the product a long: 501 * 86400000 = 43,286,400,000, beyond the int range.
        long start = System.currentTimeMillis() + daysAhead * 86400000L;
        // Drop-off is 10 * 3600000 = 36,000,000 ms, ten hours after pick-up; commit writes
        // synchronously, so SearchResultActivity reads these values during setup.
        prefs().edit().putLong("tsPickUp", start).putLong("tsDropOff", start + 10 * 3600000L)
                .putString("location", "DPS").putInt("qty", 1).commit();
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        // Picks the first search result, which the payment screen built next checks out.
        Host.tapRow((RecyclerView) search.findViewById(R.id.cardList), 0);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // Takes the first "INV" followed by digits from the checkout dialog's text; assertTrue
        // fails the test when there is none.
        Matcher invoice = Pattern.compile("INV\\d+").matcher(Host.clickForDialog(payment.findViewById(R.id.checkout_button)));
        assertTrue(invoice.find());
        return invoice.group();
    }

    private static void confirmPayment(String invoice) {
        OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class).setup().get();
        Spinner invoices = (Spinner) confirm.findViewById(R.id.invoice_spinner);
        // InvoiceTask fills the spinner in the background, so the wait keeps the loop from
        // scanning an empty list.
        Host.waitUntil(() -> invoices.getAdapter().getCount() > 0);
        for (int i = 0; i < invoices.getAdapter().getCount(); i++) {
            // getItem returns invoice strings, compared with equals; with no match the spinner
            // keeps its default selection.
            if (invoice.equals(invoices.getAdapter().getItem(i))) {
                invoices.setSelection(i);
            }
        }
        Host.type(confirm, R.id.bank_edittext, "BCA");
        Host.type(confirm, R.id.account_name_edittext, "Budi Santoso");
        Host.type(confirm, R.id.amount_edittext, "250000");
        // ConfirmTask shows the server's message whatever the result, so this exact text is what
        // proves acceptance.
        assertEquals("Konfirmasi pembayaran untuk " + invoice + " telah kami terima dan sedang diproses.",
                Host.clickForDialog(confirm.findViewById(R.id.confirm_button)));
    }

    @Test
    public void loginFromDrawerStoresSessionAndRebuildsHomeWrongPasswordStoresNothing() {
        String email = newEmail();
        String password = Host.register(email);
        // Clearing every key drops the session that registration stored, so the home screen
        // started next sees a guest.
        prefs().edit().clear().commit();
        // RegisterActivity's way home, with the session dropped: a guest.
        MainActivity home = Host.home(nextStarted());
        assertEquals(GUEST_MENU, menu(home));

        LoginActivity login = open(home, "Login", LoginActivity.class);
        // A drawer login carries referer "home", which makes successLogin return to MainActivity.
        assertEquals("home", login.getIntent().getStringExtra("referer"));
        Host.type(login, R.id.email_edittext, email);
        // Appending "x" makes the password wrong while the email stays valid.
        Host.type(login, R.id.password_edittext, password + "x");
        assertEquals("Email atau password salah.", Host.clickForDialog(login.findViewById(R.id.login_button)));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // A refused login writes no preferences and starts no activity.
        assertFalse(prefs().getBoolean("loginStatus", false));
        assertNull(prefs().getString("sessionId", null));
        assertNull(nextStarted());

        // Only the password is retyped; the email field keeps its earlier text.
        Host.type(login, R.id.password_edittext, password);
        login.findViewById(R.id.login_button).performClick();
        // peekNextStartedActivity waits without removing the intent, so nextStarted on the next
        // line still receives it.
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity member = Host.home(nextStarted());
        assertTrue(prefs().getBoolean("loginStatus", false));
        assertEquals(email, prefs().getString("email", null));
        assertNotNull(prefs().getString("sessionId", null));
        assertEquals(MEMBER_MENU, menu(member));
        // The header shows the full name given at registration, read from the stored profile.
        assertEquals("Budi Santoso", text(member, R.id.user_full_name_textview));

        // Launched directly with referer "checkout", so successLogin must pick PaymentActivity.
        Intent fromCheckout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("referer", "checkout");
        LoginActivity checkoutLogin = Robolectric.buildActivity(LoginActivity.class, fromCheckout).setup().get();
        Host.type(checkoutLogin, R.id.email_edittext, email);
        Host.type(checkoutLogin, R.id.password_edittext, password);
        checkoutLogin.findViewById(R.id.login_button).performClick();
        Host.waitUntil(() -> shadowOf(checkoutLogin).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerFromDrawerLogsInAndGoesHomeTakenEmailShowsMessage() {
        MainActivity home = Host.home(null);
        String email = newEmail();
        open(home, "Register", RegisterActivity.class);
        Host.register(email);
        // Registration alone leads to a logged-in home, with the member menu and a stored session,
        // without a separate login.
        MainActivity member = Host.next(home, MainActivity.class);
        assertEquals(MEMBER_MENU, menu(member));
        assertTrue(prefs().getBoolean("loginStatus", false));
        assertEquals(email, prefs().getString("email", null));
        assertNotNull(prefs().getString("sessionId", null));
        Host.assertNotLogged("3273000000000001");

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Host.type(again, R.id.email_edittext, email);
        // A second registration with the same address is refused with a message naming it, and no
        // screen is started.
        assertEquals("Email " + email + " sudah terdaftar.", Host.clickForDialog(again.findViewById(R.id.register_button)));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(nextStarted());
    }

    @Test
    public void profileShowsServerDataAndSavedChangeIsKeptByServerAndPrefs() {
        String email = newEmail();
        MainActivity home = member(email);
        ProfileActivity profile = open(home, "Profil", ProfileActivity.class);
        // Waits for the server's profile data to fill the name field before the other fields are
        // checked.
        Host.waitUntil(() -> text(profile, R.id.nama_edittext).equals("Budi Santoso"));
        assertEquals(email, text(profile, R.id.email_edittext));
        assertEquals("Bandung", text(profile, R.id.city_autocomplete));
        assertEquals("3273000000000001", text(profile, R.id.no_identitas_edittext));

        Host.type(profile, R.id.alamat_edittext, "Jl. Asia Afrika 8");
        assertEquals("Profil berhasil diperbarui.", Host.clickForDialog(profile.findViewById(R.id.register_button)));
        // Saving also updates the stored address in the preferences.
        assertEquals("Jl. Asia Afrika 8", prefs().getString("address", null));

        // A new instance still shows the saved address, so the change outlives the screen that
        // made it.
        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Host.waitUntil(() -> text(reopened, R.id.alamat_edittext).equals("Jl. Asia Afrika 8"));
        assertEquals("Budi Santoso", text(reopened, R.id.nama_edittext));
    }

    @Test
    public void photoFromGalleryIsRescaledShownUploadedAndShownAgainGuestIsAskedToLogin() {
        // A guest tapping the photo gets a login prompt instead of the source choice.
        assertEquals("Silahkan login terlebih dahulu untuk merubah foto profil.",
                Host.clickForDialog(Host.home(null).findViewById(R.id.user_photo)));

        MainActivity home = member(newEmail());
        Host.clickForDialog(home.findViewById(R.id.user_photo));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice dialog puts Camera on the neutral button and Gallery on the negative one.
        assertEquals("Camera", choice.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Gallery", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = nextStarted();
        // The gallery choice starts ACTION_PICK on external image storage.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The gallery's 800x600 picture: Robolectric's MediaStore.Images.Media.getBitmap reads no stream,
        // it makes a bitmap of the size hinted for the uri.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 800, 600);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Foto profil berhasil diperbarui.", Host.waitForDialog(before));
        Drawable shown = ((ImageView) home.findViewById(R.id.user_photo)).getDrawable();
        // The 800x600 picture is expected back as 200x150, a quarter of each side, keeping the 4:3
        // shape.
        assertEquals(200, shown.getIntrinsicWidth());
        assertEquals(150, shown.getIntrinsicHeight());
        // The photo is kept in the preferences, so a new home screen below shows it at the same
        // size without another pick.
        assertNotNull(prefs().getString("photoProfile", null));

        Drawable again = ((ImageView) Host.home(null).findViewById(R.id.user_photo)).getDrawable();
        assertEquals(200, again.getIntrinsicWidth());
        assertEquals(150, again.getIntrinsicHeight());
    }

    @Test
    public void transactionsShowStatusesAndCancelReloadsListWithThatOrderCancelled() {
        MainActivity home = member(newEmail());
        // Two bookings on the same day; only the first gets a payment confirmation.
        String paid = order(501);
        String open = order(501);
        confirmPayment(paid);

        TransactionActivity transactions = open(home, "Daftar Transaksi", TransactionActivity.class);
        RecyclerView list = rows(transactions, 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals(paid, text(first, R.id.invoice_number_textview));
        assertEquals("Sedang diproses", text(first, R.id.payment_status_textview));
        // A confirmed payment shows today's confirmation date, while the unconfirmed one below
        // shows "-".
        assertEquals(today(), text(first, R.id.date_confirm_textview));
        assertEquals(open, text(second, R.id.invoice_number_textview));
        assertEquals("Belum terbayar", text(second, R.id.payment_status_textview));
        assertEquals("-", text(second, R.id.date_confirm_textview));
        assertEquals("Open", text(second, R.id.transaction_status_textview));
        // The rent date shows today, the booking day, even though pick-up is 501 days ahead.
        assertEquals(today(), text(second, R.id.date_rent_textview));
        // Dots group the thousands: a total of 250000 is shown as "Rp. 250.000".
        assertEquals("Rp. 250.000", text(second, R.id.price_textview));

        // The row's cancel button asks for confirmation before anything is sent.
        assertEquals("Apakah anda yakin akan membatalkan transaksi ini?", Host.clickForDialog(second.findViewById(R.id.cancel_button)));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Transaksi " + open + " telah dibatalkan.", Host.waitForDialog(confirm));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the message is acknowledged the screen finishes, and a new TransactionActivity is
        // started and read through Host.next.
        assertTrue(transactions.isFinishing());

        RecyclerView reloaded = rows(Host.next(transactions, TransactionActivity.class), 2);
        // Row order is unchanged after the reload; only the cancelled order's status changes, and
        // its cancel button is hidden.
        assertEquals("Open", text(reloaded.getChildAt(0), R.id.transaction_status_textview));
        assertEquals("Dibatalkan", text(reloaded.getChildAt(1), R.id.transaction_status_textview));
        assertEquals(View.GONE, reloaded.getChildAt(1).findViewById(R.id.cancel_button).getVisibility());
    }

    @Test
    public void pointsListConfirmedInvoiceAndTotalInTitle() {
        MainActivity home = member(newEmail());
        String invoice = order(502);
        // The second booking stays unconfirmed, and the single row expected below shows that it
        // earns no point entry.
        order(502);
        confirmPayment(invoice);

        PointActivity points = open(home, "Poin Transaksi", PointActivity.class);
        RecyclerView list = rows(points, 1);
        assertEquals(invoice, text(list.getChildAt(0), R.id.invoice_number_textview));
        // The point total is shown in the toolbar title.
        assertEquals("Jumlah point: 25", ((Toolbar) points.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void inboxListsMessagesAndTapShowsSubjectDateAndBody() {
        MainActivity home = member(newEmail());
        confirmPayment(order(503));
        InboxActivity inbox = open(home, "Pesan", InboxActivity.class);
        // Three messages are expected once the account is registered and one payment is confirmed;
        // the first has the welcome subject and today's date.
        RecyclerView list = rows(inbox, 3);
        assertEquals("Jumlah point: 25", ((Toolbar) inbox.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Selamat datang", text(list.getChildAt(0), R.id.subject_textview));
        assertEquals(today(), text(list.getChildAt(0), R.id.date_textview));

        Host.tapRow(list, 0);
        InboxDetailActivity detail = Host.next(inbox, InboxDetailActivity.class);
        // The detail screen renders the message as HTML in a WebView; the page holds the subject
        // heading, the date line and the body.
        String page = shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>Selamat datang</h3>"));
        assertTrue(page, page.contains("Tanggal: " + today()));
        assertTrue(page, page.contains("Terima kasih telah mendaftar, Budi Santoso. Selamat menyewa mobil bersama kami."));
    }

    @Test
    public void logoutClearsSessionAndRebuildsHomeForGuest() {
        MainActivity home = member(newEmail());
        assertEquals(MEMBER_MENU, menu(home));
        // The Logout entry starts a new MainActivity and finishes the old one.
        MainActivity guest = open(home, "Logout", MainActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(prefs().getBoolean("loginStatus", true));
        assertNull(prefs().getString("sessionId", null));
        assertEquals(GUEST_MENU, menu(guest));
        // The guest header shows "Guest" instead of a name.
        assertEquals("Guest", text(guest, R.id.user_full_name_textview));
    }

    @Test
    public void staleSessionGetsServersRefusalMessage() {
        MainActivity home = member(newEmail());
        // Only the session id is replaced; the email stays valid, so the server refuses the
        // session itself.
        prefs().edit().putString("sessionId", "stale").commit();
        TransactionActivity transactions = open(home, "Daftar Transaksi", TransactionActivity.class);
        assertEquals("Sesi anda tidak berlaku, silahkan login kembali.", Host.waitForDialog(null));
        // After the refusal the list stays empty.
        assertEquals(0, ((RecyclerView) transactions.findViewById(R.id.cardList)).getAdapter().getItemCount());
    }
}
