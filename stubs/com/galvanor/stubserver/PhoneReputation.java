// Part of the stand-in for the app's Thrift toolserver, which can't be had here: the phone
// reputations it serves and the feedback it takes.
package com.galvanor.stubserver;

import com.galvanor.mobile.toolserver.AuthorizationContext;
import com.galvanor.mobile.toolserver.CallPurpose;
import com.galvanor.mobile.toolserver.PhoneMetadata;
import com.galvanor.mobile.toolserver.PhoneUserCommentInput;
import com.galvanor.mobile.toolserver.PhoneUserCommentOutput;
import com.galvanor.mobile.toolserver.ToolserverService;
import com.galvanor.mobile.toolserver.UserInformationKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.thrift.TException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's toolserver: each number's reputation (spam score, searches, comments, call
 * purposes) from the data file, joined with the feedback received while it runs. Comments come
 * newest first, a page at a time as the options ask.
 */
class PhoneReputation implements ToolserverService.Iface {

	private final JSONObject mData;
	private final JSONObject mClients;
	private final StubServer mServer;
	private final Map<String, List<PhoneUserCommentOutput>> mFeedback = new HashMap<String, List<PhoneUserCommentOutput>>();
	private final Map<String, Integer> mSearches = new HashMap<String, Integer>();
	private final Map<String, Set<String>> mSearchers = new HashMap<String, Set<String>>();

	PhoneReputation(JSONObject data, JSONObject clients, StubServer server) {
		mData = data;
		mClients = clients;
		mServer = server;
	}

	public PhoneMetadata get_phone_data(AuthorizationContext auth, String phone, Map<String,String> options) throws TException {
		String digits = checkSignature(auth, "get_phone_data", phone);
		JSONObject known = mData.optJSONObject(digits);
		if (known == null) {
			known = new JSONObject();
		}
		// this lookup counts as a search of the number, once per device among the unique ones
		mSearches.put(digits, mSearches.containsKey(digits) ? mSearches.get(digits) + 1 : 1);
		if (!mSearchers.containsKey(digits)) {
			mSearchers.put(digits, new HashSet<String>());
		}
		mSearchers.get(digits).add(auth.device_id);

		List<PhoneUserCommentOutput> comments = new ArrayList<PhoneUserCommentOutput>();
		Map<CallPurpose,Integer> purposes = new TreeMap<CallPurpose,Integer>();
		try {
			JSONObject frequency = known.optJSONObject("call_purpose_frequency");
			for (Iterator<String> it = frequency == null ? null : frequency.keys(); it != null && it.hasNext(); ) {
				String purpose = it.next();
				purposes.put(CallPurpose.valueOf(purpose), frequency.getInt(purpose));
			}
			JSONArray stored = known.optJSONArray("comments");
			for (int i = 0; stored != null && i < stored.length(); i++) {
				comments.add(comment(stored.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new TException(e);
		}
		if (mFeedback.containsKey(digits)) {
			for (PhoneUserCommentOutput comment : mFeedback.get(digits)) {
				comments.add(comment);
				if (comment.purpose != null) {
					purposes.put(comment.purpose, purposes.containsKey(comment.purpose) ? purposes.get(comment.purpose) + 1 : 1);
				}
			}
		}
		Collections.sort(comments, new Comparator<PhoneUserCommentOutput>() {
			public int compare(PhoneUserCommentOutput a, PhoneUserCommentOutput b) {
				return Long.compare(b.timestamp, a.timestamp);
			}
		});
		int spam = 0;
		for (PhoneUserCommentOutput comment : comments) {
			spam += comment.is_spam ? 1 : 0;
		}

		PhoneMetadata metadata = new PhoneMetadata().setPhone(phone).setSpam_score(known.optInt("spam_score"))
				.setRaw_searches(known.optInt("raw_searches") + mSearches.get(digits))
				.setUnique_searches(known.optInt("unique_searches") + mSearchers.get(digits).size())
				.setCall_purpose_frequency(purposes).setComment_count(comments.size()).setIs_spam_comment_count(spam);
		int from = 0, count = comments.size();
		if (options != null && options.containsKey("cm_page")) {
			count = Integer.parseInt(options.get("cm_page_size"));
			from = Math.min((Integer.parseInt(options.get("cm_page")) - 1) * count, comments.size());
		} else if (options != null && options.containsKey("comment_limit")) {
			count = Integer.parseInt(options.get("comment_limit"));
		}
		return metadata.setComments(new ArrayList<PhoneUserCommentOutput>(comments.subList(from, Math.min(from + count, comments.size()))));
	}

	public void put_phone_feedback(AuthorizationContext auth, PhoneUserCommentInput feedback) throws TException {
		checkSignature(auth, "put_phone_feedback", null);
		String digits = digits(feedback.phone);
		if (!mFeedback.containsKey(digits)) {
			mFeedback.put(digits, new ArrayList<PhoneUserCommentOutput>());
		}
		PhoneUserCommentOutput comment = new PhoneUserCommentOutput().setTimestamp(System.currentTimeMillis() / 1000);
		comment.comment_id = "f" + digits + "-" + (mFeedback.get(digits).size() + 1);
		comment.purpose = feedback.purpose;
		comment.caller_name = feedback.caller_name;
		comment.content = feedback.content;
		comment.user_information = feedback.user_information;
		if (feedback.isSetIs_spam()) {
			comment.setIs_spam(feedback.is_spam);
		}
		mFeedback.get(digits).add(comment);
		mServer.report("phone feedback " + digits + ": " + comment);
	}

	private static PhoneUserCommentOutput comment(JSONObject json) throws JSONException {
		PhoneUserCommentOutput comment = new PhoneUserCommentOutput().setTimestamp(json.getLong("timestamp"))
				.setIs_spam(json.optBoolean("is_spam"));
		comment.comment_id = json.getString("comment_id");
		comment.purpose = json.has("purpose") ? CallPurpose.valueOf(json.getString("purpose")) : null;
		comment.caller_name = json.optString("caller_name", null);
		comment.content = json.optString("content", null);
		JSONObject user = json.optJSONObject("user_information");
		if (user != null) {
			comment.user_information = new HashMap<UserInformationKind,String>();
			for (Iterator<String> it = user.keys(); it.hasNext(); ) {
				String kind = it.next();
				comment.user_information.put(UserInformationKind.valueOf(kind), user.getString(kind));
			}
		}
		return comment;
	}

	/**
	 * Checks ServiceBase's SHA-256 signature for the clients the data file knows (other clients
	 * pass), and returns the number's ten digits.
	 */
	private String checkSignature(AuthorizationContext auth, String method, String phone) throws TException {
		String secret = mClients.optString(String.valueOf(auth.client_id), null);
		if (secret != null) {
			Map<String, String> params = new TreeMap<String, String>();
			params.put("method", method);
			params.put("phone", phone);
			params.put("client_id", auth.client_id);
			params.put("device_id", auth.device_id);
			params.put("nonce", auth.nonce);
			params.put("app_version", auth.app_version);
			params.put("user_token", auth.user_token);
			params.put("utc_seconds_since_epoch", String.valueOf(auth.utc_seconds_since_epoch));
			StringBuilder signed = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() != null && param.getValue().length() > 0) {
					signed.append(param.getKey()).append('=').append(param.getValue()).append('&');
				}
			}
			if (!StubServer.hash("SHA-256", signed.append(secret).toString()).equals(auth.secret)) {
				throw new TException("Unauthorized Access: the signature does not match");
			}
		}
		return phone == null ? null : digits(phone);
	}

	private static String digits(String phone) throws TException {
		try {
			return Listings.digits(phone);
		} catch (StubServer.ApiError e) {
			throw new TException(e.getMessage());
		}
	}
}
