/*
 * Checks MainActivity as a guest sees it, the search from the home screen into
 * SearchResultActivity, and a direct GET through RestfulHttpMethod, with Host.startServer run
 * before each test. The home screen keeps the fetched locations in the "BOOKING" preferences.
 * Without network it shows a dialog, and its negative button asks again. Find checks the typed
 * location, writes the location code, car count and times to preferences, and opens the results.
 */
package com.pelnenia.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.pelnenia.booking.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.RestfulHttpMethod;
import com.pelnenia.booking.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, the search and RestfulHttpMethod, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Host.startServer();
    }

    /**
     * A guest's drawer holds just Login and Register. Pickup defaults to today at 09:00 and
     * drop-off to tomorrow at 19:00, with dates shown as the day of month only.
     */
    @Test
    public void homeShowsGuestMenuDatesAndLocationsFetchedOncePerProcess() {
        MainActivity home = Host.home(null);
        ListView menu = (ListView) home.findViewById(R.id.drawer_list);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("Login", menu.getAdapter().getItem(0));
        assertEquals("Register", menu.getAdapter().getItem(1));
        assertEquals("Guest", text(home, R.id.user_full_name_textview));
        SimpleDateFormat day = new SimpleDateFormat("dd");
        assertEquals(day.format(Utils.getCurrentDate()), text(home, R.id.pickup_date_textview));
        assertEquals(day.format(Utils.getDateOfTomorrow(Utils.getCurrentDate())), text(home, R.id.dropoff_date_textview));
        assertEquals("09:00", text(home, R.id.pickup_time_textview));
        assertEquals("19:00", text(home, R.id.dropoff_time_textview));

        SharedPreferences prefs = home.getSharedPreferences("BOOKING", Context.MODE_PRIVATE);
        // The fetched locations are kept as a JSON array string of objects with code, loc and pos.
        assertTrue(prefs.getString("locations", "").contains("\"loc\":\"Jakarta\""));
        // A later MainActivity of the same process takes the list from prefs, not from the server.
        prefs.edit().putString("locations", "[{\"code\":\"XX\",\"loc\":\"Nowhere\",\"pos\":\"0,0\"}]").commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner locations = (Spinner) second.findViewById(R.id.location_spinner);
        assertEquals(1, locations.getAdapter().getCount());
        assertEquals("Nowhere", locations.getAdapter().getItem(0));
    }

    @Test
    public void withoutNetworkTheHomeAsksAgainUntilItCanFetch() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the first fetch has failed.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Tidak dapat terhubung ke internet. Silahkan cek kembali koneksi anda.", Host.waitForDialog(null));

        // The network is back before the negative button is pressed, so the renewed attempt can
        // succeed; the test then waits for the application to report the locations loaded.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Host.waitUntil(((PelneniaApplication) home.getApplication())::isLocationsLoaded);
        assertTrue(Utils.getLocations(home).size() > 0);
    }

    /**
     * Find refuses an empty location and one the server does not know, each with its own dialog,
     * before a valid search is stored and listed.
     */
    @Test
    public void findListsTheFreeCarsOfTheTypedLocation() {
        MainActivity home = Host.home(null);
        TextView location = (TextView) home.findViewById(R.id.location_autocomplete);
        assertEquals("Silahkan pilih lokasi terlebih dahulu.", Host.clickForDialog(home.findViewById(R.id.find_button)));
        location.setText("Atlantis");
        assertEquals("Lokasi tidak tersedia, silahkan memasukkan lokasi lainnya.",
                Host.clickForDialog(home.findViewById(R.id.find_button)));

        // A pickup date past the drop-off date moves the drop-off date along, though its picker is cancelled.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 3);
        // Moving pickup three days ahead passes tomorrow's drop-off. Confirming opens a second
        // picker, which is cancelled, yet the stored drop-off still ends up after pickup.
        home.findViewById(R.id.pickup_date_layout).performClick();
        DatePickerDialog pickUp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        pickUp.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        pickUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's queued work finish, so the following dialog
        // exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(pickUp, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().cancel();

        // Denpasar has 4 Avanza and 2 Brio: only the Avanza has 3 cars free.
        location.setText("Denpasar");
        ((Spinner) home.findViewById(R.id.num_of_car_spinner)).setSelection(2);
        // Spinner position 2 stands for 3 cars, and the typed "Denpasar" is stored as its code
        // "DPS".
        home.findViewById(R.id.find_button).performClick();
        SharedPreferences prefs = home.getSharedPreferences("BOOKING", Context.MODE_PRIVATE);
        assertEquals("DPS", prefs.getString("location", null));
        assertEquals(3, prefs.getInt("qty", 0));
        assertTrue(prefs.getLong("tsDropOff", 0) > prefs.getLong("tsPickUp", 0));

        SearchResultActivity results = Host.next(home, SearchResultActivity.class);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.cardList);
        // Rows can appear only after setup, so the test waits for at least one child before
        // reading the names.
        Host.waitUntil(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.name_textview));
        }
        assertEquals(Arrays.asList("Toyota Avanza"), names);
    }

    /**
     * connect returns the response body as a string; for the location URL with GET it is a JSON
     * array whose first entry is Jakarta, code JKT.
     */
    @Test
    public void restfulGetReturnsTheServersAnswer() throws Exception {
        JSONArray locations = new JSONArray(RestfulHttpMethod.connect(Constant.URL_LOCATION, Constant.REST_GET));
        assertEquals("JKT", locations.getJSONObject(0).getString("code"));
        assertEquals("Jakarta", locations.getJSONObject(0).getString("loc"));
    }
}
