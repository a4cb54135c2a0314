// Stand-in for the app's search API server and Thrift toolserver, which can't be had here: a
// small HTTP server run on this machine that answers the app's calls from a data file.
package com.galvanor.stubserver;

import com.galvanor.mobile.toolserver.ToolserverService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's search API server and its Thrift toolserver, run on this machine (the
 * real servers can't be had here). It answers every call the service classes make under
 * "api/v2/", the toolserver under "thrift", the Facebook calls of the share screen under
 * "facebook/", and the menu documents and placeholder images its listings point to. Its people,
 * businesses, places and phone reputations come from a data file (stubs/stubserver-data.json).
 * Licence and purchase calls always refuse. The reports it receives are kept and printed.
 *
 * Start: StubServer PORT [DATA_FILE], then run the app with -Dgalvanor.server=http://localhost:PORT/
 */
public class StubServer {

	static final String DEFAULT_DATA_FILE = "stubs/stubserver-data.json";
	private static final String API = "/api/v2/";

	// the parameters each service signs, in the order ServiceBase hashes them
	private static final List<String> BUSINESS_KEYS = Arrays.asList("category_id", "client_id", "device_id", "key", "lat",
			"location_id", "lon", "nonce", "page", "sort", "version", "where");
	private static final List<String> PEOPLE_KEYS = Arrays.asList("client_id", "device_id", "firstname", "lastname", "lat",
			"lon", "name", "nonce", "page", "phone", "street", "version", "where");
	private static final List<String> LICENSE_KEYS = Arrays.asList("client_id", "device_id", "license_id", "nonce", "version");
	private static final List<String> CLIENT_KEYS = Arrays.asList("client_id", "device_id", "nonce", "version");

	/** A refused call: its result code (matched by prefix in the app) and message. */
	static class ApiError extends Exception {
		final String code;
		JSONArray locationSuggestions;

		ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer mServer;
	private final File mDataDir;
	private final JSONObject mData;
	private final JSONObject mClients;
	private final Listings mListings;
	private final PhoneReputation mReputation;
	private final ToolserverService.Processor<PhoneReputation> mThrift;
	private final List<String> mReports = Collections.synchronizedList(new ArrayList<String>());
	private int mPostCount;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port, new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE));
		System.out.println("Stub server at " + server.getURL() + " - run the app with -Dgalvanor.server=" + server.getURL());
	}

	/**
	 * Starts serving on the given port of this machine's loopback address; port 0 takes a free one.
	 */
	public StubServer(int port, File dataFile) throws IOException, JSONException {
		mDataDir = dataFile.getAbsoluteFile().getParentFile();
		mData = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		mClients = mData.getJSONObject("clients");
		mListings = new Listings(mData);
		mReputation = new PhoneReputation(mData.getJSONObject("reputation"), mClients, this);
		mThrift = new ToolserverService.Processor<PhoneReputation>(mReputation);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	/** The value for the galvanor.server setting, with its trailing slash. */
	public String getURL() {
		return "http://localhost:" + mServer.getAddress().getPort() + "/";
	}

	/**
	 * The reports received so far (events, messages, exceptions, usage, phone feedback, posts),
	 * oldest first.
	 */
	public List<String> getReports() {
		synchronized (mReports) {
			return new ArrayList<String>(mReports);
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	void report(String report) {
		mReports.add(report);
		System.out.println("[stub server] report: " + report);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		byte[] body = readAll(exchange);
		int status = 200;
		byte[] reply;
		String type = "application/json";
		try {
			if (path.equals("/thrift")) {
				type = "application/x-thrift";
				reply = thrift(body);
			} else if (path.matches("/images/[a-z0-9_-]+\\.png") && new File(mDataDir, path).isFile()) {
				type = "image/png";
				reply = Files.readAllBytes(new File(mDataDir, path).toPath());
			} else if (path.startsWith("/menus/") && mData.getJSONObject("menus").has(path.substring(7))) {
				reply = withBase(mData.getJSONObject("menus").getJSONObject(path.substring(7)).toString(), exchange);
			} else {
				Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
				Map<String, String> form = parse(new String(body, StandardCharsets.UTF_8));
				JSONObject json;
				try {
					if (path.startsWith(API)) {
						json = api(path.substring(API.length()), query, form);
					} else if (path.startsWith("/facebook/")) {
						json = facebook(path.substring(10), query, form);
					} else {
						json = null;
					}
				} catch (ApiError e) {
					status = 400;
					if (path.startsWith("/facebook/")) {
						json = new JSONObject().put("error", new JSONObject().put("type", e.code).put("message", e.getMessage()));
					} else {
						json = new JSONObject().put("result", new JSONObject().put("type", "error").put("code", e.code)
								.put("message", e.getMessage()));
						json.putOpt("location_suggestions", e.locationSuggestions);
					}
				}
				if (json == null) {
					status = 404;
					json = new JSONObject().put("result", new JSONObject().put("type", "error").put("code", "not found"));
				}
				reply = withBase(json.toString(), exchange);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("[stub server] " + exchange.getRequestMethod() + " " + path + " -> " + status);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/**
	 * Answers one REST call; null for an unknown path.
	 */
	private synchronized JSONObject api(String path, Map<String, String> query, Map<String, String> form) throws ApiError, JSONException {
		checkSignature(path, query);
		JSONObject reply = new JSONObject().put("result", new JSONObject().put("type", "success"));
		JSONObject json;
		if (path.equals("business/listings/")) {
			json = query.containsKey("search_id") ? mListings.moreBusinessResults(query) : mListings.businessSearch(query);
		} else if (path.startsWith("business/listings/")) {
			json = mListings.businessDetails(segments(path, 2)[0]);
		} else if (path.startsWith("location_services/location_by_provider/")) {
			String[] ids = segments(path, 2);
			json = mListings.businessByProvider(ids[0], ids[1]);
		} else if (path.equals("business/chains/")) {
			json = mListings.chains(query);
		} else if (path.equals("business/categories/store_locator/")) {
			json = new JSONObject().put("categories", mData.getJSONObject("config").getJSONArray("store_locator_categories"));
		} else if (path.equals("business/chains/store_locator/")) {
			json = mListings.storeLocatorChains(query, mData.getJSONObject("config").getJSONArray("store_locator_categories"));
		} else if (path.equals("neighborhoods/")) {
			json = mListings.neighborhoods(query);
		} else if (path.equals("location_services/all/trending/")) {
			json = mListings.trending(query);
		} else if (path.equals("location_services/checkin/")) {
			json = mListings.checkin(query);
		} else if (path.equals("listings/")) {
			json = mListings.peopleSearch(query);
		} else if (path.equals("listings/nearby/")) {
			json = mListings.nearbyPeople(query);
		} else if (path.equals("listings/premium/check/")) {
			json = mListings.premiumCheck(query);
		} else if (path.startsWith("listings/premium/purchase/")) {
			throw new ApiError("purchase refused", "Purchases can't be verified on this server.");
		} else if (path.startsWith("listings/")) {
			json = mListings.personDetails(segments(path, 1)[0]);
		} else if (path.equals("license/status")) {
			// No licence is held, and nothing here grants one.
			json = new JSONObject().put("subscription", new JSONObject().put("expiration_date", 0).put("is_expired", true));
		} else if (path.equals("license/add") || path.equals("license/delete_all")) {
			throw new ApiError("license refused", "Licences can't be granted or changed on this server.");
		} else if (path.equals("events/new/")) {
			report("event " + query.get("type") + " " + form.get("event_data"));
			json = new JSONObject().put("response", "recorded");
		} else if (path.equals("clients/exception")) {
			report("exception " + new TreeMap<String, String>(form));
			json = new JSONObject().put("response", "recorded");
		} else if (path.equals("clients/message")) {
			report("message " + form.get("message_type") + ": " + form.get("message"));
			json = new JSONObject().put("response", "recorded");
		} else if (path.matches("clients/[^/]+/config/")) {
			usageReport(query);
			json = new JSONObject().put("response", mData.getJSONObject("config"));
		} else {
			return null;
		}
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			reply.put(key, json.get(key));
		}
		return reply;
	}

	/**
	 * Counters the app appends to a request (its usage report) are the parameters it does not sign
	 * or send otherwise.
	 */
	private void usageReport(Map<String, String> query) {
		Map<String, String> usage = new HashMap<String, String>(query);
		usage.keySet().removeAll(Arrays.asList("client_id", "version", "device_id", "nonce", "format", "secret", "app_ver"));
		if (!usage.isEmpty()) {
			report("usage " + usage);
		}
	}

	/**
	 * Checks ServiceBase's MD5 signature for the clients the data file knows; other clients pass.
	 * Replayed nonces are accepted, as queued requests are resent unchanged.
	 */
	private void checkSignature(String path, Map<String, String> query) throws ApiError {
		String secret = mClients.optString(String.valueOf(query.get("client_id")), null);
		if (secret == null) {
			return;
		}
		List<String> keys = path.startsWith("listings/") ? PEOPLE_KEYS : path.startsWith("license/") ? LICENSE_KEYS
				: path.startsWith("events/") || path.startsWith("clients/") ? CLIENT_KEYS : BUSINESS_KEYS;
		StringBuilder signed = new StringBuilder();
		for (String key : keys) {
			if (query.containsKey(key)) {
				signed.append(key).append('=').append(query.get(key));
			}
		}
		if (!hash("MD5", signed.append(secret).toString()).equals(query.get("secret"))) {
			throw new ApiError("Unauthorized Access", "The request signature does not match.");
		}
	}

	static String hash(String algorithm, String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The Facebook calls of the share screen: the friends list and posts to a friend's feed, which
	 * are logged.
	 */
	private synchronized JSONObject facebook(String path, Map<String, String> query, Map<String, String> form) throws ApiError, JSONException {
		if (path.equals("me/friends")) {
			if (query.get("access_token") == null) {
				throw new ApiError("OAuthException", "An active access token must be used.");
			}
			return new JSONObject().put("data", mData.getJSONArray("facebook_friends"));
		} else if (path.matches("[^/]+/feed")) {
			// Unlike the Graph API, which refuses a feed post without an access token and
			// publishes it, this stub takes any post, ignores the token and only records the
			// message and link. It returns a made-up id: the target, then a per-server counter.
			String id = path.substring(0, path.indexOf('/')) + "_" + (++mPostCount);
			report("facebook post " + id + ": " + form.get("message") + " " + form.get("link"));
			return new JSONObject().put("id", id);
		}
		return null;
	}

	private byte[] thrift(byte[] body) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TIOStreamTransport transport = new TIOStreamTransport(new ByteArrayInputStream(body), out);
		synchronized (this) {
			mThrift.process(new TBinaryProtocol(transport), new TBinaryProtocol(transport));
		}
		return out.toByteArray();
	}

	/** The first count path segments after the fixed ones ("listings/<id>/" gives the id). */
	private static String[] segments(String path, int fixed) {
		String[] parts = path.split("/");
		return Arrays.copyOfRange(parts, fixed, parts.length);
	}

	/** The data file writes "$BASE" for this server's own address, in the links it serves. */
	private static byte[] withBase(String json, HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return json.replace("$BASE", "http:\\/\\/" + host).getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
