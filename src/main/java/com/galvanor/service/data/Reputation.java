/*
 * Holds reputation figures for one phone number (scores, search counts, comment counts,
 * per-purpose frequencies and an array of ReputationComment), filled either from JSON by fromJSON
 * or from a PhoneMetadata object by convertReputation. JSON input accepts counts sent as numbers
 * or numeric strings, and convertToInt turns unparseable or missing ones into 0. convertReputation
 * overwrites this object's fields and hands the comment list to convertComment. The
 * call_purpose_frequency map is filled only by convertReputation; fromJSON and toJSON neither read
 * nor write it.
 */
package com.galvanor.service.data;

import com.galvanor.mobile.toolserver.CallPurpose;
import com.galvanor.mobile.toolserver.PhoneMetadata;
import com.galvanor.mobile.toolserver.PhoneUserCommentOutput;
import com.galvanor.mobile.toolserver.UserInformationKind;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder for a phone number reputation item.
 */
public class Reputation extends Result {

	public String	phone;
	public int		spam_score;
	public int		raw_searches;
	public int		unique_searches;
	public int		comment_count;
	public int		is_spam_comment_count;
    /**
     * Keys and values are the toString forms of the metadata's keys and Integer counts, so a count
     * of 3 is stored as "3".
     */
    public Map<String,String> call_purpose_frequency = new HashMap<String, String>();
    public ReputationComment[] comments;



	public Reputation() {

	}

	@Override
	public void fromJSON(JSONObject object) throws JSONException {
		if (object != null) {
			phone = object.optString("phone", null);
			// Reading through optString accepts both 42 and "42" as 42; a value like "4.5", or a
			// missing key, yields the default 0.
			spam_score = convertToInt(object.optString("spam_score", null), 0);
			raw_searches = convertToInt(object.optString("raw_searches", null), 0);
			unique_searches = convertToInt(object.optString("unique_searches", null), 0);
			comment_count = convertToInt(object.optString("comment_count", null), 0);
            is_spam_comment_count = convertToInt(object.optString("is_spam_comment_count", null), 0);

			JSONArray commentsArray = object.optJSONArray("comments");
			if (commentsArray != null) {
				// The array is assigned before it is filled, so if getJSONObject throws on a
				// non-object element, comments keeps a partly filled array with null entries after
				// that point.
				comments = new ReputationComment[commentsArray.length()];
				for (int i = 0; i < commentsArray.length(); i++) {
					ReputationComment comment = new ReputationComment();
					comment.fromJSON(commentsArray.getJSONObject(i));
					comments[i] = comment;
				}
			}
		}
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.putOpt("phone", phone);
		// The int fields are always written, so an unset score appears as 0 rather than being left
		// out.
		obj.putOpt("spam_score", spam_score);
		obj.putOpt("raw_searches", raw_searches);
		obj.putOpt("unique_searches", unique_searches);
		obj.putOpt("comment_count", comment_count);
        obj.putOpt("is_spam_comment_count", is_spam_comment_count);
		if (comments != null) {
			JSONArray commentArray = new JSONArray();
			for (int i = 0; i < comments.length; i++) {
				commentArray.put(comments[i].toJSON());
			}
			obj.putOpt("comments", commentArray);
		}

		return obj;
	}

    public Reputation convertReputation(PhoneMetadata phoneMetaData){
        Reputation reputation = null;

        if(phoneMetaData != null){
            // Returns this object, not a copy; a null argument returns null and leaves every field
            // untouched.
            reputation = this;

            reputation.phone = phoneMetaData.phone;
            reputation.spam_score = phoneMetaData.spam_score;
            reputation.raw_searches = phoneMetaData.raw_searches;
            reputation.unique_searches = phoneMetaData.unique_searches;
            reputation.comment_count = phoneMetaData.comment_count;
            reputation.is_spam_comment_count = phoneMetaData.is_spam_comment_count;
            Map<CallPurpose,Integer> call_purpose_frequency = phoneMetaData.call_purpose_frequency;
            // Entries are added to the existing map without clearing it, so a second call merges
            // with purposes from the first.
            if(call_purpose_frequency != null && call_purpose_frequency.size() > 0){
                Iterator iter = call_purpose_frequency.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry mEntry = (Map.Entry) iter.next();
                   reputation.call_purpose_frequency.put(mEntry.getKey().toString(),mEntry.getValue().toString());
                }
            }
            // convertComment gives null for an empty list, so comments becomes null and toJSON
            // then omits the key.
            ReputationComment []comments_array = convertComment(phoneMetaData.comments);
            reputation.comments = comments_array;
        }
        return reputation;
    }

    public ReputationComment [] convertComment(List<PhoneUserCommentOutput> comments){
        ReputationComment []result = null;
        if(comments != null && comments.size() > 0){
            result = new ReputationComment [comments.size()];
            int x = 0;
            while (comments.size() > x){
                ReputationComment comment = new ReputationComment();
                // String.valueOf yields the text "null" for a null reference.
                comment.timestamp = String.valueOf(comments.get(x).timestamp);
                comment.purpose = String.valueOf(comments.get(x).purpose);
                comment.callerName = comments.get(x).caller_name;
                comment.content = comments.get(x).content;
                comment.commentId = comments.get(x).comment_id;
                Map<UserInformationKind,String> user_information = comments.get(x).user_information;
                if(user_information != null && user_information.size() > 0){
                    Iterator iter = user_information.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mEntry = (Map.Entry) iter.next();
                        comment.userinfomation.put(mEntry.getKey().toString(),mEntry.getValue().toString());
                    }
                }
                // The boolean flag becomes 1 or 0 to match the int isSpam that ReputationComment
                // writes to JSON.
                if(comments.get(x).is_spam){
                    comment.isSpam= 1;
                }else{
                    comment.isSpam= 0;
                }
                result[x]=comment;
                x++;
            }
        }

        return result;

    }

	/**
	 * If string is null or unparseable then the supplied default_value will be returned.
	 */
	private int convertToInt(String str, int default_value) {
		// Integer.valueOf throws NumberFormatException on null or non-integer text; every
		// exception is swallowed so default_value is returned, for example ("12", 0) gives 12 and
		// ("abc", 0) gives 0.
		int result = default_value;

		try {
			result = Integer.valueOf(str);
		} catch (Exception e) {

		}
		return result;
	}
}
