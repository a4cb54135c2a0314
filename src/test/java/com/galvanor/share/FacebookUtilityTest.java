package com.galvanor.share;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilityTest {

    /** FriendsPicker reloads the list on each visit; a friend chosen earlier stays chosen. */
    @Test
    public void reloadKeepsEarlierSelections() {
        String response = "{\"data\":[{\"id\":\"1\",\"name\":\"Ann\",\"picture\":\"http://h/1.png\"},"
                + "{\"id\":\"2\",\"name\":\"Bob\",\"picture\":\"http://h/2.png\"}]}";
        FacebookUtility.mFriends = new ArrayList<FacebookUtility.Friend>();
        FacebookUtility.generateFriendsListFromJSON(response);
        FacebookUtility.mFriends.get(1).selected = true;

        FacebookUtility.generateFriendsListFromJSON(response);

        assertEquals(1, FacebookUtility.getNumSelectedFriends());
        FacebookUtility.Friend bob = FacebookUtility.mFriends.get(1);
        assertEquals("2", bob.id);
        assertEquals("http://h/2.png", bob.pictureUrl);
        // the picker's filter matches on toString()
        assertEquals("Bob", bob.toString());
    }
}
