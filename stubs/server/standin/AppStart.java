/*
 * Starts the app on its host here, Robolectric: the stand-in server first, then MainActivity
 * launched as the launcher would, once the locations arrived; it prints what the home screen shows.
 * Run it with the README's start command (it is not one of the tests).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.booking.MainActivity;
import com.pelnenia.booking.PelneniaApplication;
import com.pelnenia.booking.R;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.Utils;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        BookingServer.start(URI.create(Constant.BASE_URL).getPort());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        PelneniaApplication app = (PelneniaApplication) home.getApplication();
        for (int i = 0; i < 1000 && !app.isLocationsLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListView menu = (ListView) home.findViewById(R.id.drawer_list);
        StringBuilder screen = new StringBuilder("Home screen, server " + Constant.BASE_URL + "\nMenu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            screen.append(" [").append(menu.getAdapter().getItem(i)).append("]");
        }
        screen.append("\nUser: ").append(text(home, R.id.user_full_name_textview))
                .append("\nPickup: ").append(text(home, R.id.pickup_date_textview)).append(' ')
                .append(text(home, R.id.pickup_month_year_textview)).append(' ')
                .append(text(home, R.id.pickup_time_textview))
                .append("\nDrop-off: ").append(text(home, R.id.dropoff_date_textview)).append(' ')
                .append(text(home, R.id.dropoff_month_year_textview)).append(' ')
                .append(text(home, R.id.dropoff_time_textview))
                .append("\nLocations: ").append(Utils.getLocations(home));
        System.out.println(screen);
    }

    private static CharSequence text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText();
    }
}
