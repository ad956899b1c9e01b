/*
 * Checks what Parser keeps and drops from hand-written JSON, how RequestManager builds URLs, and
 * how it reports failures and frees connections, both against the test backend and against a local
 * HttpServer. Requests go through call, which hands over a callback that fills a two-slot array
 * and waits until the success slot is set. get wraps call for GET requests and returns only the
 * response object. The details-page tests build an appointment in JSON with show, parse it with
 * Parser.parseAppointment and launch AppointmentDetailsPage with the result. Several tests change
 * the motogear URL system properties, which stay set for the rest of the JVM.
 */
package com.application.motogear;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The rules the workshop jobs rest on: what the parsers keep and drop, how requests find their URL, how an appointment is drawn. */
public class ParserAndRequestRulesTest extends AppTestBase {

	@Test
	public void vehicleTypesDropCarsCommercialsAndTypesMissingTheirParts() throws Exception {
		// Single quotes keep the JSON readable; the replace call below turns them into double
		// quotes. Honda has one model, "No models" lacks vehicle_models, and the last brand has an
		// empty model list.
		String brands = "'vehicle_brands':{'data':[{'id':10,'name':'Honda','vehicle_models':{'data':[{'id':100,'name':'Activa'}]}},"
				+ "{'id':11,'name':'No models'},{'id':12,'name':'After the bad one','vehicle_models':{'data':[]}}]}";
		String categories = "'service_categories':{'data':[{'id':5,'name':'Maintenance','services':{'data':[{'id':51,'name':'General Service'}]}}]}";
		// Four types: two wheelers, four wheelers and SCV/LCV with brands and categories, and
		// three wheelers with categories only.
		ArrayList<VehicleType> types = Parser.parserVehicleTypes(new JSONArray(("[{'id':1,'name':'Two Wheelers'," + brands + "," + categories + "},"
				+ "{'id':2,'name':'four wheelers'," + brands + "," + categories + "},{'id':3,'name':'SCV/LCV'," + brands + "," + categories + "},"
				+ "{'id':4,'name':'Three Wheelers'," + categories + "}]").replace('\'', '"')));
		// Only "Two Wheelers" is kept: the four-wheeler and commercial types are dropped by their
		// names, and "Three Wheelers" is dropped for having no brands.
		assertEquals(1, types.size());
		VehicleType twoWheelers = types.get(0);
		assertEquals("Two Wheelers", twoWheelers.getVehicleName());
		// a brand without models ends the brand list; the brands before it stay
		assertEquals(1, twoWheelers.getVehicleBrands().size());
		// A numeric JSON id comes back as the string "100".
		assertEquals("100", twoWheelers.getVehicleBrands().get(0).getModels().get(0).getModelId());
		// catalogue services carry their id under "id"
		assertEquals("51", twoWheelers.getServiceCategories().get(0).getServices().get(0).getServiceId());
	}

	@Test
	public void serviceCentresDropOnlyTheOneWithABadRatingAndNeedRatesForServices() throws Exception {
		// Three centres with ratings "4.2", "n/a" and "".
		ArrayList<ServiceCentre> centres = Parser.parseServiceCentres(new JSONArray(
				"[{\"id\":42,\"name\":\"Rated\",\"rating\":\"4.2\",\"estimate\":\"650.00\"},{\"id\":43,\"name\":\"Bad\",\"rating\":\"n/a\"},{\"id\":44,\"name\":\"Unrated\",\"rating\":\"\"}]"));
		// Only the "n/a" rating is dropped; an empty rating is kept.
		assertEquals(2, centres.size());
		assertEquals(4.2f, centres.get(0).getRating(), 0.001);
		assertEquals("650.00", centres.get(0).getEstimatedPrice());
		assertEquals("Unrated", centres.get(1).getServiceCentreName());
		// A centre without "estimate" gets "" as its estimated price.
		assertEquals("", centres.get(1).getEstimatedPrice());

		// Without "rates" the services list is null, and a missing lat reads as "".
		ServiceCentre withoutRates = Parser.parseServiceCenter(new JSONObject("{\"id\":42,\"name\":\"Speed Motors\",\"mobile_no\":\"9000000001\"}"));
		assertEquals("9000000001", withoutRates.getMobileNumber());
		assertEquals("", withoutRates.getLat());
		assertNull(withoutRates.getServices());
		ServiceCentre withRates = Parser.parseServiceCenter(new JSONObject(
				"{\"id\":42,\"rates\":{\"data\":[{\"service_id\":51,\"name\":\"General Service\",\"price\":\"450\",\"segment\":\"scooter\"}]}}"));
		// Rates carry the service id under "service_id", not under "id".
		assertEquals("51", withRates.getServices().get(0).getServiceId());
		assertEquals("450", withRates.getServices().get(0).getPrice());
	}

	@Test
	public void appointmentsNeedTheirCentreAndServicesAndCarryTheCentreMobile() throws Exception {
		String centre = "\"serviceCenter\":{\"data\":{\"name\":\"Speed Motors\",\"address\":\"Plot 12\",\"address_string\":\"Speed Motors, Plot 12, Madhapur\",\"mobile_no\":\"9000000001\"}}";
		// Three appointments: id 1 has a centre and services, id 2 has a centre but no services,
		// and id 4 has an empty services array but no centre. Only id 1 is kept.
		ArrayList<Appointment> listed = Parser.parseAppointments(new JSONArray("[{\"id\":1,\"delivery_time\":null," + centre
				+ ",\"services\":[{\"service_id\":51,\"price\":\"450\"}]},{\"id\":2," + centre + "},{\"id\":4,\"services\":[]}]"));
		assertEquals(1, listed.size());
		// A JSON null delivery_time is kept as the string "null".
		assertEquals("null", listed.get(0).getDelivery_time());
		// The list parser joins the centre's name and address with ". ", while the single parser
		// below uses address_string as it is.
		assertEquals("Speed Motors. Plot 12", listed.get(0).getServiceCenterAddressLine());
		assertEquals("9000000001", listed.get(0).getService_center_mobile());

		// parseAppointment accepts an empty services array when the centre is present.
		Appointment single = Parser.parseAppointment(new JSONObject("{\"id\":3,\"status\":\"pending\"," + centre + ",\"services\":[]}"));
		assertEquals("Speed Motors, Plot 12, Madhapur", single.getServiceCenterAddressLine());
		assertEquals("9000000001", single.getService_center_mobile());
	}

	@Test
	public void requestUrlsComeFromTheTypeTheExtraAndThePairs() throws Exception {
		// The extra is appended to the type's path, so "/42?include=rates&model=100" asks for
		// centre 42 with its rates.
		JSONObject details = get(RequestManager.GET_SERVICE_CENTER_DETAILS_REQUEST, "/42?include=rates&model=100", null);
		assertEquals("Speed Motors", details.getJSONObject("data").getString("name"));
		// the pairs are appended to the extra: a premium model's clutch overhaul is offered by three centres, all centres without them
		List<NameValuePair> pairs = Arrays.asList(new BasicNameValuePair("model", "104"), new BasicNameValuePair("services[]", "54"));
		// Two pairs added after the extra's own query narrow the result to 3 centres.
		assertEquals(3, get(RequestManager.GET_SERVICE_CENTRES_REQUEST, "lat=17.44&lng=78.39&distance=1000", pairs).getJSONArray("data").length());
		// on a path without a query the pairs start one, and their values are encoded
		JSONArray rates = get(RequestManager.GET_SERVICE_CENTER_DETAILS_REQUEST, "/42", Arrays.asList(new BasicNameValuePair("model", "100"))).getJSONObject("data").getJSONObject("rates").getJSONArray("data");
		for (int i = 0; i < rates.length(); i++) {
			// Every rate being in the scooter segment shows that model=100 reached the server.
			assertEquals("scooter", rates.getJSONObject(i).getString("segment"));
		}
		List<NameValuePair> input = Arrays.asList(new BasicNameValuePair("input", "Madhapur, Hyd"));
		// The comma and space in "Madhapur, Hyd" are encoded, and the backend still matches one
		// prediction.
		assertEquals(1, get(RequestManager.GOOGLE_AUTOCOMPLETE_REQUEST, null, input).getJSONArray("predictions").length());
		// the Places type replaces the backend's base URL
		assertEquals("Madhapur, Hyderabad, Telangana, India", get(RequestManager.GOOGLE_AUTOCOMPLETE_REQUEST, "input=Madha&key=k", null).getJSONArray("predictions").getJSONObject(0).getString("description"));
		// an unmapped type asks for the base URL twice over
		String api = System.getProperty("motogear.api.url");
		// Type 9999 has no path, so the test server reports its own /api/v1/ prefix followed by
		// the whole base URL as the path it could not find.
		assertEquals("Not found: /api/v1/" + api, get(9999, null, null).getString("errors"));

		JSONObject credentials = new JSONObject().put("mobile", USER_MOBILE).put("password", USER_PASSWORD);
		// A POST with a JSON body logs in the seeded user and returns that user's api_token.
		Object[] login = call(callback -> RequestManager.makePostRequest(RequestManager.USER_LOGIN_REQUEST, RequestManager.USER_LOGIN_RESPONSE, null, null, credentials, callback));
		assertEquals(USER_TOKEN, ((JSONObject) login[1]).getJSONObject("data").getString("api_token"));
	}

	@Test
	public void aReplyThatIsNotAJsonObjectIsAFailure() {
		// The autocomplete type is pointed at the maps URL, which does not answer with a JSON
		// object.
		System.setProperty("motogear.places.url", System.getProperty("motogear.maps.url") + "?");
		Object[] reply = call(callback -> RequestManager.makeGetRequest(RequestManager.GOOGLE_AUTOCOMPLETE_REQUEST, RequestManager.GOOGLE_AUTOCOMPLETE_RESPONSE, "center=1,1", null, callback));
		// The callback gets false and a null response instead of a parse error.
		assertEquals(false, reply[0]);
		assertNull(reply[1]);
	}

	/** Many requests at once wait for a thread; a reply without a body, and error replies to form POSTs and PUTs, give their connection back. */
	@Test
	public void requestsBeyondThePoolWaitAndEveryReplyFreesItsConnection() throws Exception {
		// The handler reads each request body to its end before answering, then branches on the
		// path.
		HttpServer local = localServer(exchange -> {
			exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			byte[] body = "{\"success\":\"error\"}".getBytes(UTF_8);
			if (path.endsWith("/account")) {
				// 204 with length -1 sends no body at all.
				exchange.sendResponseHeaders(204, -1);
			} else if (path.endsWith("/auth/login")) {
				// Login requests get a 404 that carries a JSON body.
				exchange.sendResponseHeaders(404, body.length);
				exchange.getResponseBody().write(body);
			} else {
				try {
					// Every other reply waits 200 ms, so that the 30 requests below overlap and
					// more are queued than can run at once.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// HttpHandler.handle may throw only IOException, so the interruption is
					// wrapped in one.
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		try {
			// Points the API at the local server's port, which the system chose.
			System.setProperty("motogear.api.url", "http://127.0.0.1:" + local.getAddress().getPort() + "/api/v1/");
			List<Object> replies = new ArrayList<>();
			RequestManager.OnRequestFinishCallback collect = new RequestManager.OnRequestFinishCallback() {
				@Override
				public boolean isDestroyed() {
					return false;
				}

				@Override
				public void onBindParams(boolean success, Object response) {
					// Successful responses are collected as they are; failures are collected as
					// "failed".
					replies.add(success ? response : "failed");
				}
			};
			for (int i = 0; i < 30; i++) {
				// Thirty GETs are started at once and only collected by the callback.
				RequestManager.makeGetRequest(RequestManager.GET_VEHICLE_TYPES_REQUEST, RequestManager.GET_VEHICLE_TYPES_RESPONSE, null, null, collect);
			}
			waitFor(() -> replies.size() == 30);
			// A 200 reply counts as success whatever its body says; {"success":"error"} is handed
			// on as a JSONObject.
			assertEquals("error", ((JSONObject) replies.get(29)).getString("success"));

			RequestManager.makeGetRequest(RequestManager.GET_ACCOUNT_REQUEST, RequestManager.GET_ACCOUNT_RESPONSE, null, null, collect);
			waitFor(() -> replies.size() == 31);
			// The 204 reply without a body is reported as a failure.
			assertEquals("failed", replies.get(30));

			// more error replies than the 12 connections a host gets
			for (int i = 0; i < 13; i++) {
				// A login POST with no body gets the 404; reaching 31 + 13 = 44 replies means
				// every one of these failures was delivered.
				RequestManager.makePostRequest(RequestManager.USER_LOGIN_REQUEST, RequestManager.USER_LOGIN_RESPONSE, null, null, null, collect);
			}
			waitFor(() -> replies.size() == 44);
			// request is called directly here with a PUT and returns only when it finishes, so the
			// thirteen calls run on their own thread; get with a 15-second limit throws
			// TimeoutException if they stall.
			FutureTask<Object> puts = new FutureTask<>(() -> {
				for (int i = 0; i < 13; i++) {
					RequestManager.request(RequestManager.USER_LOGIN_REQUEST, RequestManager.USER_LOGIN_RESPONSE, null, new StringEntity("{}"), "PUT");
				}
				return null;
			});
			new Thread(puts).start();
			puts.get(15, TimeUnit.SECONDS);
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			local.stop(0);
		}
	}

	@Test
	public void estimateSumsEveryPriceAndEveryPriceIsListed() throws Exception {
		// 99.5 + 100.75 = 200.25, shown with a leading space in both estimate views.
		AppointmentDetailsPage page = show("pending", "99.5", "100.75");
		assertEquals(" 200.25", ((TextView) page.findViewById(R.id.cost_estimate_value)).getText().toString());
		assertEquals(" 200.25", ((TextView) page.findViewById(R.id.cost_estimate_value_other)).getText().toString());
		ListView services = (ListView) page.findViewById(R.id.selected_services_list);
		// Row 1 is the second service, whose price appears exactly as given.
		assertEquals("100.75", ((TextView) services.getAdapter().getView(1, null, services).findViewById(R.id.service_price)).getText().toString());
	}

	@Test
	public void eachStatusMarksItsStepsAndEarlierOnes() throws Exception {
		// The seven step numbers in order, from raised to delivered.
		int[] steps = {R.id.raised_status_number_text, R.id.waiting_status_number_text, R.id.confirmed_status_number_text,
				R.id.received_status_number, R.id.service_started_status_number, R.id.ready_status_number, R.id.delivered_status_number};
		// Each status has a seven-character mask over the steps, where '1' means selected:
		// "vehicle_ready" → "0001110" marks received, started and ready, and "request_timeout"
		// marks only raised.
		String[][] marked = {{"pending", "1100000"}, {"request_accepted", "1110000"}, {"request_rejected", "1110000"},
				{"request_cancelled", "1110000"}, {"request_timeout", "1000000"}, {"vehicle_received", "0001000"}, {"pre_evaluation_done", "0001000"},
				{"approval_taken_from_the_customer", "0001000"}, {"vehicle_service_in_progress", "0001100"}, {"vehicle_ready", "0001110"},
				{"vehicle_delivered", "0001111"}};
		for (String[] statusAndSteps : marked) {
			AppointmentDetailsPage page = show(statusAndSteps[0], "450");
			int white = page.getResources().getColor(R.color.white);
			for (int i = 0; i < steps.length; i++) {
				TextView step = (TextView) page.findViewById(steps[i]);
				boolean on = statusAndSteps[1].charAt(i) == '1';
				String which = statusAndSteps[0] + " step " + i;
				// A selected step has the selected circle and white text; an unselected one has
				// neither.
				assertEquals(which, on ? R.drawable.circle_background_selected : R.drawable.circle_background_unselected,
						shadowOf(step.getBackground()).getCreatedFromResId());
				assertEquals(which, on, step.getCurrentTextColor() == white);
			}
			// Pending shows the appointment options. Pending and every request_ status show the
			// tracking view and hide the appointment view; the other statuses do the reverse.
			boolean pending = statusAndSteps[0].equals("pending"), tracked = pending || statusAndSteps[0].startsWith("request_");
			assertEquals(pending ? View.VISIBLE : View.GONE, page.findViewById(R.id.appointment_options).getVisibility());
			assertEquals(tracked ? View.VISIBLE : View.GONE, page.findViewById(R.id.appointment_track_view).getVisibility());
			assertEquals(tracked ? View.GONE : View.VISIBLE, page.findViewById(R.id.appointment_view).getVisibility());
		}
	}

	/** AppointmentDetailsPage as MyAppointments opens it, for an appointment in this status with services at these prices. */
	private AppointmentDetailsPage show(String status, String... prices) throws Exception {
		// Service ids count up from 51, one for each price.
		JSONArray services = new JSONArray();
		for (int i = 0; i < prices.length; i++) {
			services.put(new JSONObject().put("service_id", 51 + i).put("name", "Service " + i).put("price", prices[i]));
		}
		// The centre carries only a name and address_string, and delivery_time is JSON null.
		JSONObject appointment = new JSONObject().put("id", 7).put("status", status).put("delivery_time", JSONObject.NULL).put("services", services)
				.put("serviceCenter", new JSONObject().put("data", new JSONObject().put("name", "Speed Motors").put("address_string", "Plot 12")));
		return launch(AppointmentDetailsPage.class,
				new Intent(context(), AppointmentDetailsPage.class).putExtra("appointment", Parser.parseAppointment(appointment)));
	}

	private JSONObject get(int type, String extra, List<NameValuePair> pairs) {
		// The response code passed on is the request type plus 2000; only the response object is
		// returned, as a JSONObject.
		return (JSONObject) call(callback -> RequestManager.makeGetRequest(type, type + 2000, extra, pairs, callback))[1];
	}

	/** Makes the request and waits for its callback; gives {success, response}. */
	private Object[] call(Consumer<RequestManager.OnRequestFinishCallback> request) {
		// Slot 0 stays null until the callback runs, and waitFor watches it.
		Object[] reply = new Object[2];
		request.accept(new RequestManager.OnRequestFinishCallback() {
			@Override
			public boolean isDestroyed() {
				return false;
			}

			@Override
			public void onBindParams(boolean success, Object response) {
				// The response is stored before the success flag, so when the waiting thread sees
				// slot 0 set, slot 1 already holds the response.
				reply[1] = response;
				reply[0] = success;
			}
		});
		waitFor(() -> reply[0] != null);
		return reply;
	}
}
