/*
 * Static helpers for an Android booking app. They cover calendar dates, a network check, blocking
 * dialogs, bitmap loading and transforms, rupiah formatting and location lists. No instance state
 * is kept. The only shared state is the app's private SharedPreferences file named by
 * Constant.GLOBAL_SHARED_PREF, which supplies the login flag, email, session id and a JSON
 * location list; this class only reads it. Bitmap helpers can be chained: an image loaded from
 * assets or decoded from Base64 can be rescaled or rotated, then re-encoded as Base64 JPEG text.
 * getCities and getProvincies build fixed lists in code instead of reading stored data.
 */
package com.pelnenia.booking.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.pelnenia.booking.R;
import com.pelnenia.booking.model.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no field is declared, so the methods keep nothing between calls. Each
 * call builds its own formatter, Calendar or preferences handle, and calls can run in any order.
 */
public class Utils {

	/**
	 * Returns today's date with the time of day cleared, so two calls on the same day give equal
	 * Date values. This makes it usable as a day key for comparisons with other dates truncated
	 * the same way.
	 */
	public static Date getCurrentDate() {
	    Calendar cal = Calendar.getInstance();
	    // Calendar.getInstance uses the device's default time zone, so "midnight" here is local
	    // midnight. The same instant can map to a different day on a device set to another zone.
	    cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
	    // The four fields cleared above include milliseconds. Without that, equals and compareTo
	    // against another truncated date would fail on stray sub-second values.
	    Date currentDate = cal.getTime();
	    return currentDate;
	}

	/**
	 * Unlike getCurrentDate, this keeps the full time of day down to the millisecond, so its
	 * result is not suitable as a day key.
	 */
	public static Date getCurrentDateTime() {
	    Calendar cal = Calendar.getInstance();
	    Date currentDate = cal.getTime();
	    return currentDate;
	}

	/**
	 * Returns the given moment moved forward one calendar day, keeping its time of day. Passing
	 * getCurrentDate() yields the next local midnight.
	 */
	public static Date getDateOfTomorrow(Date current) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(current);
	    // Calendar.add rolls over month and year boundaries. For example, the last day of December
	    // plus one gives the first day of January of the next year, at the same wall-clock time.
	    cal.add(Calendar.DAY_OF_YEAR, 1);
	    Date dateOfNextDay = cal.getTime();
	    return dateOfNextDay;
	}

	/**
	 * Answers true only when the system reports an active network that is also connected; having
	 * no active network at all counts as offline.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		// The cast relies on CONNECTIVITY_SERVICE returning a ConnectivityManager, which is what
		// the platform hands back for that service name.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active. The null check comes first
	    // so isConnected is never called on a missing object.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Loads and decodes an image file from the app's assets. It returns null instead of throwing
	 * when the file cannot be opened or its bytes are not an image.
	 */
	public static Bitmap getBitmapFromAssets(Context c, String fileName) {
        AssetManager assetManager = c.getAssets();
        InputStream istr = null;
		try {
			// If open fails, the exception is only printed and istr stays null. The method then
			// carries on to the decode step rather than returning early.
			istr = assetManager.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        // BitmapFactory.decodeStream returns null for a null stream or undecodable data, so a
        // missing asset ends as a null return value. Callers must check it before use.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
		try {
			// The stream is closed after decoding because the bitmap has already been read out of
			// it. The null guard covers the case where open failed.
			if (istr != null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bitmap;
    }

	/**
	 * Creates and immediately shows a non-cancelable progress dialog using the app's
	 * progress_dialog layout, and returns it so the caller can dismiss it later. The caller owns
	 * dismissal; nothing here hides it.
	 */
	public static ProgressDialog createProgressDialog(Context mContext) {
	    ProgressDialog dialog = new ProgressDialog(mContext);
	    // show() runs before setContentView because showing an AlertDialog-based dialog runs its
	    // onCreate, which installs ProgressDialog's own layout. Setting the content view
	    // afterwards replaces that layout, whereas setting it earlier would be overwritten.
	    try {
	        // A BadTokenException (for example when the Context's window is no longer valid) is
	        // swallowed. The dialog is still configured and returned, but it is not on screen.
	        dialog.show();
	    } catch (WindowManager.BadTokenException e) {}
	    // With cancelable off, the back key and outside touches do not dismiss the dialog. It
	    // stays up until code calls dismiss or cancel on the returned object.
	    dialog.setCancelable(false);
	    // A transparent window background lets the custom layout draw without the default dialog
	    // frame behind it.
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    dialog.setContentView(R.layout.progress_dialog);
	    return dialog;
	}
	
	/**
	 * Shows a modal Indonesian-language message saying the device cannot reach the internet. It
	 * uses the support-library AlertDialog, which needs an AppCompat-themed Context such as an
	 * AppCompat activity.
	 */
	public static void showNoNetworkDialog(Context mContext) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
    	// setCancelable(false) means the only way out for the user is the Ok button. The negative
    	// button slot is used for it, but it acts as a plain acknowledgement.
    	alertDialogBuilder.setMessage("Tidak dapat terhubung ke internet. Silahkan cek kembali koneksi anda.")
    	.setCancelable(false)
    	.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
    		// cancel() dismisses the dialog. No retry or other action is triggered, so the caller
    		// has to offer its own way to try again.
    		public void onClick(DialogInterface dialog,int id) {
    			dialog.cancel();
    		}
    	});
      	AlertDialog alertDialog = alertDialogBuilder.create();
      	alertDialog.show();
	}
	
	/**
	 * Same structure as showNoNetworkDialog, but the fixed message asks the user to try again
	 * because the connection is unstable. It suits a request that failed or timed out rather than
	 * a missing network.
	 */
	public static void showBadNetworkDialog(Context mContext) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
    	// Again not cancelable, so the single Ok button is the only dismissal path.
    	alertDialogBuilder.setMessage("Koneksi internet tidak stabil, silahkan coba sekali lagi.")
    	.setCancelable(false)
    	.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int id) {
    			dialog.cancel();
    		}
    	});
      	AlertDialog alertDialog = alertDialogBuilder.create();
      	alertDialog.show();
	}

    /**
     * Reads the login flag from the shared preferences file. It returns false when the key was
     * never written, so a fresh install counts as logged out.
     */
    public static boolean isLoggedIn(Context c) {
        SharedPreferences p = c.getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        // The key "loginStatus" must match whatever code writes the login state. A different
        // spelling would silently read the false default.
        return p.getBoolean("loginStatus", false);
    }

    /**
     * Returns the stored account email, or null when none was saved, so callers must handle null,
     * for example before a logged-in request.
     */
    public static String getUserEmail(Context c) {
        SharedPreferences p = c.getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        // Reads the "email" key from the same preferences file used by isLoggedIn and
        // getUserSessionId.
        return p.getString("email", null);
    }

    /**
     * Returns the stored session id or null. isLoggedIn being true does not by itself prove this
     * value is present, because the two keys are read independently.
     */
    public static String getUserSessionId(Context c) {
        SharedPreferences p = c.getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        // Reads the "sessionId" key from the same file as the other login values.
        return p.getString("sessionId", null);
    }

	/**
	 * Parses text with the given SimpleDateFormat pattern. A null input, or text that does not
	 * match the pattern from its first character, yields null instead of an exception.
	 */
	public static Date stringToDate(String aDate, String aFormat) {
        // The null guard is needed because SimpleDateFormat.parse would fail on a null string.
        // Callers can pass possibly-absent values straight through.
        if(aDate==null) { return null; }
        // Parsing starts at index 0. With the ParsePosition overload, text left over after a
        // successful match is ignored rather than rejected.
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        // SimpleDateFormat is lenient by default and uses the device's default locale and time
        // zone. Out-of-range fields such as a month of 13 roll over instead of failing, and the
        // same text can give different instants on differently configured devices.
        Date stringDate = simpledateformat.parse(aDate, pos);
        return stringDate;
    }

    /**
     * Formats a date with the given pattern in the default locale and time zone. It is the inverse
     * of stringToDate when both use the same pattern.
     */
    public static String dateToString(Date dt, String aFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
        // A new SimpleDateFormat per call avoids sharing one across threads, since that class
        // keeps mutable parse and format state.
        return sdf.format(dt);
    }

    /**
     * Rebuilds the location list from a JSON array stored in the shared preferences file under
     * "locations". The result is never null; it is empty when nothing usable is stored.
     */
    public static ArrayList<Location> getLocations(Context c) {
        SharedPreferences p = c.getSharedPreferences(Constant.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
        // The stored value is expected to be a JSON array of objects with string fields code, loc
        // and pos; null means nothing was saved.
        String jsonString = p.getString("locations", null);

        ArrayList<Location> locations = new ArrayList<>();
        // The substring test is a quick gate: a stored string with no "loc" key followed by a
        // quoted value is not parsed at all and gives an empty list. The exact quoting matters, so
        // "loc": "x" with a space after the colon would not pass.
        if(jsonString != null && jsonString.contains("\"loc\":\"")) {
            try {
                // A string that passes the gate but is not valid JSON throws here. The catch below
                // turns that into an empty list.
                JSONArray arr = new JSONArray(jsonString);
                for(int i=0; i < arr.length(); i++) {
                    JSONObject row = arr.getJSONObject(i);
                    // getString throws if a row lacks code, loc or pos. Because the catch sits
                    // outside the loop, rows before the bad one stay in the list and all later
                    // rows are dropped, giving a partial result.
                    locations.add(new Location(row.getString("code"), row.getString("loc"), row.getString("pos")));
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        // Every call logs the whole list at error level under the tag "a". This runs even when the
        // list is empty.
        Log.e("a", "locations:"+locations.toString());

        return locations;
    }

    /**
     * Scales the image so its longer side becomes 240 pixels while keeping the aspect ratio.
     * Images smaller than that are enlarged. Example: 1000x600 takes the first branch and becomes
     * 240 wide and 600*240/1000 = 144 high.
     */
    public static Bitmap RescaleBitmap(Bitmap source) {
        int outWidth;
        int outHeight;
        int inWidth = source.getWidth();
        int inHeight = source.getHeight();
        // Squares go to the else branch and come out 240x240, and portrait images get a height of
        // 240.
        if(inWidth > inHeight){
            outWidth = 240;
            // Integer division rounds the short side down. A 1000x3 strip would give 3*240/1000 =
            // 0, and createScaledBitmap rejects a zero dimension with IllegalArgumentException.
            outHeight = (inHeight * 240) / inWidth;
        } else {
            outHeight = 240;
            // Example for portrait input: 600x1000 becomes 600*240/1000 = 144 wide and 240 high.
            // The multiplication happens before the division so precision is not lost early.
            outWidth = (inWidth * 240) / inHeight;
        }

        // filter=false uses nearest-neighbour sampling, which is faster but gives blockier results
        // than filtered scaling.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, outWidth, outHeight, false);

        return resizedBitmap;
    }

    /**
     * Same algorithm as RescaleBitmap with a 200-pixel long side. Example: 1000x600 becomes
     * 200x120, and the same rounding-down and zero-size limits apply.
     */
    public static Bitmap RescaleBitmap200(Bitmap source) {
        int outWidth;
        int outHeight;
        int inWidth = source.getWidth();
        int inHeight = source.getHeight();
        if(inWidth > inHeight){
            outWidth = 200;
            outHeight = (inHeight * 200) / inWidth;
        } else {
            outHeight = 200;
            outWidth = (inWidth * 200) / inHeight;
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, outWidth, outHeight, false);

        return resizedBitmap;
    }

    /**
     * Returns a new bitmap rotated by the given number of degrees, clockwise for positive values
     * on Android's y-down canvas; the source is left unchanged.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // postRotate turns around the origin, and createBitmap then shifts the result so its
        // bounding box starts at zero. That avoids a pivot point and stops the rotated image
        // landing off-canvas.
        matrix.postRotate(angle);
        // A 90 or 270 degree turn swaps width and height. Other angles enlarge the output to the
        // rotated bounding box, with the corners left transparent. filter=true smooths pixels
        // along the diagonals.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Compresses the bitmap to JPEG and returns it as Base64 text. decodeBase64 turns such text
     * back into a bitmap.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency in the source is lost. Quality 100 keeps the
        // most detail but gives the largest payload.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps the output into lines. Any consumer outside Android's decoder must
        // accept embedded newlines.
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * Base64.DEFAULT's decoder skips the line breaks encodeTobase64 adds, so the
     * two round-trip. decodeByteArray returns null when the bytes are not a decodable image.
     * Base64.decode throws IllegalArgumentException on malformed input.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        // The result can be null, so check it before passing it to RescaleBitmap, RotateBitmap or
        // encodeTobase64, which all call methods on the bitmap.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Formats a whole amount with dots between thousands groups and no currency sign. Example:
     * 1500000 becomes "1,500,000" and then "1.500.000".
     */
    public static String moneyFormat(int price) {
        // The pattern groups by three digits. Values longer than nine digits are still grouped in
        // threes, and negative values get a leading minus sign.
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        // DecimalFormat takes its grouping symbol from the default locale, and only commas are
        // replaced. On a locale that already groups with dots the output is the same, but a locale
        // using another symbol would pass that symbol through unchanged.
        String output = formatter.format(price).replace(",", ".");
        return output;
    }

    /**
     * Same formatting as moneyFormat with a fixed "Rp. " prefix. Example: 25000 becomes "Rp.
     * 25.000".
     */
    public static String moneyFormatWithRp(int price) {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        // The prefix includes a trailing space, so callers should not add their own before the
        // number.
        String output = "Rp. " + formatter.format(price).replace(",", ".");
        return output;
    }

    /**
     * Builds a new hard-coded list of city and regency names on each call, so callers may change
     * the returned list freely. Only the middle Location argument is filled; the other two are
     * empty strings. Nothing here reads the stored "locations" data.
     */
    public static ArrayList<Location> getCities() {
        ArrayList<Location> locations = new ArrayList<>();

        // Names are stored exactly as written. Some have leading or trailing spaces and mixed
        // capitalisation, so matching against user input or server values needs trimming and
        // case-insensitive comparison.
        locations.add(new Location("", "Langsa ", ""));
        locations.add(new Location("", "Konawe Selatan", ""));
        locations.add(new Location("", "Maybrat", ""));
        locations.add(new Location("", "Bengkulu Utara", ""));
        locations.add(new Location("", "Asmat", ""));
        locations.add(new Location("", "Labuhanbatu Utara", ""));
        locations.add(new Location("", "Ambon", ""));
        locations.add(new Location("", "Minahasa Selatan", ""));
        locations.add(new Location("", "Sorong", ""));
        locations.add(new Location("", "Hulu sungai Utara", ""));
        locations.add(new Location("", "Tojo Una Una", ""));
        locations.add(new Location("", "Minahasa Utara", ""));
        locations.add(new Location("", "Solok", ""));
        locations.add(new Location("", "Tual", ""));
        locations.add(new Location("", "Belu", ""));
        locations.add(new Location("", "Rote Ndao", ""));
        locations.add(new Location("", "BANGLITAS", ""));
        locations.add(new Location("", "Bantaeng", ""));
        locations.add(new Location("", "Barru", ""));
        locations.add(new Location("", "Bau Bau", ""));
        locations.add(new Location("", "Brebes", ""));
        locations.add(new Location("", "Way kanan", ""));
        locations.add(new Location("", "Bandung", ""));
        locations.add(new Location("", "Bandar Lampung", ""));
        locations.add(new Location("", "Bondowoso", ""));
        locations.add(new Location("", "Bengkayang", ""));
        locations.add(new Location("", "Kepulauan Selayar", ""));
        locations.add(new Location("", "Morowali", ""));
        locations.add(new Location("", "Bengkulu", ""));
        locations.add(new Location("", "Bogor", ""));
        locations.add(new Location("", "Kaur", ""));
        locations.add(new Location("", "Biak Numfor", ""));
        locations.add(new Location("", "Bima", ""));
        locations.add(new Location("", "Birueun", ""));
        locations.add(new Location("", "Bitung", ""));
        locations.add(new Location("", "Banjarbaru", ""));
        locations.add(new Location("", "Banjarmasin", ""));
        locations.add(new Location("", "Bojonegoro", ""));
        locations.add(new Location("", "Banjar", ""));
        locations.add(new Location("", "Ngada", ""));
        locations.add(new Location("", "Gayo Lues", ""));
        locations.add(new Location("", "Bangkalan", ""));
        locations.add(new Location("", "Kampar", ""));
        locations.add(new Location("", "Merangin", ""));
        locations.add(new Location("", "Bekasi", ""));
        locations.add(new Location("", "Bukittinggi", ""));
        locations.add(new Location("", "Blora", ""));
        locations.add(new Location("", "Toba Samosir", ""));
        locations.add(new Location("", "Bangli", ""));
        locations.add(new Location("", "Tanah Bumbu", ""));
        locations.add(new Location("", "Bengkalis", ""));
        locations.add(new Location("", "Blitar", ""));
        locations.add(new Location("", "Bolaang Mongondow Selatan", ""));
        locations.add(new Location("", "Banda Aceh", ""));
        locations.add(new Location("", "Buton Utara", ""));
        locations.add(new Location("", "Binjai", ""));
        locations.add(new Location("", "Banjarnegara", ""));
        locations.add(new Location("", "Barito Selatan", ""));
        locations.add(new Location("", "Bontang", ""));
        locations.add(new Location("", "Aceh Barat Daya", ""));
        locations.add(new Location("", "Balikpapan", ""));
        locations.add(new Location("", "Hulu Sungai tengah", ""));
        locations.add(new Location("", "Manggarai Timur", ""));
        locations.add(new Location("", "Bolaang Mongondow Utara", ""));
        locations.add(new Location("", "Mamberamo Raya", ""));
        locations.add(new Location("", "Bintan", ""));
        locations.add(new Location("", "Tanah Datar", ""));
        locations.add(new Location("", "Serang ", ""));
        locations.add(new Location("", "Ogan Komering Ulu", ""));
        locations.add(new Location("", "Batang", ""));
        locations.add(new Location("", "Teluk Bintuni", ""));
        locations.add(new Location("", "Bantul", ""));
        locations.add(new Location("", "Batam", ""));
        locations.add(new Location("", "Batu", ""));
        locations.add(new Location("", "Waropen", ""));
        locations.add(new Location("", "Buol", ""));
        locations.add(new Location("", "Boyolali", ""));
        locations.add(new Location("", "Banyuwangi", ""));
        locations.add(new Location("", "Aceh Jaya", ""));
        // Some names appear more than once; this Bogor follows an earlier entry of the same name.
        // Code that needs unique entries must filter the list itself.
        locations.add(new Location("", "Bogor", ""));
        locations.add(new Location("", "Cirebon", ""));
        locations.add(new Location("", "Cianjur", ""));
        locations.add(new Location("", "Jakarta Timur", ""));
        locations.add(new Location("", "Bekasi", ""));
        locations.add(new Location("", "Cilegon", ""));
        locations.add(new Location("", "Cilacap", ""));
        locations.add(new Location("", "Cimahi", ""));
        locations.add(new Location("", "Ciamis", ""));
        locations.add(new Location("", "Tangerang Selatan", ""));
        locations.add(new Location("", "Rejang Lebong", ""));
        locations.add(new Location("", " Donggala", ""));
        locations.add(new Location("", "Lingga", ""));
        locations.add(new Location("", "Humbang Hasundutan", ""));
        locations.add(new Location("", "Demak", ""));
        locations.add(new Location("", "Kepulauan Aru", ""));
        locations.add(new Location("", "Denpasar ", ""));
        locations.add(new Location("", "Depok", ""));
        locations.add(new Location("", "Dompu", ""));
        locations.add(new Location("", "Seram Bagian barat", ""));
        locations.add(new Location("", "Seram Bagian Timur", ""));
        locations.add(new Location("", "Dumai", ""));
        locations.add(new Location("", "Yalimo", ""));
        locations.add(new Location("", "Ende", ""));
        locations.add(new Location("", "Enrekang", ""));
        locations.add(new Location("", "Paniai", ""));
        locations.add(new Location("", "Tambrauw", ""));
        locations.add(new Location("", "Fak Fak", ""));
        locations.add(new Location("", "Pesawaran", ""));
        locations.add(new Location("", "Jakarta Barat", ""));
        locations.add(new Location("", "Gianyar", ""));
        locations.add(new Location("", "Lampung Tengah", ""));
        locations.add(new Location("", "Padang Lawas Utara", ""));
        locations.add(new Location("", "Gorontalo", ""));
        locations.add(new Location("", "Lombok Barat", ""));
        locations.add(new Location("", "Garut", ""));
        locations.add(new Location("", "Gresik", ""));
        locations.add(new Location("", "Nias", ""));
        locations.add(new Location("", "Gorontalo", ""));
        locations.add(new Location("", "Ogan Ilir", ""));
        locations.add(new Location("", "Indramayu", ""));
        locations.add(new Location("", "Puncak", ""));
        locations.add(new Location("", "Sungai Penuh ", ""));
        locations.add(new Location("", "Jayapura", ""));
        locations.add(new Location("", "Jombang", ""));
        locations.add(new Location("", "Kediri ", ""));
        locations.add(new Location("", "Mojokerto ", ""));
        locations.add(new Location("", "Halmahera Barat", ""));
        locations.add(new Location("", "Jambi", ""));
        locations.add(new Location("", "Jember", ""));
        locations.add(new Location("", "Jeneponto", ""));
        locations.add(new Location("", "Jepara", ""));
        locations.add(new Location("", "Aceh Besar", ""));
        locations.add(new Location("", "Ogan Komering Ilir", ""));
        locations.add(new Location("", "Bangka Selatan", ""));
        locations.add(new Location("", "Tolikara", ""));
        locations.add(new Location("", "Karo", ""));
        locations.add(new Location("", "Mamberamo Tengah", ""));
        locations.add(new Location("", "Kotabaru", ""));
        locations.add(new Location("", "Kendari", ""));
        locations.add(new Location("", "Kendal", ""));
        locations.add(new Location("", "Kediri", ""));
        locations.add(new Location("", "Kudus", ""));
        locations.add(new Location("", " Mappi", ""));
        locations.add(new Location("", "Timor Tengah Utara", ""));
        locations.add(new Location("", "Dogiyai", ""));
        locations.add(new Location("", "Hulu Sungai Selatan", ""));
        locations.add(new Location("", "Asahan", ""));
        locations.add(new Location("", "Pekalongan", ""));
        locations.add(new Location("", "Kolaka", ""));
        locations.add(new Location("", "Gunung Mas", ""));
        locations.add(new Location("", "Lampung Selatan", ""));
        locations.add(new Location("", "Alor", ""));
        locations.add(new Location("", "Kapuas", ""));
        locations.add(new Location("", "Klaten", ""));
        locations.add(new Location("", "Seruyan", ""));
        locations.add(new Location("", "Tanjung Jabung Barat", ""));
        locations.add(new Location("", "Kaimana", ""));
        locations.add(new Location("", "Kuningan", ""));
        locations.add(new Location("", "Blitar", ""));
        locations.add(new Location("", "Tanggamus", ""));
        locations.add(new Location("", "Kupang", ""));
        locations.add(new Location("", "Kepahiang", ""));
        locations.add(new Location("", "Labuhanbatu Selatan", ""));
        locations.add(new Location("", "Kepanjen", ""));
        locations.add(new Location("", "Karangasem", ""));
        locations.add(new Location("", "Aceh Tamiang", ""));
        locations.add(new Location("", "Karanganyar", ""));
        locations.add(new Location("", "Probolinggo", ""));
        locations.add(new Location("", "Bengkulu Tengah", ""));
        locations.add(new Location("", "Katingan", ""));
        locations.add(new Location("", "Kepulauan Seribu", ""));
        locations.add(new Location("", "Lampung Utara", ""));
        locations.add(new Location("", "Kotamobagu", ""));
        locations.add(new Location("", "Aceh Tenggara", ""));
        locations.add(new Location("", "Ketapang", ""));
        locations.add(new Location("", "Gorontalo Utara", ""));
        locations.add(new Location("", "Karawang", ""));
        locations.add(new Location("", "Jakarta Selatan", ""));
        locations.add(new Location("", "Nduga", ""));
        locations.add(new Location("", "Halmahera Selatan", ""));
        locations.add(new Location("", "Agam", ""));
        locations.add(new Location("", "Manggarai Barat", ""));
        locations.add(new Location("", "Deli serdang", ""));
        locations.add(new Location("", "Pasaman", ""));
        locations.add(new Location("", "Aceh Timur", ""));
        locations.add(new Location("", "Nias Barat", ""));
        locations.add(new Location("", "Lahat", ""));
        locations.add(new Location("", "Lampung Barat", ""));
        locations.add(new Location("", "Lubuk Linggau", ""));
        locations.add(new Location("", "Bolaang Mongondow", ""));
        locations.add(new Location("", "Kolaka Utara", ""));
        locations.add(new Location("", "Lamongan", ""));
        locations.add(new Location("", "Lumajang", ""));
        locations.add(new Location("", "Batu Bara", ""));
        locations.add(new Location("", "Flores Timur", ""));
        locations.add(new Location("", "Aceh Utara", ""));
        locations.add(new Location("", "Lhokseumawe", ""));
        locations.add(new Location("", "Nias Utara", ""));
        locations.add(new Location("", "Banggai", ""));
        locations.add(new Location("", "Lembata", ""));
        locations.add(new Location("", "Tual", ""));
        locations.add(new Location("", "Halmahera Timur", ""));
        locations.add(new Location("", "Madiun", ""));
        locations.add(new Location("", "Tana Toraja", ""));
        locations.add(new Location("", "Mamuju", ""));
        locations.add(new Location("", "Pahuwato", ""));
        locations.add(new Location("", "Batanghari", ""));
        locations.add(new Location("", "Aceh Barat", ""));
        locations.add(new Location("", "Nagekeo", ""));
        locations.add(new Location("", "Medan", ""));
        locations.add(new Location("", "Metro", ""));
        locations.add(new Location("", "Magelang", ""));
        locations.add(new Location("", "Kepulauan Talaud", ""));
        locations.add(new Location("", "Belitung Timur", ""));
        locations.add(new Location("", "Magetan", ""));
        locations.add(new Location("", "Badung", ""));
        locations.add(new Location("", "Mojokerto", ""));
        locations.add(new Location("", "Majalengka", ""));
        locations.add(new Location("", "Majene", ""));
        locations.add(new Location("", "Madiun", ""));
        locations.add(new Location("", "Muko Muko", ""));
        locations.add(new Location("", "Makasar", ""));
        locations.add(new Location("", "Musi Rawas", ""));
        locations.add(new Location("", "Malang", ""));
        locations.add(new Location("", "Luwu Timur", ""));
        locations.add(new Location("", "Malinau", ""));
        locations.add(new Location("", "Sikka", ""));
        locations.add(new Location("", "Bengkulu Selatan", ""));
        locations.add(new Location("", "Manado", ""));
        locations.add(new Location("", "Manokwari", ""));
        locations.add(new Location("", "Oku Timur", ""));
        locations.add(new Location("", "Pontianak", ""));
        locations.add(new Location("", "Bungo", ""));
        locations.add(new Location("", "Oku Selatan", ""));
        locations.add(new Location("", "Muara Enim", ""));
        locations.add(new Location("", "Barito Kuala", ""));
        locations.add(new Location("", "Sijunjung", ""));
        locations.add(new Location("", "Merauke", ""));
        locations.add(new Location("", "Pidie Jaya", ""));
        locations.add(new Location("", "Maros", ""));
        locations.add(new Location("", "Tebo", ""));
        locations.add(new Location("", "Luwu Utara", ""));
        locations.add(new Location("", "Maluku Tengah", ""));
        locations.add(new Location("", "Mesuji", ""));
        locations.add(new Location("", "Tanjung Jabung Timur", ""));
        locations.add(new Location("", "Bangka Barat", ""));
        locations.add(new Location("", "Banjar", ""));
        locations.add(new Location("", "Mataram", ""));
        locations.add(new Location("", "Pulau Morotai", ""));
        locations.add(new Location("", "Barito Utara", ""));
        locations.add(new Location("", "Puncak Jaya", ""));
        locations.add(new Location("", "Nabire", ""));
        locations.add(new Location("", "Landak", ""));
        locations.add(new Location("", "Jembrana", ""));
        locations.add(new Location("", "Ngawi", ""));
        locations.add(new Location("", "Nganjuk", ""));
        locations.add(new Location("", "Buru", ""));
        locations.add(new Location("", "Buru Selatan", ""));
        locations.add(new Location("", "Nunukan", ""));
        locations.add(new Location("", "Bandung Barat", ""));
        locations.add(new Location("", "Kupang", ""));
        locations.add(new Location("", "Pegunungan Bintang", ""));
        locations.add(new Location("", "Jayapura", ""));
        locations.add(new Location("", "Padang", ""));
        locations.add(new Location("", "Palu", ""));
        locations.add(new Location("", "Purbalingga", ""));
        locations.add(new Location("", "Probolinggo", ""));
        locations.add(new Location("", "Prabumulih", ""));
        locations.add(new Location("", "Pekanbaru", ""));
        locations.add(new Location("", "Kotawaringin Barat", ""));
        locations.add(new Location("", "Pacitan", ""));
        locations.add(new Location("", "Solok Selatan", ""));
        locations.add(new Location("", "Pandeglang", ""));
        locations.add(new Location("", "Padang Panjang", ""));
        locations.add(new Location("", "Pagar Alam", ""));
        locations.add(new Location("", "Pangkal Pinang", ""));
        locations.add(new Location("", "Pinrang", ""));
        locations.add(new Location("", "Banyuasin", ""));
        locations.add(new Location("", "Pangkajene Kepulauan", ""));
        locations.add(new Location("", "Pelalawan", ""));
        locations.add(new Location("", "Pekalongan", ""));
        locations.add(new Location("", "Mamuju Utara", ""));
        locations.add(new Location("", "Palembang", ""));
        locations.add(new Location("", "Tanah Laut", ""));
        locations.add(new Location("", "Dharmasraya", ""));
        locations.add(new Location("", "Palangkaraya", ""));
        locations.add(new Location("", "Luwu", ""));
        locations.add(new Location("", "Polewali Mandar", ""));
        locations.add(new Location("", "Pamekasan", ""));
        locations.add(new Location("", "Pemalang", ""));
        locations.add(new Location("", "Pariaman", ""));
        locations.add(new Location("", "Simalungun", ""));
        locations.add(new Location("", "Ponorogo", ""));
        locations.add(new Location("", "Penajam Paser Utara", ""));
        locations.add(new Location("", "Padang Pariaman", ""));
        locations.add(new Location("", "Pesisir Selatan", ""));
        locations.add(new Location("", "Pulang pisau", ""));
        locations.add(new Location("", "Murung Raya", ""));
        locations.add(new Location("", "Pare Pare", ""));
        locations.add(new Location("", "Parigi Moutong", ""));
        locations.add(new Location("", "Balangan", ""));
        locations.add(new Location("", "Rokan Hulu", ""));
        locations.add(new Location("", "Samosir", ""));
        locations.add(new Location("", "Pringsewu", ""));
        locations.add(new Location("", "Pasuruan", ""));
        locations.add(new Location("", "Poso", ""));
        locations.add(new Location("", "Tapanuli Selatan", ""));
        locations.add(new Location("", "Pasuruan", ""));
        locations.add(new Location("", "Buton", ""));
        locations.add(new Location("", "Pati", ""));
        locations.add(new Location("", "Pontianak", ""));
        locations.add(new Location("", "Kapuas Hulu", ""));
        locations.add(new Location("", "Grobogan", ""));
        locations.add(new Location("", "Purwakarta", ""));
        locations.add(new Location("", "Purworejo", ""));
        locations.add(new Location("", "Lombok Tengah", ""));
        locations.add(new Location("", "Mandailing Natal", ""));
        locations.add(new Location("", "Payakumbuh", ""));
        locations.add(new Location("", "Natuna", ""));
        locations.add(new Location("", "Labuhanbatu", ""));
        locations.add(new Location("", "Teluk Wondama", ""));
        locations.add(new Location("", "Rembang", ""));
        locations.add(new Location("", "Lamandau", ""));
        locations.add(new Location("", "Indragiri Hulu", ""));
        locations.add(new Location("", "Lebak", ""));
        locations.add(new Location("", "Bombana", ""));
        locations.add(new Location("", "Tapin", ""));
        locations.add(new Location("", "Manggarai", ""));
        locations.add(new Location("", "Minahasa Tenggara", ""));
        locations.add(new Location("", "Toraja Utara", ""));
        locations.add(new Location("", "Sabang", ""));
        locations.add(new Location("", "Sanggau", ""));
        locations.add(new Location("", "Siak", ""));
        locations.add(new Location("", "Pakpak Bharat", ""));
        locations.add(new Location("", "Sibu Raijua", ""));
        locations.add(new Location("", "Tapanuli Tengah", ""));
        locations.add(new Location("", "Padang Lawas", ""));
        locations.add(new Location("", "Sukabumi", ""));
        locations.add(new Location("", "Cirebon", ""));
        locations.add(new Location("", "Sambas", ""));
        locations.add(new Location("", "Sumbawa", ""));
        locations.add(new Location("", "Surabaya", ""));
        locations.add(new Location("", "Sidoarjo", ""));
        locations.add(new Location("", "Dairi", ""));
        locations.add(new Location("", "Lampung Timur", ""));
        locations.add(new Location("", "Sidenreng Rappang", ""));
        locations.add(new Location("", "Kutai barat", ""));
        locations.add(new Location("", "Sedakau", ""));
        locations.add(new Location("", "Lombok Timur", ""));
        locations.add(new Location("", "Sigi", ""));
        locations.add(new Location("", "Pidie", ""));
        locations.add(new Location("", "Bangka", ""));
        locations.add(new Location("", "Gowa", ""));
        locations.add(new Location("", "Sragen", ""));
        locations.add(new Location("", "Intan Jaya", ""));
        locations.add(new Location("", "Buleleng", ""));
        locations.add(new Location("", "Kutai Timur", ""));
        locations.add(new Location("", "Situbondo", ""));
        locations.add(new Location("", "Sukabumi", ""));
        locations.add(new Location("", "Kayong Utara", ""));
        locations.add(new Location("", "Wajo", ""));
        locations.add(new Location("", "Sukoharjo", ""));
        locations.add(new Location("", "Aceh Singkil", ""));
        locations.add(new Location("", "Nagan Raya", ""));
        locations.add(new Location("", "Banggai Kepulauan", ""));
        locations.add(new Location("", "Sukamara", ""));
        locations.add(new Location("", "Surakarta", ""));
        locations.add(new Location("", "Singkawang", ""));
        locations.add(new Location("", "Musi Banyuasin", ""));
        locations.add(new Location("", "Solok", ""));
        locations.add(new Location("", "Salatiga", ""));
        locations.add(new Location("", "Tegal", ""));
        locations.add(new Location("", "Sumedang", ""));
        locations.add(new Location("", "Semarang", ""));
        locations.add(new Location("", "Yahukimo", ""));
        locations.add(new Location("", "Sarmi", ""));
        locations.add(new Location("", "Maluku Tenggara Barat", ""));
        locations.add(new Location("", "Sleman", ""));
        locations.add(new Location("", "Samarinda", ""));
        locations.add(new Location("", "Palopo", ""));
        locations.add(new Location("", "Simeulue", ""));
        locations.add(new Location("", "Subang", ""));
        locations.add(new Location("", "Sinjai", ""));
        locations.add(new Location("", "Kepulauan Sula", ""));
        locations.add(new Location("", "Muaro Jambi", ""));
        locations.add(new Location("", "Timor Tengah Selatan", ""));
        locations.add(new Location("", "Sorong", ""));
        locations.add(new Location("", "Tasikmalaya", ""));
        locations.add(new Location("", "Pasaman Barat", ""));
        locations.add(new Location("", "Sampang", ""));
        locations.add(new Location("", "Kerinci", ""));
        locations.add(new Location("", "Kotawaringin Timur", ""));
        locations.add(new Location("", "Serang", ""));
        locations.add(new Location("", "Serdang Bedagai", ""));
        locations.add(new Location("", "Lima Puluh Kota", ""));
        locations.add(new Location("", "Sorolangun", ""));
        locations.add(new Location("", "Klungkung", ""));
        locations.add(new Location("", "Kepulauan Yapen", ""));
        locations.add(new Location("", "Supiori", ""));
        locations.add(new Location("", "Kubu Raya", ""));
        locations.add(new Location("", "Langkat", ""));
        locations.add(new Location("", "Sintang", ""));
        locations.add(new Location("", "Bener Meriah", ""));
        locations.add(new Location("", "Gunungsitoli", ""));
        locations.add(new Location("", "Pematangsiantar", ""));
        locations.add(new Location("", "Padang Sidempuan", ""));
        locations.add(new Location("", "Sibolga", ""));
        locations.add(new Location("", "Subulussalam", ""));
        locations.add(new Location("", "Sawahlunto", ""));
        locations.add(new Location("", "Bone bolango", ""));
        locations.add(new Location("", "Tabanan", ""));
        locations.add(new Location("", "Sumba Barat Daya", ""));
        locations.add(new Location("", "Tarakan", ""));
        locations.add(new Location("", "Seluma", ""));
        locations.add(new Location("", "Empat lawang", ""));
        locations.add(new Location("", "Indragiri Hilir", ""));
        locations.add(new Location("", "Karimun", ""));
        locations.add(new Location("", "Bangka Selatan", ""));
        locations.add(new Location("", "Tuban", ""));
        locations.add(new Location("", "Tebing Tinggi", ""));
        locations.add(new Location("", "Belitung", ""));
        locations.add(new Location("", "Tana Kidung", ""));
        locations.add(new Location("", "Tidore", ""));
        locations.add(new Location("", "Tegal", ""));
        locations.add(new Location("", "Tangerang", ""));
        locations.add(new Location("", "Paser", ""));
        locations.add(new Location("", "Kepulauan Sangihe", ""));
        locations.add(new Location("", "Dieyai", ""));
        locations.add(new Location("", "Mimika", ""));
        locations.add(new Location("", "Tanjung Balai", ""));
        locations.add(new Location("", "Tabalong", ""));
        locations.add(new Location("", "Lombok Utara", ""));
        locations.add(new Location("", "Jakarta Utara", ""));
        locations.add(new Location("", "Bulungan", ""));
        locations.add(new Location("", "Takalar", ""));
        locations.add(new Location("", "Aceh Tengah", ""));
        locations.add(new Location("", "Maluku Barat Daya", ""));
        locations.add(new Location("", "Nias Selatan", ""));
        locations.add(new Location("", "Tulungagung", ""));
        locations.add(new Location("", "Toli Toli", ""));
        locations.add(new Location("", "Kuantan Singingi", ""));
        locations.add(new Location("", "Sumbawa Barat", ""));
        locations.add(new Location("", "Sorong Selatan", ""));
        locations.add(new Location("", "Temanggung", ""));
        locations.add(new Location("", "Tomohon", ""));
        locations.add(new Location("", "Barito Timur", ""));
        locations.add(new Location("", "Boven Digoel", ""));
        locations.add(new Location("", "Boalemo", ""));
        locations.add(new Location("", "Jakarta Pusat", ""));
        locations.add(new Location("", "Tangerang", ""));
        locations.add(new Location("", "Minahasa", ""));
        locations.add(new Location("", "Berau", ""));
        locations.add(new Location("", "Halmahera Utara", ""));
        locations.add(new Location("", "Lanny Jaya", ""));
        locations.add(new Location("", "Tanjung Pinang", ""));
        locations.add(new Location("", "Kepulauan Mentawai", ""));
        locations.add(new Location("", "Kutai Kertanegara", ""));
        locations.add(new Location("", "Trenggalek", ""));
        locations.add(new Location("", "Kepulauan Anambas", ""));
        locations.add(new Location("", "Tasikmalaya", ""));
        locations.add(new Location("", "Ternate", ""));
        locations.add(new Location("", "Kepulauan Meranti", ""));
        locations.add(new Location("", "Aceh Selatan", ""));
        locations.add(new Location("", "Lebong", ""));
        locations.add(new Location("", "Maluku Tenggara", ""));
        locations.add(new Location("", "Tulang bawang Barat", ""));
        locations.add(new Location("", "Rokan Hilir", ""));
        locations.add(new Location("", "Konawe", ""));
        locations.add(new Location("", "Semarang", ""));
        locations.add(new Location("", "Jayawijaya", ""));
        locations.add(new Location("", "Raja Ampat", ""));
        locations.add(new Location("", "Kulon Progo", ""));
        locations.add(new Location("", "Sumba Tengah", ""));
        locations.add(new Location("", "Halmahera Tengah", ""));
        locations.add(new Location("", "Konawe Utara", ""));
        locations.add(new Location("", "Sumba Timur", ""));
        locations.add(new Location("", "Wakatobi", ""));
        locations.add(new Location("", "Bima", ""));
        locations.add(new Location("", "Sumba Barat", ""));
        locations.add(new Location("", "Wonogiri", ""));
        locations.add(new Location("", "Gunung Kidul", ""));
        locations.add(new Location("", "Sopeng", ""));
        locations.add(new Location("", "Keerom", ""));
        locations.add(new Location("", "Wonosobo", ""));
        // Entries are in no strict alphabetical order, so a sorted picker must sort the list
        // itself.
        locations.add(new Location("", "Yogyakarta", ""));

        // The list is returned without deduplication or sorting, in insertion order.
        return locations;
    }

    /**
     * Builds a new fixed list of province names, again with only the middle Location argument set
     * and the other two empty. Like getCities, it is independent of stored preferences.
     */
    public static ArrayList<Location> getProvincies() {
        ArrayList<Location> locations = new ArrayList<>();

        // Capitalisation varies across entries (for example "Jawa barat" next to "Jawa Timur"), so
        // compare ignoring case when matching these names.
        locations.add(new Location("", "Nanggroe Aceh Darussalam", ""));
        locations.add(new Location("", "Bali", ""));
        locations.add(new Location("", "Bangka Belitung", ""));
        locations.add(new Location("", "Bengkulu", ""));
        locations.add(new Location("", "Banten", ""));
        locations.add(new Location("", "Gorontalo", ""));
        locations.add(new Location("", "Jambi", ""));
        locations.add(new Location("", "Jawa barat", ""));
        locations.add(new Location("", "Jawa Timur", ""));
        locations.add(new Location("", "DKI Jakarta", ""));
        locations.add(new Location("", "Jawa Tengah", ""));
        locations.add(new Location("", "Kalimantan Barat", ""));
        locations.add(new Location("", "Kalimantan Timur", ""));
        locations.add(new Location("", "Kepulauan Riau", ""));
        locations.add(new Location("", "Kalimantan Selatan", ""));
        locations.add(new Location("", "Kalimantan Tengah", ""));
        locations.add(new Location("", "Kalimantan Utara", ""));
        locations.add(new Location("", "Lampung", ""));
        locations.add(new Location("", "Maluku", ""));
        locations.add(new Location("", "Maluku Utara", ""));
        locations.add(new Location("", "Nusa Tenggara Barat", ""));
        locations.add(new Location("", "Nusa Tenggara Timur", ""));
        locations.add(new Location("", "Papua", ""));
        locations.add(new Location("", "Papua barat", ""));
        locations.add(new Location("", "Riau", ""));
        locations.add(new Location("", "Sulawesi utara", ""));
        locations.add(new Location("", "Sumatera Barat", ""));
        locations.add(new Location("", "Sulawesi Tenggara", ""));
        locations.add(new Location("", "Sulawesi Selatan", ""));
        locations.add(new Location("", "Sulawesi Barat", ""));
        locations.add(new Location("", "Sumatera Selatan", ""));
        locations.add(new Location("", "Sulawesi tengah", ""));
        locations.add(new Location("", "Sumatera Utara", ""));
        // This last entry carries a parenthesised abbreviation in its name, so an exact comparison
        // must include that suffix.
        locations.add(new Location("", "Daerah Istimewa Yogyakarta (DIY)", ""));

        // Returned in insertion order, which is not strictly alphabetical.
        return locations;
    }
}
