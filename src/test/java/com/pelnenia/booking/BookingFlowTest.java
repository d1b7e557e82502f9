/*
 * Drives the booking screens under Robolectric: the home screen's map and search, then car detail,
 * payment, checkout and payment confirmation, against the server Host.startServer brings up before
 * each test. Most tests skip the home screen. store writes a booking straight into the "BOOKING"
 * shared preferences, and the next activity built reads those keys; payment, at and car produce
 * the values store takes. Ordering tests book thousands of days ahead, and each registered email
 * carries System.nanoTime, so every run gets a new account.
 */
package com.pelnenia.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelnenia.booking.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnenia.booking.model.Car;
import com.pelnenia.booking.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The booking flow from the home screen to the payment confirmation. The
 * screen is tall enough to lay out every row of a result list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingFlowTest {

    /**
     * One hour in milliseconds, 3,600,000; the long factor keeps products such as 48 * HOUR in
     * long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the server up; the data asserted below
        // (four map markers, Denpasar's cars, the JKT list) comes back from it.
        Host.startServer();
    }

    /**
     * The map is opened for a result with request code 0. Tapping a marker finishes MapsActivity
     * with a result that fills the location field. Backing out also finishes it, but the earlier
     * choice stays in place.
     */
    @Test
    public void mapMarkerFillsInItsLocationAndBackingOutChangesNothing() {
        MainActivity main = Host.home(null);
        ShadowActivity.IntentForResult request = openMap(main);
        assertEquals(0, request.requestCode);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, request.intent).setup().get();
        // The markers are read as the child views of the map fragment's view: four of them, with
        // "Bandung" at index 1.
        ViewGroup markers = (ViewGroup) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals(4, markers.getChildCount());
        assertEquals("Bandung", ((TextView) markers.getChildAt(1)).getText().toString());
        markers.getChildAt(1).performClick();
        assertTrue(maps.isFinishing());
        // Robolectric does not pass results between activities by itself, so the finished
        // MapsActivity's result code and intent are handed to MainActivity here.
        shadowOf(main).receiveResult(request.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        assertEquals("Bandung", text(main, R.id.location_autocomplete));

        // The second round trip reuses the same MainActivity, so "Bandung" is already in the field
        // and must still be there after back is pressed.
        request = openMap(main);
        maps = Robolectric.buildActivity(MapsActivity.class, request.intent).setup().get();
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        assertEquals("Bandung", text(main, R.id.location_autocomplete));
    }

    /**
     * Find stores the Denpasar search before the promo button is pressed, so PromoActivity lists
     * the promo cars of that search: exactly one, the Toyota Avanza.
     */
    @Test
    public void promoButtonListsThePromoCarsOfTheStoredSearchAndATapOpensTheDetail() {
        MainActivity main = Host.home(null);
        Host.type(main, R.id.location_autocomplete, "Denpasar");
        main.findViewById(R.id.find_button).performClick();
        main.findViewById(R.id.promo_button).performClick();
        PromoActivity promo = Host.next(main, PromoActivity.class);
        RecyclerView list = (RecyclerView) promo.findViewById(R.id.cardList);
        Host.tapRow(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Toyota Avanza", text(Host.next(promo, DetailActivity.class), R.id.name_textview));
    }

    /**
     * Row 1 of the JKT results is the Honda Jazz, which has no policy and no 12-hour price. Both
     * of those views are GONE and only its 24-hour price shows. Row 0, the Toyota Avanza, shows
     * both. Prices carry dots between thousands, so 350000 reads "Rp. 350.000".
     */
    @Test
    public void detailHidesAMissingPolicyAndTwelveHourPriceAndBookOpensPayment() {
        // A null car removes selectedCar from preferences, since putString with null acts as
        // remove, so the row tap alone chooses the car.
        store(at(1, 9), at(2, 9), "JKT", 1, null);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.cardList);
        Host.tapRow(list, 1);
        DetailActivity jazz = Host.next(search, DetailActivity.class);
        assertEquals("Honda Jazz", text(jazz, R.id.name_textview));
        assertEquals(View.GONE, jazz.findViewById(R.id.policy_cardview).getVisibility());
        assertEquals(View.GONE, jazz.findViewById(R.id.price_textview).getVisibility());
        assertEquals("Rp. 350.000/24 jam", text(jazz, R.id.price2_textview));

        Host.tapRow(list, 0);
        DetailActivity avanza = Host.next(search, DetailActivity.class);
        assertEquals(View.VISIBLE, avanza.findViewById(R.id.policy_cardview).getVisibility());
        assertEquals("Rp. 250.000/12 jam", text(avanza, R.id.price_textview));
        // The Jazz's row, recycled for the Avanza, shows its 12-hour price again.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.price_textview).getVisibility());
        // Book carries the car shown in the detail into PaymentActivity, whose name view must read
        // the Avanza.
        avanza.findViewById(R.id.book_button).performClick();
        assertEquals("Toyota Avanza", text(Host.next(avanza, PaymentActivity.class), R.id.name_textview));
    }

    /**
     * The home screen's default times, 09:00 today to 19:00 tomorrow, give 34 hours. That is more
     * than 12, so each started day costs the day price. Spinner position 1 means 2 cars: 2 days ×
     * 400,000 × 2 cars = 1,600,000.
     */
    @Test
    public void paymentShowsTheCostOfTheBookingMadeOnTheHomeScreen() {
        MainActivity main = Host.home(null);
        Host.type(main, R.id.location_autocomplete, "Denpasar");
        ((Spinner) main.findViewById(R.id.num_of_car_spinner)).setSelection(1);
        main.findViewById(R.id.find_button).performClick();
        SearchResultActivity search = Host.next(main, SearchResultActivity.class);
        Host.tapRow((RecyclerView) search.findViewById(R.id.cardList), 0);
        DetailActivity detail = Host.next(search, DetailActivity.class);
        detail.findViewById(R.id.book_button).performClick();
        PaymentActivity payment = Host.next(detail, PaymentActivity.class);
        assertEquals("Toyota Avanza", text(payment, R.id.name_textview));
        assertEquals(" 2 (34 jam)", text(payment, R.id.jumlah_hari_textview));
        assertEquals("Rp. 400.000", text(payment, R.id.harga_sewa_textview));
        assertEquals(" 2", text(payment, R.id.jumlah_mobil_textview));
        assertEquals("Rp. 1.600.000", text(payment, R.id.total_textview));
    }

    /**
     * Exactly 12 hours still counts as the short booking: one period at the 12-hour price, 250,000
     * × 1 car = 250,000.
     */
    @Test
    public void upToTwelveHoursCostTheTwelveHourPrice() {
        PaymentActivity payment = payment(12 * HOUR, 1, car("Toyota Avanza", 250000, 400000, "1", "11", "101"));
        assertEquals(" 1 (12 jam)", text(payment, R.id.jumlah_hari_textview));
        assertEquals("Rp. 250.000", text(payment, R.id.harga_sewa_textview));
        assertEquals("Rp. 250.000", text(payment, R.id.total_textview));
    }

    /**
     * A 12-hour price of 0 makes the short booking fall back to the day price, and the 12-hour
     * price view stays hidden: 350,000 × 2 cars = 700,000.
     */
    @Test
    public void upToTwelveHoursWithoutATwelveHourPriceCostTheDayPrice() {
        PaymentActivity payment = payment(5 * HOUR, 2, car("Honda Jazz", 0, 350000, "2", "21", "101"));
        assertEquals(View.GONE, payment.findViewById(R.id.price_textview).getVisibility());
        assertEquals("Rp. 350.000", text(payment, R.id.harga_sewa_textview));
        assertEquals("Rp. 700.000", text(payment, R.id.total_textview));
    }

    /**
     * 48 hours 10 minutes shows as 49 hours, rounded up, and starts a third day: 400,000 × 3 days
     * × 3 cars = 3,600,000.
     */
    @Test
    public void everyStartedDayCostsTheDayPriceForEachCar() {
        PaymentActivity payment = payment(48 * HOUR + 10 * 60 * 1000, 3, car("Toyota Avanza", 250000, 400000, "1", "11", "101"));
        assertEquals(" 3 (49 jam)", text(payment, R.id.jumlah_hari_textview));
        assertEquals("Rp. 400.000", text(payment, R.id.harga_sewa_textview));
        assertEquals(" 3", text(payment, R.id.jumlah_mobil_textview));
        assertEquals("Rp. 3.600.000", text(payment, R.id.total_textview));
    }

    /**
     * A logged-in user orders two Honda Jazz. The checkout dialog names an INV invoice and the
     * total, and the gateway leads on to OrderConfirmationActivity. The same booking then cannot
     * be checked out again. A search overlapping it lists only the Avanza and the Alphard.
     */
    @Test
    public void loggedInCheckoutOrdersTheCarsWhichNoOverlappingSearchListsAgain() {
        // System.nanoTime makes the email new on each run, so registering never meets an existing
        // account.
        Host.register("checkout" + System.nanoTime() + "@mail.test");
        store(at(10, 9), at(11, 19), "JKT", 2, null);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        Host.tapRow((RecyclerView) search.findViewById(R.id.cardList), 1);
        DetailActivity detail = Host.next(search, DetailActivity.class);
        detail.findViewById(R.id.book_button).performClick();
        PaymentActivity payment = Host.next(detail, PaymentActivity.class);
        assertEquals("Honda Jazz", text(payment, R.id.name_textview));
        String message = Host.clickForDialog(payment.findViewById(R.id.checkout_button));
        // The message doubles as the assertion text, so a failure shows the whole dialog.
        assertTrue(message, message.contains("INV") && message.contains(text(payment, R.id.total_textview)));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        PaymentGatewayActivity gateway = Host.next(payment, PaymentGatewayActivity.class);
        gateway.findViewById(R.id.complete_button).performClick();
        assertEquals(OrderConfirmationActivity.class.getName(),
                shadowOf(gateway).getNextStartedActivity().getComponent().getClassName());
        // A new PaymentActivity reads the same stored booking, two Jazz at the same times, which
        // the order above has just taken.
        PaymentActivity again = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals("Maaf, mobil tidak tersedia sebanyak 2 unit pada waktu tersebut.",
                Host.clickForDialog(again.findViewById(R.id.checkout_button)));

        // One car from 08:00 on day 11 to 08:00 on day 12 overlaps the order, which runs until
        // 19:00 on day 11.
        store(at(11, 8), at(12, 8), "JKT", 1, null);
        SearchResultActivity later = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        // carList can still be empty when setup returns, so the test waits for it before comparing
        // the names in order.
        Host.waitUntil(() -> !later.carList.isEmpty());
        List<String> names = new ArrayList<>();
        for (Car car : later.carList) {
            names.add(car.getName());
        }
        assertEquals(List.of("Toyota Avanza", "Toyota Alphard"), names);
    }

    /**
     * Without a login, checkout goes to CheckoutUserInfoActivity instead of the payment dialog.
     * Its login button starts LoginActivity tagged with referer "checkout". Filling in email, name
     * and mobile number registers the guest, logs them in and returns to PaymentActivity.
     */
    @Test
    public void guestCheckoutRegistersOnTheAccountScreenAndComesBackLoggedIn() {
        store(at(20, 9), at(20, 17), "DPS", 1, car("Honda Brio", 150000, 250000, "2", "22", "401"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        payment.findViewById(R.id.checkout_button).performClick();
        CheckoutUserInfoActivity info = Host.next(payment, CheckoutUserInfoActivity.class);
        info.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("checkout", login.getStringExtra("referer"));

        Host.type(info, R.id.email_edittext, "guest" + System.nanoTime() + "@mail.test");
        Host.type(info, R.id.nama_edittext, "Siti Aminah");
        Host.type(info, R.id.seluler_edittext, "081298765432");
        assertTrue(Host.clickForDialog(info.findViewById(R.id.checkout_button)).startsWith("Registrasi berhasil"));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Host.next(info, PaymentActivity.class);
        assertTrue(Utils.isLoggedIn(info));
        // The mobile number typed above is handed to Host.assertNotLogged once registration is
        // done.
        Host.assertNotLogged("081298765432");

        // Once the user is logged in, setup of CheckoutUserInfoActivity starts
        // PaymentGatewayActivity and finishes at once.
        CheckoutUserInfoActivity again = Robolectric.buildActivity(CheckoutUserInfoActivity.class).setup().get();
        assertEquals(PaymentGatewayActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * Confirming the payment of a new user's only invoice makes that invoice show as "Sedang
     * diproses" in TransactionActivity.
     */
    @Test
    public void confirmedInvoiceShowsAsBeingProcessedInTheTransactions() {
        Host.register("confirm" + System.nanoTime() + "@mail.test");
        store(at(30, 9), at(30, 18), "SBY", 1, car("Toyota Innova", 300000, 500000, "1", "13", "301"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Host.clickForDialog(payment.findViewById(R.id.checkout_button));
        Host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        PaymentGatewayActivity gateway = Host.next(payment, PaymentGatewayActivity.class);
        gateway.findViewById(R.id.complete_button).performClick();
        OrderConfirmationActivity confirm = Host.next(gateway, OrderConfirmationActivity.class);
        Spinner invoices = (Spinner) confirm.findViewById(R.id.invoice_spinner);
        // The new account has exactly one invoice, so the spinner is awaited until it holds one
        // entry, the invoice confirmed below.
        Host.waitUntil(() -> invoices.getCount() == 1);
        invoices.setSelection(0);
        String invoice = (String) invoices.getSelectedItem();
        Host.type(confirm, R.id.bank_edittext, "BCA");
        Host.type(confirm, R.id.account_name_edittext, "Budi Santoso");
        Host.type(confirm, R.id.amount_edittext, "500000");
        assertEquals("Konfirmasi pembayaran untuk " + invoice + " telah kami terima dan sedang diproses.",
                Host.clickForDialog(confirm.findViewById(R.id.confirm_button)));

        // The user's transaction list must hold one row carrying the confirmed invoice number.
        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) transactions.findViewById(R.id.cardList);
        Host.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(invoice, text(list.getChildAt(0), R.id.invoice_number_textview));
        assertEquals("Sedang diproses", text(list.getChildAt(0), R.id.payment_status_textview));
    }

    /**
     * Taps the map icon, checks that the started request targets MapsActivity, and returns it for
     * the caller to build and answer.
     */
    private static ShadowActivity.IntentForResult openMap(MainActivity main) {
        main.findViewById(R.id.map_imageview).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** PaymentActivity for a booking of `span` ms from a day far ahead. */
    private static PaymentActivity payment(long span, int qty, String car) {
        // Pickup is 09:00 on the first far-ahead day and the location is removed, so only span,
        // qty and car shape the payment screen.
        store(at(0, 9), at(0, 9) + span, null, qty, car);
        return Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    /** The booking as the home screen (search) and a result tap (car) store it. */
    private static void store(long pickUp, long dropOff, String location, int qty, String car) {
        // commit writes synchronously, so the activity built next reads these values; a null
        // location or car removes that key.
        RuntimeEnvironment.getApplication().getSharedPreferences("BOOKING", Context.MODE_PRIVATE).edit()
                .putLong("tsPickUp", pickUp).putLong("tsDropOff", dropOff).putString("location", location)
                .putInt("qty", qty).putString("selectedCar", car).commit();
    }

    /** `hour` o'clock, 5000 + `day` days from today: apart from other tests' orders. */
    private static long at(int day, int hour) {
        // setTime, add and set keep the minutes, seconds and milliseconds of Utils.getCurrentDate.
        // A span between two at calls is whole hours only when both calls see the same current
        // time.
        Calendar c = Calendar.getInstance();
        c.setTime(Utils.getCurrentDate());
        c.add(Calendar.DAY_OF_YEAR, 5000 + day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    /**
     * Fixed values fill every other Car field, price12 and price24 are the prices the pricing
     * tests vary, and toJSON gives the string store keeps as selectedCar.
     */
    private static String car(String name, int price12, int price24, String brandId, String brandTypeId, String rentalId) {
        return new Car(1, name, "", "Manual", 7, price12, price24, true, "Rent", "2 koper", "Driver Included",
                brandId, brandTypeId, rentalId, "", false).toJSON();
    }

}
