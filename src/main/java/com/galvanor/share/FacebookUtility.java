package com.galvanor.share;

import com.galvanor.util.WPLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The Facebook friends list shared by ShareActivity and FriendsPicker, and the picture loader for
 * its rows. Both live for the whole process, so a friend's selection outlasts the picker.
 */
public class FacebookUtility {
    private static final String TAG = "FacebookUtility";

    public static FriendsGetProfilePics model;
    public static ArrayList<Friend> mFriends = new ArrayList<Friend>();

    public static class Friend {
        public String id;
        public String name;
        public String pictureUrl;
        public boolean selected;

        /**
         * The name, which the picker's filter matches against.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Rebuilds mFriends from a friends response, {"data":[{"id":..,"name":..,"picture":..}]}. A
     * friend already in the list keeps its selection. A response that can't be read leaves the
     * list empty.
     */
    public static void generateFriendsListFromJSON(String response) {
        ArrayList<Friend> friends = new ArrayList<Friend>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                Friend friend = new Friend();
                // getString throws for an item without an id, which ends the reading. The friends
                // read before that item are kept.
                friend.id = item.getString("id");
                // With no fallback, a missing name reads as an empty string, so toString never
                // returns null.
                friend.name = item.optString("name");
                friend.pictureUrl = item.optString("picture", null);
                // old.id is never null, because getString required it when that friend was read.
                for (Friend old : mFriends) {
                    if (old.id.equals(friend.id)) {
                        friend.selected = old.selected;
                    }
                }
                friends.add(friend);
            }
        } catch (JSONException e) {
            WPLog.e(TAG, "Bad friends list", e);
        }
        // Assigned even after a failed parse, so the earlier list and its selections are always
        // replaced.
        mFriends = friends;
    }

    public static int getNumSelectedFriends() {
        int count = 0;
        for (Friend friend : mFriends) {
            if (friend.selected) {
                count++;
            }
        }
        return count;
    }
}
