/*
 * Lets a user pick a rental location, number of cars and pickup and drop-off date and time, then
 * saves the search to shared preferences and opens SearchResultActivity. onCreate fills the
 * car-count and drawer-menu lists, wires the widgets, and fills the shared locations list either
 * from the server through LocationTask or from a local copy. Every date or time change goes
 * through an update method that refreshes its labels and recomputes the epoch timestamp the Find
 * button saves. The drawer offers login actions or account screens depending on login state, and
 * the profile photo can be replaced from the gallery or camera, then saved locally and uploaded by
 * UpdatePhotoProfileTask.
 */
package com.pelnenia.booking;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnenia.booking.adapter.DrawerListAdapter;
import com.pelnenia.booking.adapter.LocationAutoCompleteAdapter;
import com.pelnenia.booking.adapter.LocationSpinnerAdapter;
import com.pelnenia.booking.adapter.MainNumOfCarSpinnerAdapter;
import com.pelnenia.booking.model.DrawerMenuItem;
import com.pelnenia.booking.model.Location;
import com.pelnenia.booking.model.NumOfCar;
import com.pelnenia.booking.util.Constant;
import com.pelnenia.booking.util.MyWebService;
import com.pelnenia.booking.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    ListView drawerList;
    RoundedImageView userPhoto;
    ProgressDialog progress;

    Spinner spNumOfCar;
    TextView tvPickupDate;
    TextView tvPickupMonthYear;
    TextView tvPickupDay;
    TextView tvPickupTime;
    TextView tvDropOffDate;
    TextView tvDropOffMonthYear;
    TextView tvDropOffDay;
    TextView tvDropOffTime;

    /**
     * One list backs the location spinner adapter and the autocomplete adapter, and it is filled
     * in place (never replaced) so both adapters keep seeing it.
     */
    ArrayList<Location> locations = new ArrayList<Location>();
    ArrayList<NumOfCar> numOfCars = new ArrayList<NumOfCar>();
    /**
     * Filled once in onCreate according to login state, so the drawer only changes when the
     * activity is rebuilt, as logout does.
     */
    final ArrayList<DrawerMenuItem> menuItems = new ArrayList<DrawerMenuItem>();

    Spinner spLocation;
    LocationSpinnerAdapter locationAdapter;
    /**
     * Chosen calendar days; the time of day is held separately in the HH:mm strings below and
     * joined in updateTSPickup and updateTSDropOff.
     */
    Date selectedPickUpDate;
    Date selectedDropOffDate;
    /**
     * Kept as zero-padded "HH:mm" because the time pickers split it on ':' and parse both halves;
     * "09:00" becomes hour 9, minute 0.
     */
    String selectedPickUpTime;
    String selectedDropOffTime;
    /**
     * Epoch milliseconds for pickup and drop-off, recomputed by every update method and written to
     * preferences by the Find button.
     */
    long tsPickup;
    long tsDropOff;
    AutoCompleteTextView autocomplete;

    /**
     * onActivityResult runs before onResume, so whenever the activity comes back to the front the
     * drawer is closed and the toggle icon is resynced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        drawerLayout.closeDrawer(Gravity.LEFT);
        drawerToggle.syncState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order matters: the selected dates and times and both lists must exist before
        // initWidget binds adapters and calls the update methods, and setToolbar must run before
        // initDrawer, which hands the toolbar to the toggle.
        initPickUpDropOffDateTime();
        populateNumOfCarData();
        populateMenuItem();
        setToolbar();
        initDrawer();
        initWidget();

        PelneniaApplication app = (PelneniaApplication)getApplication();
        // The application object records whether this process has already fetched locations; only
        // the first MainActivity goes to the network, later ones rebuild the list through
        // Utils.getLocations.
        if(!app.isLocationsLoaded()) {
            getLocationFromServer();
        } else {
            ArrayList<Location> locs = Utils.getLocations(this);
            for(int i=0;i<locs.size();i++) {
                locations.add(locs.get(i));
            }

            // The else branch fills the list after initWidget already bound an adapter, so a fresh
            // adapter over the same list is set here.
            locationAdapter = new LocationSpinnerAdapter(this,locations);
            spLocation.setAdapter(locationAdapter);
            locationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a connection a non-cancelable dialog is shown and its Ok button calls this method
     * again, so the user stays in this loop until the network is up and LocationTask starts.
     */
    private void getLocationFromServer() {
        if(Utils.isNetworkAvailable(this)){
            new LocationTask().execute();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set dialog message
            alertDialogBuilder
                    .setMessage("Tidak dapat terhubung ke internet. Silahkan cek kembali koneksi anda.")
                    .setCancelable(false)
                    .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            getLocationFromServer();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Defaults: pickup today at 09:00, drop-off the next day at 19:00.
     */
    private void initPickUpDropOffDateTime() {
        selectedPickUpDate = Utils.getCurrentDate();
        selectedDropOffDate = Utils.getDateOfTomorrow(selectedPickUpDate);
        selectedPickUpTime = "09:00";
        selectedDropOffTime = "19:00";
    }

    /**
     * The order of these entries is the index mapping the drawer click listener in initWidget
     * relies on; adding or reordering an entry means changing both places.
     */
    private void populateMenuItem() {
        if(Utils.isLoggedIn(this)) {
            menuItems.add(new DrawerMenuItem("Profil"));
            menuItems.add(new DrawerMenuItem("Daftar Transaksi"));
            menuItems.add(new DrawerMenuItem("Poin Transaksi"));
            menuItems.add(new DrawerMenuItem("Konfirmasi Pembayaran"));
            menuItems.add(new DrawerMenuItem("Pesan"));
            menuItems.add(new DrawerMenuItem("Logout"));
        } else {
            menuItems.add(new DrawerMenuItem("Login"));
            menuItems.add(new DrawerMenuItem("Register"));
        }
    }

    private void populateLocationData() {

    }

    /**
     * Each entry's id is the quantity saved as "qty"; position p in the list holds id p+1.
     */
    private void populateNumOfCarData() {
        numOfCars.add(new NumOfCar(1,"1 mobil"));
        numOfCars.add(new NumOfCar(2,"2 mobil"));
        numOfCars.add(new NumOfCar(3,"3 mobil"));
        numOfCars.add(new NumOfCar(4,"4 mobil"));
        numOfCars.add(new NumOfCar(5,"5 mobil"));
    }

    /**
     * Finds every view, attaches adapters and click listeners, shows the initial dates and times,
     * and loads the user's name and stored photo into the drawer header.
     */
    private void initWidget() {
        spLocation = (Spinner) findViewById(R.id.location_spinner);
        locationAdapter = new LocationSpinnerAdapter(this,locations);
        spLocation.setAdapter(locationAdapter);

        spNumOfCar = (Spinner) findViewById(R.id.num_of_car_spinner);
        final MainNumOfCarSpinnerAdapter numOfCarAdapter = new MainNumOfCarSpinnerAdapter(this,numOfCars);
        spNumOfCar.setAdapter(numOfCarAdapter);

        tvPickupDate = (TextView) findViewById(R.id.pickup_date_textview);
        tvPickupMonthYear = (TextView) findViewById(R.id.pickup_month_year_textview);
        tvPickupDay = (TextView) findViewById(R.id.pickup_day_textview);
        tvPickupTime = (TextView) findViewById(R.id.pickup_time_textview);

        tvDropOffDate = (TextView) findViewById(R.id.dropoff_date_textview);
        tvDropOffMonthYear = (TextView) findViewById(R.id.dropoff_month_year_textview);
        tvDropOffDay = (TextView) findViewById(R.id.dropoff_day_textview);
        tvDropOffTime = (TextView) findViewById(R.id.dropoff_time_textview);

        RelativeLayout layPickUpDate = (RelativeLayout) findViewById(R.id.pickup_date_layout);
        RelativeLayout layPickUpTime = (RelativeLayout) findViewById(R.id.pickup_time_layout);
        RelativeLayout layDropOffDate = (RelativeLayout) findViewById(R.id.dropoff_date_layout);
        RelativeLayout layDropOffTime = (RelativeLayout) findViewById(R.id.dropoff_time_layout);
        Button btnFind = (Button) findViewById(R.id.find_button);

        btnFind.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the typed text by exact name; the loop does not stop at a match, so
                    // if two locations share a name the last index is kept, and -1 means no match.
                    String sLoc = autocomplete.getText().toString();
                    int index = -1;
                    for(int i=0;i<locations.size();i++) {
                        Location loc = locations.get(i);
                        if(loc.getName().equals(sLoc)) {
                            index = i;
                        }
                    }

                    // Checks run in order: empty text first, then a name not in the list, and only
                    // a known location is saved and searched.
                    if(autocomplete.getText().toString().length()==0) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Lokasi")
                                .setMessage("Silahkan pilih lokasi terlebih dahulu.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else if(index==-1) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Lokasi")
                                .setMessage("Lokasi tidak tersedia, silahkan memasukkan lokasi lainnya.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        // Saves the search in the global preferences file for
                        // SearchResultActivity: the two timestamps, the location code (not its
                        // name) and the car quantity.
                        SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("tsPickUp",tsPickup);
                        editor.putLong("tsDropOff",tsDropOff);
                        editor.putString("location", locations.get(index).getCode());

                        // Position 0 writes 1 directly, which is the id of the first entry; any
                        // other position writes that entry's id, so position 2 gives 3.
                        if(spNumOfCar.getSelectedItemPosition()!=0) {
                            editor.putInt("qty",numOfCars.get(spNumOfCar.getSelectedItemPosition()).getId());
                        } else {
                            editor.putInt("qty",1);
                        }

                        // commit writes synchronously, so the values are on disk before the next
                        // activity starts and reads them.
                        editor.commit();

                        Intent i = new Intent(MainActivity.this,SearchResultActivity.class);
                        startActivity(i);
                    }
                }
            }
        );

        // The labels and both timestamps start out showing the defaults from
        // initPickUpDropOffDateTime.
        updatePickUpDate();
        updatePickUpTime();
        updateDropOffDate();
        updateDropOffTime();

        layPickUpDate.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the pickup picker on the currently selected pickup day.
                    Calendar c = Calendar.getInstance();
                    c.setTime(selectedPickUpDate);

                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dpd = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Only acts while the picker view is on screen; the new date
                                // replaces the pickup date and then the drop-off picker opens
                                // straight away.
                                if (view.isShown()) {
                                    // The picker's month is 0-based, as this Date constructor
                                    // expects, and the constructor counts years from 1900, so 1900
                                    // is taken off the picked year.
                                    Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                                    selectedPickUpDate = d;
                                    updatePickUpDate();
                                    // A drop-off date before the new pickup date moves to the day
                                    // after it, as at the start, even if the next picker is cancelled.
                                    if (selectedDropOffDate.before(d)) {
                                        selectedDropOffDate = Utils.getDateOfTomorrow(d);
                                        updateDropOffDate();
                                    }

                                    showDropOffDatePicker();
                                }
                            }
                        }, year, month, day);

                    // Today is the earliest pickup day the picker allows.
                    Date d = Utils.getCurrentDate();
                    dpd.setTitle("Silahkan pilih tanggal sewa");
                    dpd.getDatePicker().setMinDate(d.getTime());
                    dpd.show();
                }
            }
        );

        layPickUpTime.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on the current pickup time, parsed from its "HH:mm" string.
                    String[] s = selectedPickUpTime.split(":");

                    int hour = Integer.parseInt(s[0]);
                    int minute = Integer.parseInt(s[1]);
                    TimePickerDialog tpd = new TimePickerDialog(MainActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Both parts are zero-padded so the string keeps the "HH:mm" shape
                                // the next parse needs; hour 9 and minute 5 give "09:05".
                                String h = "";
                                if (selectedHour < 10)
                                    h = "0" + selectedHour;
                                else
                                    h = "" + selectedHour;

                                String m = "";
                                if (selectedMinute < 10)
                                    m = "0" + selectedMinute;
                                else
                                    m = "" + selectedMinute;

                                selectedPickUpTime = h + ":" + m;
                                updatePickUpTime();
                            }
                        }, hour, minute, true);
                    tpd.setTitle("Silahkan pilih jam sewa");
                    tpd.show();
                }
            }
        );

        layDropOffDate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same picker the pickup flow opens, so the minimum drop-off day is
                        // applied here too.
                        showDropOffDatePicker();
                    }
                }
        );

        layDropOffTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same parse and padding steps as the pickup time, but for the drop-off
                        // time.
                        String[] s = selectedDropOffTime.split(":");

                        int hour = Integer.parseInt(s[0]);
                        int minute = Integer.parseInt(s[1]);
                        TimePickerDialog tpd = new TimePickerDialog(MainActivity.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    String h = "";
                                    if (selectedHour < 10)
                                        h = "0" + selectedHour;
                                    else
                                        h = "" + selectedHour;

                                    String m = "";
                                    if (selectedMinute < 10)
                                        m = "0" + selectedMinute;
                                    else
                                        m = "" + selectedMinute;

                                    selectedDropOffTime = h + ":" + m;
                                    updateDropOffTime();
                                }
                            }, hour, minute, true);
                        tpd.setTitle("Silahkan pilih jam kembali");
                        tpd.show();
                    }
                }
        );

        drawerList = (ListView) findViewById(R.id.drawer_list);
        final DrawerListAdapter adapter = new DrawerListAdapter(this,menuItems);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes match populateMenuItem: logged out has 0 Login and 1 Register; logged in
                // has Profil, transactions, points, payment confirmation, messages and Logout at 0
                // to 5.
                if(!Utils.isLoggedIn(MainActivity.this)) {
                    if(i==0) {
                        login();
                    } else if(i==1) {
                        register();
                    }
                } else {
                    if(i==0) {

                        profil();

                    } else if(i==1) {

                        daftarTransaksi();

                    } else if(i==2) {

                        poin();

                    } else if(i==3) {

                        konfirmasi();

                    } else if(i==4) {

                        pesan();

                    } else if(i==5) {

                        logout();

                    }
                }

            }
        });

        TextView userFullName = (TextView)findViewById(R.id.user_full_name_textview);
        // The header shows the stored "name" for a logged-in user and "Guest" otherwise.
        if(Utils.isLoggedIn(this)) {
            SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
            userFullName.setText(sharedPref.getString("name",null));
        } else {
            userFullName.setText("Guest");
        }

        ImageView imgMap = (ImageView) findViewById(R.id.map_imageview);
        imgMap.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map screen is started with request code 0, which onActivityResult
                    // handles by filling the autocomplete with the returned location's name.
                    mapPicker();
                }
            }
        );

        findViewById(R.id.promo_button).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promo();
                }
            }
        );

        autocomplete =(AutoCompleteTextView) findViewById(R.id.location_autocomplete);
        LocationAutoCompleteAdapter autocompleteAdapter = new LocationAutoCompleteAdapter(this,locations);
        // A threshold of 1 shows suggestions after the first typed character.
        autocomplete.setThreshold(1);
        autocomplete.clearComposingText();
        autocomplete.setAdapter(autocompleteAdapter);

        autocomplete.setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only a real Enter key event hides the keyboard and counts as handled; editor
                    // actions that come without a KeyEvent return false and keep the default
                    // handling.
                    if (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager in = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        handled = true;
                    }
                    return handled;
                }
            }
        );

        userPhoto = (RoundedImageView)findViewById(R.id.user_photo);
        userPhoto.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Photo changes are offered only to logged-in users; the buttons are Cancel,
                    // Camera and Gallery.
                    if(Utils.isLoggedIn(MainActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Foto Profil");
                        builder.setMessage("");
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.setNeutralButton("Camera", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startCamera();
                            }
                        });
                        builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The gallery result comes back with GET_FROM_GALLERY and is
                                // processed in onActivityResult.
                                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GET_FROM_GALLERY);
                            }
                        });

                        builder.show();
                    } else {
                        new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Foto Profil")
                        .setMessage("Silahkan login terlebih dahulu untuk merubah foto profil.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                    }
                }
            }
        );

        // A photo saved earlier as a Base64 string is decoded and shown; without one the view
        // keeps its default image.
        SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        String p = sharedPref.getString("photoProfile",null);

        if(p!=null)
            userPhoto.setImageBitmap(Utils.decodeBase64(p));
    }

    /**
     * Request code 0 is the key onActivityResult uses for the map result.
     */
    private void mapPicker() {
        Intent i = new Intent(this,MapsActivity.class);
        startActivityForResult(i,0);
    }

    private void promo() {
        Intent i = new Intent(this,PromoActivity.class);
        startActivity(i);
    }

    private void login() {
        Intent intent = new Intent(this,LoginActivity.class);
        // The "referer" extra tells LoginActivity that the login was started from this home
        // screen.
        intent.putExtra("referer","home");
        startActivity(intent);
    }

    private void register() {
        Intent intent = new Intent(this,RegisterActivity.class);
        startActivity(intent);
    }

    private void profil() {
        Intent intent = new Intent(this,ProfileActivity.class);
        startActivity(intent);
    }

    private void daftarTransaksi() {
        Intent i = new Intent(this, TransactionActivity.class);
        startActivity(i);
    }

    private void poin() {
        Intent i = new Intent(this, PointActivity.class);
        startActivity(i);
    }

    private void konfirmasi() {
        Intent i = new Intent(this,OrderConfirmationActivity.class);
        startActivity(i);
    }

    private void pesan() {
        Intent i = new Intent(this, InboxActivity.class);
        startActivity(i);
    }

    /**
     * Clears the login flag, photo, username and session id, then restarts this activity with its
     * own intent so onCreate rebuilds the drawer menu for the logged-out state.
     */
    private void logout() {
        SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("loginStatus", false);
        editor.putString("photoProfile",null);
        editor.putString("username",null);
        editor.putString("sessionId",null);
        editor.commit();

        finish();
        startActivity(getIntent());
    }

    /**
     * Opens on the current drop-off day and accepts no day before the pickup day, which also holds
     * after the pickup date changes.
     */
    private void showDropOffDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDropOffDate);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(MainActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Same year-minus-1900 and 0-based month conversion as the pickup picker.
                        Date d = new Date(year-1900,monthOfYear,dayOfMonth);
                        selectedDropOffDate = d;
                        updateDropOffDate();
                    }
                }, year, month, day);

        dpd.getDatePicker().setMinDate(selectedPickUpDate.getTime());
        dpd.setTitle("Silahkan pilih tanggal kembali");
        dpd.show();
    }

    /**
     * Every time change goes through these update methods so the shown text and the saved
     * timestamp never differ.
     */
    private void updatePickUpTime() {
        tvPickupTime.setText(selectedPickUpTime);
        updateTSPickup();
    }

    private void updatePickUpDate() {
        // The day is shown as two digits, the weekday as its full name and the month as its short
        // name, all in the device's default locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd");
        String day = dateFormatter.format(selectedPickUpDate);

        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("EEEE");
        String dayName = dateFormatter1.format(selectedPickUpDate);

        SimpleDateFormat dateFormatter2 = new SimpleDateFormat("MMM");
        String month = dateFormatter2.format(selectedPickUpDate);

        // The year comes from a Calendar and is joined to the short month name, for example a
        // short month name, a space, then the four-digit year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedPickUpDate);
        int year = cal.get(Calendar.YEAR);

        tvPickupDate.setText(day);
        tvPickupMonthYear.setText(month + " " + year);
        tvPickupDay.setText(dayName);

        updateTSPickup();
    }

    private void updateDropOffTime() {
        tvDropOffTime.setText(selectedDropOffTime);
        updateTSDropOff();
    }

    /**
     * Mirrors updatePickUpDate for the drop-off labels and timestamp.
     */
    private void updateDropOffDate() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd");
        String day = dateFormatter.format(selectedDropOffDate);

        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("EEEE");
        String dayName = dateFormatter1.format(selectedDropOffDate);

        SimpleDateFormat dateFormatter2 = new SimpleDateFormat("MMM");
        String month = dateFormatter2.format(selectedDropOffDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDropOffDate);
        int year = cal.get(Calendar.YEAR);

        tvDropOffDate.setText(day);
        tvDropOffMonthYear.setText(month + " " + year);
        tvDropOffDay.setText(dayName);

        updateTSDropOff();
    }

    /**
     * Joins the date as yyyy-MM-dd with the "HH:mm" time and ":00" seconds, for example "<day>
     * 09:00:00", and parses it with the matching pattern into epoch milliseconds.
     */
    private void updateTSPickup() {
        String d = DateFormat.format("yyyy-MM-dd", selectedPickUpDate).toString() + " " + selectedPickUpTime + ":00";
        Log.e("date","updateTSPickup: " + d);
        tsPickup = Utils.stringToDate(d, "yyyy-MM-dd HH:mm:ss").getTime();
        Log.e("date","tsPickup: " + tsPickup);
    }

    /**
     * Builds the drop-off timestamp the same way as updateTSPickup.
     */
    private void updateTSDropOff() {
        String d = DateFormat.format("yyyy-MM-dd", selectedDropOffDate).toString() + " " + selectedDropOffTime + ":00";
        Log.e("date","updateTSDropOff: " + d);
        tsDropOff = Utils.stringToDate(d, "yyyy-MM-dd HH:mm:ss").getTime();
        Log.e("date","tsDropOff: " + tsDropOff);
    }

    /**
     * The logo replaces the title, so the title is set empty before the toolbar becomes the
     * support action bar.
     */
    private void setToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.logo_pelnenia);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * The toggle ties the drawer to the toolbar's navigation icon; its open and close overrides
     * only call through to the base class.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close) {
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }

            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);

            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Syncing after onPostCreate lets the toggle icon match the drawer state restored from
     * savedInstanceState.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Passes configuration changes to the toggle so its icon stays correct, for example after
     * rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Request code for the gallery pick; map results use 0 and camera results use GET_FROM_CAMERA.
     */
    static final int GET_FROM_GALLERY = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Chooses by request code: gallery picks, map results (0) and camera captures each have
        // their own branch.
        switch(requestCode) {
            case GET_FROM_GALLERY:
                // The gallery branch acts on any returned data without checking resultCode; a
                // cancel that returns no data leaves the photo unchanged.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    Bitmap bitmap = null;
                    try {
                        // Loads the whole image from the content URI; a missing file or read error
                        // is printed and the current photo stays.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                        if (bitmap != null) {
                            // The picture is rescaled, shown, and Base64-encoded into
                            // bitmapBase64, which UpdatePhotoProfileTask reads when it runs.
                            bitmap = Utils.RescaleBitmap200(bitmap);
                            userPhoto.setImageBitmap(bitmap);
                            bitmapBase64 = Utils.encodeTobase64(bitmap);

                            if (Utils.isNetworkAvailable(this)) {
                                new UpdatePhotoProfileTask().execute();
                            } else {
                                Utils.showNoNetworkDialog(MainActivity.this);
                            }

                            drawerLayout.openDrawer(Gravity.LEFT);

                            // The encoded photo is stored locally whether or not the upload is
                            // started, so the next launch shows it.
                            SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("photoProfile",bitmapBase64);
                            editor.commit();

                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
                // the map picker returns no data when it is closed without a choice
                if (data == null || data.getExtras() == null) {
                    break;
                }
                // The map result's "code" extra is matched against location codes; an unknown code
                // clears the text box and a known one puts its name there for the Find button to
                // match.
                String code = (String) data.getExtras().get("code");
                int index = -1;
                for(int i=0;i<locations.size();i++) {
                    Location loc = locations.get(i);
                    if(loc.getCode().equals(code)) {
                        index = i;
                    }
                }

                if(index==-1) {
                    autocomplete.setText("");
                } else {
                    autocomplete.setText(locations.get(index).getName());
                }
                break;
            case GET_FROM_CAMERA:
                // The camera writes to tmpPath itself, so only RESULT_OK is checked and the
                // returned intent is not used.
                if (resultCode == RESULT_OK) {
                    processPhoto(tmpPath);
                }

                break;
        }
    }

    /**
     * Holds the camera output file between startCamera and the camera result.
     */
    File tmpPath;
    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Each capture uses the same file name in the public Pictures directory, so a new photo
        // replaces the last one.
        tmpPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"rentalinxprofile");
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.parse("file://" + tmpPath));
        Log.e("a","Path camera: " + Uri.parse("file://" + tmpPath));
        startActivityForResult(takePictureIntent, GET_FROM_CAMERA);
    }

    private void processPhoto(File f) {
        Log.e("a","Path camera2: " + Uri.parse("file://" + f));
        // Decodes the captured file at reduced size first, then turns it by 90 degrees and
        // rescales it before showing, encoding and storing it as the gallery branch does.
        Bitmap bitmap = getResizedBitmap(640,480,Uri.fromFile(f).getPath());

        bitmap = Utils.RotateBitmap(bitmap,90);
        bitmap = Utils.RescaleBitmap200(bitmap);
        userPhoto.setImageBitmap(bitmap);

        bitmapBase64 = Utils.encodeTobase64(bitmap);

        if (Utils.isNetworkAvailable(this)) {
            new UpdatePhotoProfileTask().execute();
        } else {
            Utils.showNoNetworkDialog(MainActivity.this);
        }

        drawerLayout.openDrawer(Gravity.LEFT);

        SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("photoProfile",bitmapBase64);
        editor.commit();
    }

    /**
     * The last encoded profile photo, set before UpdatePhotoProfileTask starts and read by its
     * doInBackground.
     */
    String bitmapBase64;
    static final int GET_FROM_CAMERA = 21;
    /**
     * Decodes the file twice: first only its size, then its pixels with a sample size picked from
     * that size.
     */
    public Bitmap getResizedBitmap(int targetW, int targetH,String imagePath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // The decoder rounds the sample size down to a power of two, so 5 decodes at one quarter
        // size; 0 or 1, as for a photo smaller than the target, keeps full size.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        return bitmap;
    }

    /**
     * Uploads the encoded photo; onPreExecute shows the shared progress dialog and onPostExecute
     * dismisses it and reports the result.
     */
    private class UpdatePhotoProfileTask extends AsyncTask<String, String, String> {
        @Override
        protected void onProgressUpdate(String... values) {
            progress.setMessage(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;

            try {
                // The POST sends the user's email, session id and the Base64 photo; any exception
                // leaves the result null.
                String url = Constant.URL_UPDATE_PHOTO_PROFILE;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("email", Utils.getUserEmail(MainActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("sessionId",Utils.getUserSessionId(MainActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("pict", bitmapBase64));

                s = MyWebService.callHttpRequestGeneral(url, "POST", nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(MainActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // A null response means the request failed and shows the bad-network dialog; a
            // response whose "result" is 1 shows the server's "message", and other results show
            // nothing.
            progress.dismiss();
            if(jsonString!=null) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    int result = json.getInt("result");

                    if(result==1) {
                        String message = json.getString("message");

                        new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Foto Profile")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })

                        .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showBadNetworkDialog(MainActivity.this);
            }
        }
    }

    /**
     * Downloads the location list, caches it and adds it to the shared locations list, retrying
     * through a dialog when the request fails.
     */
    private class LocationTask extends AsyncTask<String, String, String> {
        @Override
        protected void onProgressUpdate(String... values) {
            progress.setMessage(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;

            try {
                String url = Constant.URL_LOCATION;
                Log.e("PELNENIA URL",url);
                // A GET with no parameters; an exception is printed and leaves the result null,
                // which onPostExecute treats as a failed request.
                s = MyWebService.callHttpRequestGeneral(url, "GET", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPreExecute() {
            progress = Utils.createProgressDialog(MainActivity.this);
            progress.show();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            progress.dismiss();
            if(jsonString != null) {
                // The raw JSON array is saved under "locations" in the global preferences before
                // it is parsed.
                SharedPreferences sharedPref = getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("locations",jsonString);
                editor.commit();

                try {
                    // Each element needs "code", "loc" and "pos" strings; a JSONException stops
                    // parsing there, leaving the rows already added in the list.
                    JSONArray arr = new JSONArray(jsonString);
                    for(int i=0;i<arr.length();i++) {
                        JSONObject row = arr.getJSONObject(i);
                        locations.add(new Location(row.getString("code"),row.getString("loc"),row.getString("pos")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ((PelneniaApplication)getApplication()).setLocationsLoaded(true);
                // The spinner adapter wraps the list that was just filled, so notifying it is
                // enough to show the new rows.
                locationAdapter.notifyDataSetChanged();
            } else {
                // A failed request shows a non-cancelable dialog whose Ok button starts
                // getLocationFromServer again, repeating until a response arrives.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                // set dialog message
                alertDialogBuilder
                        .setMessage("Koneksi internet tidak stabil, silahkan coba sekali lagi.")
                        .setCancelable(false)
                        .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                getLocationFromServer();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }
}
