/*
 * Holds one user comment on a phone number, including a map of submitter details, and converts it
 * to and from JSON. Comments arrive either through Reputation.fromJSON, which calls fromJSON here
 * for each array element, or through Reputation.convertComment, which sets the fields directly.
 */
package com.galvanor.service.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for individual reputation comment item.
 */
public class ReputationComment extends Result {

    public String 					phone;
    public String 					timestamp;
    public String 					purpose;
    public String 					callerName;
    public String 					content;
    public String					commentId;
    public int						isSpam;
    /**
     * Only the four keys used by fromJSON and toJSON survive a JSON round trip; any other keys put
     * here by convertComment are dropped by toJSON.
     */
    public Map<String,String> userinfomation = new HashMap<String, String>();


	public ReputationComment() {

	}

    @Override
    public void fromJSON(JSONObject object) throws JSONException {
        if (object != null) {
            phone = object.optString("phone", null);
            timestamp = object.optString("timestamp", null);
            purpose = object.optString("purpose", null);
            callerName = object.optString("caller_name", null);
            content = object.optString("content", null);
            commentId = object.optString("id", null);
            // A missing is_spam reads as 0, the same value convertComment uses for a non-spam
            // comment.
            isSpam = object.optInt("is_spam",0);
            JSONObject userInformationJson = object.optJSONObject("user_information");
            // Each of the four keys is stored even when absent from the JSON, with a null value,
            // so after a parse the map holds exactly four entries.
            if(userInformationJson != null){
                userinfomation.put("IPAddress", userInformationJson.optString("IPAddress",null));
                userinfomation.put("AccountSysID", userInformationJson.optString("AccountSysID",null));
                userinfomation.put("MobileDeviceID", userInformationJson.optString("MobileDeviceID",null));
                userinfomation.put("FullName", userInformationJson.optString("FullName",null));
            }
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.putOpt("phone", phone);
        obj.putOpt("timestamp", timestamp);
        obj.putOpt("purpose", purpose);
        obj.putOpt("caller_name", callerName);
        obj.putOpt("content", content);
        obj.putOpt("id", commentId);
        obj.putOpt("is_spam", isSpam);
        // The user_information object is always written, even when the map is empty, in which case
        // it is {}; putOpt leaves out any of the four keys whose value is null.
        JSONObject userInformationJson = new JSONObject();
        userInformationJson.putOpt("IPAddress", userinfomation.get("IPAddress"));
        userInformationJson.putOpt("AccountSysID", userinfomation.get("AccountSysID"));
        userInformationJson.putOpt("MobileDeviceID", userinfomation.get("MobileDeviceID"));
        userInformationJson.putOpt("FullName", userinfomation.get("FullName"));
        obj.putOpt("user_information", userInformationJson);
        return obj;
    }
}
