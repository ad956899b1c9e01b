// Stand-in for the app's REST backend (http://203.0.113.10/api/v1/), Google Places autocomplete and the Google static map image:
// a small working HTTP server on localhost, with its catalogue and seeded user in data.json and all changes kept in memory.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

	private static final String API = "/api/v1/";
	private static final long OTP_LIFETIME_MS = 10 * 60 * 1000;

	private record Otp(String code, String purpose, long expires) {}

	private final SecureRandom random = new SecureRandom();
	private final JSONObject db;
	private final Map<String, JSONObject> models = new HashMap<>(), services = new HashMap<>(), centres = new HashMap<>(), localities = new HashMap<>();
	private final Map<String, Otp> otps = new HashMap<>();
	private final Map<String, String> lastOtps = new HashMap<>();
	private final byte[] mapPng;
	private HttpServer server;
	private ExecutorService pool;

	private BackendServer() throws IOException, JSONException {
		try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
			if (in == null) throw new IOException("data.json is not on the class path next to BackendServer.class");
			db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (JSONObject type : objects(db.getJSONArray("vehicle_types"))) {
			for (JSONObject brand : objects(type.getJSONArray("brands")))
				for (JSONObject model : objects(brand.getJSONArray("models")))
					models.put(model.getString("id"), model.put("brand_name", brand.getString("name")).put("brand_id", brand.getInt("id")));
			for (JSONObject category : objects(type.getJSONArray("service_categories")))
				for (JSONObject service : objects(category.getJSONArray("services")))
					services.put(service.getString("id"), service);
		}
		for (JSONObject c : objects(db.getJSONArray("service_centers"))) centres.put(c.getString("id"), c);
		for (JSONObject l : objects(db.getJSONArray("localities"))) localities.put(l.getString("id"), l);
		BufferedImage image = new BufferedImage(290, 160, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xB5D29E));
		g.fillRect(0, 0, 290, 160);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		mapPng = png.toByteArray();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port). */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer();
			// Without TCP_NODELAY a reply on a kept-alive connection waits ~40 ms for the client's delayed ACK.
			if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true");
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			});
			s.server.setExecutor(s.pool);
			s.server.createContext("/", s::handle);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("data.json: " + e.getMessage(), e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The OTP last sent (written to the log) for this mobile, or null. */
	public synchronized String lastOtp(String mobile) {
		return lastOtps.get(mobile);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		String base = "http://127.0.0.1:" + s.port();
		System.out.println("Backend stand-in listening on " + base + " ; set these system properties:");
		System.out.println("-Dmotogear.api.url=" + base + API);
		System.out.println("-Dmotogear.places.url=" + base + "/maps/api/place/autocomplete/json?");
		System.out.println("-Dmotogear.maps.url=" + base + "/maps/api/staticmap");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
			byte[] out;
			if (path.equals("/maps/api/staticmap")) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
				// Every static map request gets this one plain-coloured 290 by 160 PNG, whatever
				// centre, zoom, size or markers its query names, and no key is checked, whereas
				// the Static Maps API draws the map those parameters describe.
				out = mapPng;
			} else {
				JSONObject reply;
				try {
					JSONObject json = body.isBlank() ? new JSONObject() : new JSONObject(body);
					reply = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), json, ex.getRequestHeaders().getFirst("X-Auth-Token"));
				} catch (JSONException | RuntimeException e) {
					e.printStackTrace();
					reply = new JSONObject().put("success", "error").put("errors", "Bad request: " + e);
				}
				ex.getResponseHeaders().set("Content-Type", "application/json");
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String first(Map<String, List<String>> q, String key) {
		List<String> v = q.get(key);
		return v == null || v.isEmpty() ? "" : v.get(0);
	}

	private synchronized JSONObject route(String method, String path, Map<String, List<String>> q, JSONObject body, String token) throws JSONException {
		// Places autocomplete is answered only from the localities in data.json, and any key
		// parameter is ignored, whereas the real service searches places everywhere and requires
		// an API key.
		if (path.equals("/maps/api/place/autocomplete/json")) return predictions(first(q, "input"));
		if (!path.startsWith(API)) return error("Not found: " + path);
		String p = path.substring(API.length());
		boolean post = method.equals("POST");
		switch (p) {
			case "auth/register": return register(body);
			case "auth/request_otp": return requestOtp(body.optString("mobile"), "activate");
			case "auth/request_otp_for_password": return requestOtp(body.optString("mobile"), "reset");
			case "auth/activate": return activate(body);
			case "auth/login": return login(body);
			case "auth/reset_password": return resetPassword(body);
			case "vehicle_types": return vehicleTypes(first(q, "include"));
			case "service_centers": return serviceCentres(q);
		}
		if (p.startsWith("service_centers/")) return serviceCentre(p.substring("service_centers/".length()), q);
		if (!p.equals("account") && !p.startsWith("account/")) return error("Not found: " + path);
		JSONObject user = null;
		for (JSONObject u : objects(db.getJSONArray("users")))
			if (token != null && !token.isEmpty() && token.equals(u.optString("api_token"))) user = u;
		boolean listing = !post && p.equals("account/appointments");
		if (user == null) return error("Unauthenticated.").put("data", listing ? new JSONArray() : new JSONObject());
		if (p.equals("account")) return post ? updateAccount(user, body) : ok(userJson(user, false));
		if (p.equals("account/home_appointments") && post) return bookAtHome(user, body);
		if (p.equals("account/appointments")) return post ? book(user, body) : appointments(user, first(q, "eligible_for_experience").equals("yes"));
		String[] parts = p.split("/");
		if (parts.length == 4 && post) {
			JSONObject a = appointment(user, parts[2]);
			if (a == null) return error("Appointment not found.").put("data", new JSONObject());
			if (parts[3].equals("update_status")) return updateStatus(a, body.optString("status"));
			if (parts[3].equals("experience")) return experience(a, body);
		}
		return error("Not found: " + path);
	}

	// ---- auth ----

	private JSONObject register(JSONObject b) throws JSONException {
		JSONObject errors = new JSONObject();
		String name = b.optString("name").trim(), email = b.optString("email").trim(), mobile = b.optString("mobile").trim(), password = b.optString("password");
		if (name.isEmpty()) errors.put("name", messages("The name field is required."));
		if (mobile.isEmpty()) errors.put("mobile", messages("The mobile field is required."));
		else if (userByMobile(mobile) != null) errors.put("mobile", messages("The mobile has already been taken."));
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.put("email", messages("The email must be a valid email address."));
		else if (!email.isEmpty() && userByLogin(email) != null) errors.put("email", messages("The email has already been taken."));
		if (password.isEmpty()) errors.put("password", messages("The password field is required."));
		else if (!password.equals(b.optString("password_confirmation"))) errors.put("password", messages("The password confirmation does not match."));
		if (errors.length() > 0) return error(errors);
		JSONObject user = new JSONObject().put("id", nextId("users")).put("name", name).put("email", email).put("mobile", mobile)
				.put("password", password).put("active", false).put("api_token", "").put("gcm_reg_id", b.optString("gcm_reg_id"));
		db.getJSONArray("users").put(user);
		return ok(userJson(user, false));
	}

	private JSONObject requestOtp(String mobile, String purpose) throws JSONException {
		if (userByMobile(mobile.trim()) == null) return error("This mobile number is not registered.");
		String code = fmt("%06d", random.nextInt(1_000_000));
		otps.put(mobile.trim(), new Otp(code, purpose, System.currentTimeMillis() + OTP_LIFETIME_MS));
		lastOtps.put(mobile.trim(), code);
		System.out.println("OTP for " + mobile.trim() + ": " + code);
		return ok(null);
	}

	private boolean useOtp(String mobile, String code, String purpose) {
		Otp otp = otps.get(mobile);
		if (otp == null || !otp.purpose().equals(purpose) || !otp.code().equals(code.trim()) || otp.expires() < System.currentTimeMillis()) return false;
		otps.remove(mobile);
		return true;
	}

	private JSONObject activate(JSONObject b) throws JSONException {
		String mobile = b.optString("mobile").trim();
		JSONObject user = userByMobile(mobile);
		if (user == null || !useOtp(mobile, b.optString("otp"), "activate")) return error("Invalid OTP.");
		user.put("active", true);
		if (user.optString("api_token").isEmpty()) user.put("api_token", newToken());
		return ok(userJson(user, true));
	}

	private JSONObject login(JSONObject b) throws JSONException {
		JSONObject user = userByLogin(b.optString("mobile").trim());
		if (user == null || !user.getString("password").equals(b.optString("password"))) return error("Wrong phone number or password.");
		if (!user.getBoolean("active")) return error("This account is not activated yet.");
		if (user.optString("api_token").isEmpty()) user.put("api_token", newToken());
		return ok(userJson(user, true));
	}

	private JSONObject resetPassword(JSONObject b) throws JSONException {
		String mobile = b.optString("mobile").trim(), password = b.optString("password");
		JSONObject user = userByMobile(mobile);
		if (user == null) return error("This mobile number is not registered.");
		if (password.isEmpty() || !password.equals(b.optString("password_confirmation"))) return error("The passwords are empty or do not match.");
		if (!useOtp(mobile, b.optString("otp"), "reset")) return error("Invalid OTP.");
		user.put("password", password);
		return ok(null);
	}

	private JSONObject updateAccount(JSONObject user, JSONObject b) throws JSONException {
		String name = b.optString("name").trim(), email = b.optString("email").trim();
		JSONObject other = email.isEmpty() ? null : userByLogin(email);
		if (name.isEmpty()) return error(new JSONObject().put("name", messages("The name field is required.")));
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(new JSONObject().put("email", messages("The email must be a valid email address.")));
		if (other != null && other != user) return error(new JSONObject().put("email", messages("The email has already been taken.")));
		user.put("name", name).put("email", email);
		return ok(userJson(user, false));
	}

	private JSONObject userByMobile(String mobile) throws JSONException {
		for (JSONObject u : objects(db.getJSONArray("users"))) if (!mobile.isEmpty() && u.getString("mobile").equals(mobile)) return u;
		return null;
	}

	/** The login field takes a mobile number or an email. */
	private JSONObject userByLogin(String login) throws JSONException {
		for (JSONObject u : objects(db.getJSONArray("users")))
			if (!login.isEmpty() && (u.getString("mobile").equals(login) || u.getString("email").equalsIgnoreCase(login))) return u;
		return null;
	}

	private static JSONObject userJson(JSONObject u, boolean withToken) throws JSONException {
		JSONObject o = new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name")).put("email", u.getString("email")).put("mobile", u.getString("mobile"));
		return withToken ? o.put("api_token", u.getString("api_token")) : o;
	}

	private String newToken() {
		byte[] b = new byte[20];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(fmt("%02x", x));
		return s.toString();
	}

	// ---- catalogue and service centres ----

	private JSONObject vehicleTypes(String include) throws JSONException {
		List<String> inc = Arrays.asList(include.split(","));
		boolean brands = inc.contains("vehicle_brands") || inc.contains("vehicle_brands.vehicle_models"), categories = inc.contains("service_categories") || inc.contains("service_categories.services");
		JSONArray out = new JSONArray();
		for (JSONObject t : objects(db.getJSONArray("vehicle_types"))) {
			JSONObject o = named(t);
			if (brands) {
				JSONArray list = new JSONArray();
				for (JSONObject b : objects(t.getJSONArray("brands"))) {
					JSONObject bo = named(b).put("type", b.getString("type"));
					if (inc.contains("vehicle_brands.vehicle_models")) bo.put("vehicle_models", named(b.getJSONArray("models")));
					list.put(bo);
				}
				o.put("vehicle_brands", wrap(list));
			}
			if (categories) {
				JSONArray list = new JSONArray();
				for (JSONObject c : objects(t.getJSONArray("service_categories"))) {
					JSONObject co = named(c);
					if (inc.contains("service_categories.services")) co.put("services", named(c.getJSONArray("services")));
					list.put(co);
				}
				o.put("service_categories", wrap(list));
			}
			out.put(o);
		}
		return ok(out);
	}

	private JSONObject serviceCentres(Map<String, List<String>> q) throws JSONException {
		double lat = number(first(q, "lat"), 0), lng = number(first(q, "lng"), 0), distance = number(first(q, "distance"), 10);
		JSONObject model = models.get(first(q, "model"));
		String brand = first(q, "brand");
		List<String> wanted = q.getOrDefault("services[]", List.of());
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : centres.values()) {
			double km = haversine(lat, lng, c.getDouble("lat"), c.getDouble("lng"));
			if (km > distance) continue;
			if (model != null && !serves(c, model.getString("brand_id"))) continue;
			if (!brand.isEmpty() && !brand.equals("null") && !serves(c, brand)) continue;
			double estimate = 0;
			for (String s : wanted) estimate += rate(c, model, s);
			if (Double.isNaN(estimate)) continue;
			JSONObject o = centreJson(c, model, first(q, "include")).put("estimate", fmt("%.2f", estimate)).put("distance", fmt("%.2f", km));
			found.add(o);
		}
		Comparator<JSONObject> order = Comparator.comparingDouble(o -> Double.parseDouble(o.optString(first(q, "sort").equals("price") ? "estimate" : "distance")));
		found.sort(order.thenComparingInt(o -> o.optInt("id")));
		int perPage = Math.max(1, (int) number(first(q, "per_page"), 20)), page = Math.max(1, (int) number(first(q, "page"), 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) data.put(found.get(i));
		JSONObject pagination = new JSONObject().put("total", found.size()).put("count", data.length()).put("per_page", perPage)
				.put("current_page", page).put("total_pages", Math.max(1, (found.size() + perPage - 1) / perPage));
		return ok(data).put("meta", new JSONObject().put("pagination", pagination));
	}

	private JSONObject serviceCentre(String id, Map<String, List<String>> q) throws JSONException {
		JSONObject c = centres.get(id);
		if (c == null) return error("Service center not found.").put("data", new JSONObject());
		return ok(centreJson(c, models.get(first(q, "model")), "rates," + first(q, "include")));
	}

	/** A centre's public fields; rates (for the model's segment, or all) and brands when included. */
	private JSONObject centreJson(JSONObject c, JSONObject model, String include) throws JSONException {
		JSONObject o = new JSONObject(c.toString());
		o.remove("brands");
		o.remove("rates");
		o.put("locality_name", localities.get(c.getString("locality_id")).getString("name")).put("rating", rating(c));
		List<String> inc = Arrays.asList(include.split(","));
		if (inc.contains("rates")) {
			JSONArray rates = new JSONArray();
			JSONObject bySegment = c.getJSONObject("rates");
			for (String segment : keys(bySegment)) {
				if (model != null && !model.getString("segment").equals(segment)) continue;
				JSONObject prices = bySegment.getJSONObject(segment);
				for (String sid : keys(prices))
					rates.put(new JSONObject().put("service_id", Integer.parseInt(sid)).put("name", services.get(sid).getString("name")).put("price", prices.getString(sid)).put("segment", segment));
			}
			o.put("rates", wrap(rates));
		}
		if (inc.contains("brands")) {
			JSONArray brands = new JSONArray();
			for (JSONObject m : models.values())
				if (serves(c, m.getString("brand_id")) && !contains(brands, m.getInt("brand_id")))
					brands.put(new JSONObject().put("id", m.getInt("brand_id")).put("name", m.getString("brand_name")));
			o.put("brands", wrap(brands));
		}
		return o;
	}

	private static boolean contains(JSONArray a, int id) throws JSONException {
		for (JSONObject o : objects(a)) if (o.getInt("id") == id) return true;
		return false;
	}

	private static boolean serves(JSONObject centre, String brandId) throws JSONException {
		JSONArray b = centre.getJSONArray("brands");
		for (int i = 0; i < b.length(); i++) if (b.getString(i).equals(brandId)) return true;
		return false;
	}

	/** The centre's price of a service for the model's segment (without a model: its cheapest segment); NaN if not offered. */
	private static double rate(JSONObject centre, JSONObject model, String serviceId) throws JSONException {
		double best = Double.NaN;
		JSONObject bySegment = centre.getJSONObject("rates");
		for (String segment : keys(bySegment)) {
			if (model != null && !model.getString("segment").equals(segment)) continue;
			double price = number(bySegment.getJSONObject(segment).optString(serviceId), Double.NaN);
			if (Double.isNaN(best) || price < best) best = price;
		}
		return best;
	}

	/** The average of the ratings given to this centre's appointments, or the rating in the data file. */
	private String rating(JSONObject centre) throws JSONException {
		double sum = 0;
		int n = 0;
		for (JSONObject a : objects(db.getJSONArray("appointments")))
			if (a.has("experience") && a.optString("sc_id").equals(centre.getString("id"))) {
				sum += a.getJSONObject("experience").getDouble("rating");
				n++;
			}
		return n == 0 ? centre.optString("rating") : fmt("%.1f", sum / n);
	}

	private static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private JSONObject predictions(String input) throws JSONException {
		JSONArray out = new JSONArray();
		String needle = input.trim().toLowerCase();
		for (JSONObject l : objects(db.getJSONArray("localities"))) {
			String description = l.getString("name") + ", Hyderabad, Telangana, India";
			// Matches are plain case-insensitive substrings of the suffixed name and come back in
			// data.json order, where the real service ranks its own predictions.
			if (needle.isEmpty() || !description.toLowerCase().contains(needle)) continue;
			// These ids are built from the locality id, so no other Google service, Places details
			// included, knows them.
			String ref = "locality-" + l.getInt("id");
			out.put(new JSONObject().put("description", description).put("id", ref).put("place_id", ref).put("reference", ref));
		}
		return new JSONObject().put("predictions", out).put("status", out.length() > 0 ? "OK" : "ZERO_RESULTS");
	}

	// ---- appointments ----

	private JSONObject appointments(JSONObject user, boolean eligibleForExperience) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : objects(db.getJSONArray("appointments")))
			if (a.getInt("user_id") == user.getInt("id") && (!eligibleForExperience || (a.getString("status").equals("vehicle_delivered") && !a.has("experience"))))
				out.put(appointmentJson(a));
		return ok(out);
	}

	private JSONObject appointment(JSONObject user, String id) throws JSONException {
		for (JSONObject a : objects(db.getJSONArray("appointments")))
			if (a.getString("id").equals(id) && a.getInt("user_id") == user.getInt("id")) return a;
		return null;
	}

	private JSONObject book(JSONObject user, JSONObject b) throws JSONException {
		JSONObject centre = centres.get(b.optString("sc_id")), model = models.get(b.optString("vehicle_model_no"));
		JSONArray wanted = b.optJSONArray("services");
		if (centre == null) return error(fieldError("sc_id", "The selected service center is invalid."));
		if (model == null || !serves(centre, model.getString("brand_id"))) return error(fieldError("vehicle_model_no", "This service center does not service the selected model."));
		if (!validTiming(b.optString("booked_timing"))) return error(fieldError("booked_timing", "The booked timing is not a valid date and time."));
		if (wanted == null || wanted.length() == 0) return error(fieldError("services", "Select at least one service."));
		JSONArray chosen = new JSONArray();
		double total = 0;
		for (JSONObject s : objects(wanted)) {
			double price = rate(centre, model, s.optString("service"));
			if (Double.isNaN(price)) return error(fieldError("services", "Service " + s.optString("service") + " is not offered here for this model."));
			chosen.put(new JSONObject().put("service", s.optString("service")).put("price", amount(price)));
			total += price;
		}
		JSONObject a = new JSONObject().put("id", nextId("appointments")).put("user_id", user.getInt("id")).put("sc_id", centre.getInt("id"))
				.put("vehicle_model_no", model.getString("id")).put("booked_timing", b.getString("booked_timing")).put("status", "pending")
				.put("bill_generated", "no").put("estimated_total_cost", amount(total)).put("services", chosen);
		db.getJSONArray("appointments").put(a);
		return ok(appointmentJson(a));
	}

	/** A booking at home or at the workshop without a chosen centre; listed with the other appointments. */
	private JSONObject bookAtHome(JSONObject user, JSONObject b) throws JSONException {
		JSONObject model = models.get(b.optString("vehicle_model_no"));
		String where = b.optString("location_service").trim(), type = b.optString("service_type").trim(), check = b.optString("check");
		if (where.isEmpty()) return error(fieldError("location_service", "The location service field is required."));
		if (type.isEmpty()) return error(fieldError("service_type", "The service type field is required."));
		if (model == null) return error(fieldError("vehicle_model_no", "The selected vehicle model is invalid."));
		if (!validTiming(b.optString("booked_timing"))) return error(fieldError("booked_timing", "The booked timing is not a valid date and time."));
		if (check.equals("yes") && (b.optString("address").trim().isEmpty() || !b.optString("pincode").trim().matches("\\d{6}")))
			return error(fieldError("address", "An address and a 6-digit pincode are needed for a pick-up."));
		String serviceId = "";
		for (JSONObject s : services.values()) if (s.getString("name").equalsIgnoreCase(type)) serviceId = s.getString("id");
		String cost = amount(number(b.optString("cost"), 0));
		JSONObject a = new JSONObject().put("id", nextId("appointments")).put("user_id", user.getInt("id")).put("vehicle_model_no", model.getString("id"))
				.put("booked_timing", b.getString("booked_timing")).put("status", "pending").put("bill_generated", "no").put("estimated_total_cost", cost)
				.put("location_service", where).put("service_type", type).put("address", b.optString("address").trim())
				.put("pincode", b.optString("pincode").trim()).put("check", check)
				.put("services", new JSONArray().put(new JSONObject().put("service", serviceId).put("name", type).put("price", cost)));
		db.getJSONArray("appointments").put(a);
		return ok(appointmentJson(a));
	}

	private JSONObject updateStatus(JSONObject a, String status) throws JSONException {
		if (!status.equals("request_cancelled")) return error("The status can not be changed to " + status + ".").put("data", appointmentJson(a));
		if (!a.getString("status").equals("pending")) return error("Only a pending appointment can be cancelled.").put("data", appointmentJson(a));
		a.put("status", status);
		return ok(appointmentJson(a));
	}

	private JSONObject experience(JSONObject a, JSONObject b) throws JSONException {
		double rating = number(b.optString("rating"), 0);
		String review = b.isNull("review") ? "" : b.optString("review");
		if (!a.getString("status").equals("vehicle_delivered") || a.has("experience")) return error("This appointment can not be rated.").put("data", appointmentJson(a));
		if (rating <= 0 || rating > 5) return error(fieldError("rating", "The rating must be between 1 and 5.")).put("data", appointmentJson(a));
		a.put("experience", new JSONObject().put("rating", rating).put("review", review));
		return ok(appointmentJson(a));
	}

	/** The appointment as the app's parser reads it (serviceCenter.data, services with service_id and a numeric price). */
	private JSONObject appointmentJson(JSONObject a) throws JSONException {
		JSONObject user = null, model = models.get(a.getString("vehicle_model_no")), centre = centres.get(a.optString("sc_id"));
		for (JSONObject u : objects(db.getJSONArray("users"))) if (u.getInt("id") == a.getInt("user_id")) user = u;
		int id = a.getInt("id");
		JSONObject o = new JSONObject().put("id", id).put("unique_no", fmt("AP%06d", id)).put("status", a.getString("status"))
				.put("booked_timing", a.getString("booked_timing")).put("delivery_time", a.isNull("delivery_time") ? JSONObject.NULL : a.get("delivery_time"))
				.put("vehicle", model.getString("brand_name") + " " + model.getString("name")).put("vehicle_model_no", model.getString("id"))
				.put("estimated_total_cost", a.getString("estimated_total_cost")).put("remaining_time_mins", "0").put("remaining_time_secs", "0")
				.put("bill_generated", a.getString("bill_generated")).put("customer_name", user.getString("name")).put("customer_mobile", user.getString("mobile"))
				.put("has_experience", a.has("experience") ? "yes" : "no");
		if (a.has("experience")) o.put("experience", a.getJSONObject("experience"));
		JSONObject sc;
		if (centre != null) {
			String locality = localities.get(centre.getString("locality_id")).getString("name");
			sc = new JSONObject().put("id", centre.getInt("id")).put("name", centre.getString("name")).put("address", centre.getString("address"))
					.put("address_string", centre.getString("name") + ", " + centre.getString("address") + ", " + locality).put("mobile_no", centre.getString("mobile_no"));
		} else {
			String address = a.getString("check").equals("yes") ? a.getString("address") + ", " + a.getString("pincode") : "No pick-up; bring the vehicle to the workshop";
			for (String k : new String[] {"location_service", "service_type", "address", "pincode", "check"}) o.put(k, a.getString(k));
			sc = new JSONObject().put("id", 0).put("name", a.getString("location_service")).put("address", address)
					.put("address_string", a.getString("location_service") + ", " + address).put("mobile_no", db.getString("support_mobile"));
		}
		o.put("serviceCenter", new JSONObject().put("data", sc));
		JSONArray list = new JSONArray();
		for (JSONObject s : objects(a.getJSONArray("services"))) {
			JSONObject known = services.get(s.getString("service"));
			list.put(new JSONObject().put("service_id", s.getString("service")).put("name", known != null ? known.getString("name") : s.optString("name"))
					.put("price", s.getString("price")).put("segment", model.getString("segment")));
		}
		return o.put("services", list);
	}

	/** The app sends "d-M-yyyy H:m:00", not zero-padded. */
	private static boolean validTiming(String timing) {
		SimpleDateFormat f = new SimpleDateFormat("d-M-yyyy H:m:s");
		f.setLenient(false);
		try {
			f.parse(timing.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	// ---- JSON helpers ----

	private static JSONObject ok(Object data) throws JSONException {
		JSONObject o = new JSONObject().put("success", "success");
		return data == null ? o : o.put("data", data);
	}

	private static JSONObject error(Object errors) throws JSONException {
		return new JSONObject().put("success", "error").put("errors", errors);
	}

	private static JSONObject fieldError(String field, String message) throws JSONException {
		return new JSONObject().put(field, messages(message));
	}

	private static JSONArray messages(String message) {
		return new JSONArray().put(message);
	}

	private static JSONObject wrap(JSONArray list) throws JSONException {
		return new JSONObject().put("data", list);
	}

	/** id, name and a slug made from the name. */
	private static JSONObject named(JSONObject o) throws JSONException {
		return new JSONObject().put("id", o.getInt("id")).put("name", o.getString("name")).put("slug", o.getString("name").toLowerCase().replaceAll("[^a-z0-9]+", "-"));
	}

	private static JSONObject named(JSONArray list) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject o : objects(list)) out.put(named(o));
		return wrap(out);
	}

	private static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
		return list;
	}

	private static List<String> keys(JSONObject o) {
		List<String> list = new ArrayList<>();
		o.keys().forEachRemaining(list::add);
		list.sort(null);
		return list;
	}

	private int nextId(String table) throws JSONException {
		int max = 0;
		for (JSONObject o : objects(db.getJSONArray(table))) max = Math.max(max, o.getInt("id"));
		return max + 1;
	}

	private static double number(String s, double fallback) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String fmt(String format, Object... args) {
		return String.format(Locale.ROOT, format, args);
	}

	/** A price as text: "450" for whole amounts, else two decimals. */
	private static String amount(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : fmt("%.2f", v);
	}
}
