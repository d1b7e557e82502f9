/*
 * Stand-in for the app's server, which can't be had: a small working server for the API the app
 * calls (see README), under /mobile/ on 127.0.0.1. It keeps its state in memory: accounts,
 * sessions, orders, points and messages per user, and starts with a small data set of its own
 * (locations, cars with a number of units, a placeholder picture). Every answer is computed from
 * that state and the request. Requests are handled one at a time, on the server's own thread.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BookingServer {

	private static final String[][] LOCATIONS = {
		{"JKT", "Jakarta", "-6.2088,106.8456"},
		{"BDG", "Bandung", "-6.9175,107.6191"},
		{"SBY", "Surabaya", "-7.2575,112.7521"},
		{"DPS", "Denpasar", "-8.6705,115.2126"},
	};

	private record Car(int id, String location, String name, String transmition, int capacity, String baggage,
			String vendor, String brandId, String brandTypeId, String rentalId, int units, int price12, int price24,
			boolean promo, String policy) {}

	private static final List<Car> CARS = List.of(
		new Car(1, "JKT", "Toyota Avanza", "Manual", 7, "2 koper", "Jaya Rent", "1", "11", "101", 3, 250000, 400000,
				false, "Harga termasuk sopir dan BBM dalam kota. Tol dan parkir ditanggung penyewa."),
		new Car(2, "JKT", "Honda Jazz", "Automatic", 5, "1 koper", "Jaya Rent", "2", "21", "101", 2, 0, 350000,
				true, ""),
		new Car(3, "JKT", "Toyota Alphard", "Automatic", 7, "3 koper", "Metro Trans", "1", "12", "102", 1, 900000, 1500000,
				false, "Pembatalan kurang dari 24 jam sebelum sewa tidak dapat dilayani."),
		new Car(4, "BDG", "Daihatsu Xenia", "Manual", 7, "2 koper", "Priangan Rent", "3", "31", "201", 2, 200000, 350000,
				true, "Harga belum termasuk biaya tol dan parkir."),
		new Car(5, "BDG", "Suzuki Ertiga", "Manual", 7, "2 koper", "Priangan Rent", "4", "41", "201", 1, 0, 380000,
				false, ""),
		new Car(6, "SBY", "Toyota Innova", "Manual", 7, "3 koper", "Suroboyo Trans", "1", "13", "301", 2, 300000, 500000,
				true, "Sopir bekerja paling lama 12 jam per hari."),
		new Car(7, "SBY", "Mitsubishi Pajero Sport", "Automatic", 7, "3 koper", "Suroboyo Trans", "5", "51", "301", 1, 0, 1200000,
				false, "Harga termasuk sopir, belum termasuk BBM."),
		new Car(8, "DPS", "Toyota Avanza", "Manual", 7, "2 koper", "Bali Dewata Rent", "1", "11", "401", 4, 250000, 400000,
				true, ""),
		new Car(9, "DPS", "Honda Brio", "Automatic", 5, "1 koper", "Bali Dewata Rent", "2", "22", "401", 2, 150000, 250000,
				false, "Sopir tersedia 12 jam per hari."));

	private static class Order {
		String invoice, email;
		Car car;
		long startDate, endDate, transactionDate, confirmationDate;
		int numOfCar, total, paymentStatus, transactionStatus;
	}

	private record Message(int id, String subject, String description, long date) {}

	private record Point(String invoice, long date, int point) {}

	/** The form keys an account takes from register and profileupdate. */
	private static final String[] PROFILE = {"name", "address", "city", "provincy", "phone", "mobile", "identity_number"};

	/** The calls that need a user: their email and sessionId must belong together. */
	private static final Set<String> USER_CALLS = Set.of("profile", "profileupdate", "updatePhotoProfile", "checkout",
			"transaction", "cancelTransaction", "unpaidInvoices", "confirmPayment", "point", "message");

	private static HttpServer server;
	private static byte[] png;
	private static final Map<String, Map<String, String>> accounts = new HashMap<>();
	private static final Map<String, String> sessions = new HashMap<>();
	private static final Map<String, Order> orders = new LinkedHashMap<>();
	private static final Map<String, List<Point>> points = new HashMap<>();
	private static final Map<String, List<Message>> messages = new HashMap<>();
	private static int invoiceSeq, messageSeq;
	private static final Random random = new Random();

	/** Starts the server on 127.0.0.1:port; later calls do nothing. */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			png = placeholderPng();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/mobile/", ex -> {
			try {
				handle(ex);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath().substring("/mobile/".length());
		if (path.equals("car.png")) {
			send(ex, "image/png", png);
			return;
		}
		Map<String, String> p = form(ex);
		Object answer;
		if (USER_CALLS.contains(path)) {
			String email = sessions.get(p.get("sessionId"));
			answer = email != null && email.equals(p.get("email"))
					? userCall(path, accounts.get(email), p)
					: result(0, "Sesi anda tidak berlaku, silahkan login kembali.");
		} else {
			answer = publicCall(path, p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/mobile/car.png");
		}
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		} else {
			send(ex, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
		}
	}

	private static Object publicCall(String path, Map<String, String> p, String image) throws JSONException {
		switch (path) {
			case "locations2": {
				JSONArray arr = new JSONArray();
				for (String[] l : LOCATIONS) {
					arr.put(new JSONObject().put("code", l[0]).put("loc", l[1]).put("pos", l[2]));
				}
				return arr;
			}
			case "search":
			case "promo": {
				long start = Long.parseLong(p.get("startDate")), end = Long.parseLong(p.get("endDate"));
				int n = Integer.parseInt(p.get("numberOfCars"));
				JSONArray arr = new JSONArray();
				for (Car c : CARS) {
					if (c.location().equals(p.get("location")) && (c.promo() || path.equals("search"))
							&& freeUnits(c, start, end) >= n) {
						arr.put(new JSONObject().put("id", c.id()).put("name", c.name()).put("image", image)
								.put("transmition", c.transmition()).put("capacity", c.capacity())
								.put("price12", c.price12()).put("price24", c.price24()).put("vendor", c.vendor())
								.put("baggage", c.baggage()).put("brandId", c.brandId()).put("brandTypeId", c.brandTypeId())
								.put("rentalId", c.rentalId()).put("policy", c.policy()).put("promo", c.promo()));
					}
				}
				return arr;
			}
			case "register": {
				String email = p.getOrDefault("email", "");
				if (email.isEmpty()) {
					return result(0, "Email harus diisi.");
				}
				if (accounts.containsKey(email)) {
					return result(0, "Email " + email + " sudah terdaftar.");
				}
				Map<String, String> acc = new HashMap<>();
				acc.put("email", email);
				for (String k : PROFILE) {
					acc.put(k, p.getOrDefault(k, ""));
				}
				acc.put("group", "member");
				acc.put("password", password());
				accounts.put(email, acc);
				write(email, "Selamat datang", "Terima kasih telah mendaftar, " + acc.get("name") + ". Selamat menyewa mobil bersama kami.");
				return copy(result(1, "Registrasi berhasil. Password anda: " + acc.get("password")), acc,
						"email", "address", "city", "provincy", "mobile", "phone", "group").put("sessionId", newSession(email));
			}
			case "login": {
				Map<String, String> acc = accounts.get(p.get("email"));
				if (acc == null || !acc.get("password").equals(p.get("password"))) {
					return result(0, "Email atau password salah.");
				}
				return copy(result(1, "Login berhasil."), acc,
						"email", "name", "address", "city", "provincy", "mobile", "phone", "group")
						.put("sessionId", newSession(acc.get("email")));
			}
			default:
				return null;
		}
	}

	private static JSONObject userCall(String path, Map<String, String> acc, Map<String, String> p) throws JSONException {
		String email = acc.get("email");
		switch (path) {
			case "profile":
				return copy(new JSONObject().put("result", 1), acc,
						"email", "name", "address", "city", "provincy", "identity_number", "phone", "mobile", "group");
			case "profileupdate":
				for (String k : PROFILE) {
					acc.put(k, p.getOrDefault(k, ""));
				}
				return copy(result(1, "Profil berhasil diperbarui."), acc,
						"email", "name", "address", "city", "provincy", "mobile", "phone", "group");
			case "updatePhotoProfile":
				acc.put("photo", p.get("pict"));
				return result(1, "Foto profil berhasil diperbarui.");
			case "checkout":
				return checkout(email, p);
			case "transaction": {
				JSONArray arr = new JSONArray();
				for (Order o : orders.values()) {
					if (o.email.equals(email)) {
						arr.put(new JSONObject().put("invoice_number", o.invoice).put("unit_car", o.car.name() + " x " + o.numOfCar)
								.put("transaction_date", date(o.transactionDate))
								.put("confirmation_date", o.confirmationDate == 0 ? JSONObject.NULL : date(o.confirmationDate))
								.put("total", o.total).put("payment_status", o.paymentStatus)
								.put("transaction_status", o.transactionStatus));
					}
				}
				return new JSONObject().put("result", 1).put("transactions", arr);
			}
			case "cancelTransaction": {
				Order o = orders.get(p.get("invoiceNumber"));
				if (o == null || !o.email.equals(email) || (o.transactionStatus != 0 && o.transactionStatus != 3)) {
					return result(0, "Transaksi " + p.get("invoiceNumber") + " tidak dapat dibatalkan.");
				}
				o.transactionStatus = 4;
				write(email, "Pembatalan " + o.invoice, "Pesanan " + o.invoice + " (" + o.car.name() + " x " + o.numOfCar + ") telah dibatalkan.");
				return result(1, "Transaksi " + o.invoice + " telah dibatalkan.");
			}
			case "unpaidInvoices": {
				JSONArray arr = new JSONArray();
				for (Order o : orders.values()) {
					if (o.email.equals(email) && o.paymentStatus == 0 && o.transactionStatus != 4) {
						arr.put(new JSONObject().put("invoice_number", o.invoice).put("total", o.total));
					}
				}
				return new JSONObject().put("result", 1).put("invoices", arr);
			}
			case "confirmPayment": {
				Order o = orders.get(p.get("invoiceNumber"));
				if (o == null || !o.email.equals(email)) {
					return result(0, "Invoice " + p.get("invoiceNumber") + " tidak ditemukan.");
				}
				if (o.paymentStatus != 0 || o.transactionStatus == 4) {
					return result(0, "Invoice " + o.invoice + (o.transactionStatus == 4 ? " sudah dibatalkan." : " sudah dibayar."));
				}
				o.paymentStatus = 2;
				o.confirmationDate = System.currentTimeMillis();
				points.computeIfAbsent(email, k -> new ArrayList<>()).add(new Point(o.invoice, o.confirmationDate, o.total / 10000));
				write(email, "Konfirmasi pembayaran " + o.invoice, "Konfirmasi pembayaran " + money(o.total) + " dari "
						+ p.get("accountName") + " (" + p.get("bank") + ") untuk " + o.invoice + " telah kami terima dan sedang diproses.");
				return result(1, "Konfirmasi pembayaran untuk " + o.invoice + " telah kami terima dan sedang diproses.");
			}
			case "point": {
				JSONArray arr = new JSONArray();
				for (Point pt : points.getOrDefault(email, List.of())) {
					arr.put(new JSONObject().put("invoice_number", pt.invoice()).put("date", date(pt.date())).put("point", pt.point()));
				}
				return new JSONObject().put("result", 1).put("points", arr).put("total", totalPoints(email));
			}
			case "message": {
				JSONArray arr = new JSONArray();
				List<Message> list = messages.getOrDefault(email, List.of());
				for (Message m : list) {
					arr.put(new JSONObject().put("id", m.id()).put("subject", m.subject())
							.put("description", m.description()).put("date", date(m.date())));
				}
				return new JSONObject().put("result", 1).put("messages", arr).put("total", totalPoints(email));
			}
			default:
				return null;
		}
	}

	private static JSONObject checkout(String email, Map<String, String> p) throws JSONException {
		Car car = null;
		for (Car c : CARS) {
			if (c.brandId().equals(p.get("brandId")) && c.brandTypeId().equals(p.get("brandTypeId"))
					&& c.rentalId().equals(p.get("rentalId"))) {
				car = c;
			}
		}
		long start = Long.parseLong(p.get("startDate")), end = Long.parseLong(p.get("endDate"));
		int n = Integer.parseInt(p.get("numOfCar"));
		if (car == null || freeUnits(car, start, end) < n) {
			return result(0, "Maaf, mobil tidak tersedia sebanyak " + n + " unit pada waktu tersebut.");
		}
		Order o = new Order();
		o.invoice = "INV" + (1000 + ++invoiceSeq);
		o.email = email;
		o.car = car;
		o.startDate = start;
		o.endDate = end;
		o.numOfCar = n;
		o.total = total(car, start, end, n);
		o.transactionDate = System.currentTimeMillis();
		orders.put(o.invoice, o);
		write(email, "Pesanan " + o.invoice, "Pesanan " + o.invoice + ": " + car.name() + " x " + n + " dari " + date(start)
				+ " sampai " + date(end) + ". Total " + money(o.total) + ", silahkan lakukan pembayaran.");
		return result(1, "Pesanan anda tercatat dengan nomor invoice " + o.invoice + ". Silahkan lakukan pembayaran sebesar "
				+ money(o.total) + ".");
	}

	/** The total as PaymentActivity shows it: up to 12 hours the 12-hour price (the 24-hour one if there is none), else every started day at the 24-hour price. */
	private static int total(Car car, long start, long end, int qty) {
		long seconds = (end - start) / 1000;
		int jam = (int) Math.ceil(seconds / 3600f);
		int hari = (int) Math.ceil(jam / 24f);
		if (jam <= 12) {
			return (car.price12() == 0 ? car.price24() : car.price12()) * qty;
		}
		return car.price24() * qty * hari;
	}

	/** The car's units that no order still standing (not cancelled) takes during [start, end). */
	private static int freeUnits(Car car, long start, long end) {
		int free = car.units();
		for (Order o : orders.values()) {
			if (o.car == car && o.transactionStatus != 4 && o.startDate < end && start < o.endDate) {
				free -= o.numOfCar;
			}
		}
		return free;
	}

	/** The user's point total: what "point" and "message" both answer under "total". */
	private static int totalPoints(String email) {
		return points.getOrDefault(email, List.of()).stream().mapToInt(Point::point).sum();
	}

	private static void write(String email, String subject, String description) {
		messages.computeIfAbsent(email, k -> new ArrayList<>())
				.add(new Message(++messageSeq, subject, description, System.currentTimeMillis()));
	}

	private static String newSession(String email) {
		String id = UUID.randomUUID().toString();
		sessions.put(id, email);
		return id;
	}

	private static String password() {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			s.append(chars.charAt(random.nextInt(chars.length())));
		}
		return s.toString();
	}

	private static JSONObject result(int result, String message) throws JSONException {
		return new JSONObject().put("result", result).put("message", message);
	}

	private static JSONObject copy(JSONObject o, Map<String, String> acc, String... keys) throws JSONException {
		for (String k : keys) {
			o.put(k, acc.get(k));
		}
		return o;
	}

	private static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String money(int amount) {
		return "Rp. " + String.format("%,d", amount).replace(',', '.');
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 320x200 picture of one colour, served for every car's "image". */
	private static byte[] placeholderPng() throws IOException {
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, 0x4A7FB5);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
