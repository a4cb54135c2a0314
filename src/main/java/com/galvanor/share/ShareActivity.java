package com.galvanor.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.connection.WPRequest;
import com.galvanor.search.lib.R;
import com.galvanor.service.data.ListingBase;
import com.galvanor.util.SDKConfig;
import com.galvanor.util.WPLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Formatter;

/**
 * Shares a listing on Facebook: shows the share header and the Facebook text ShareHelper builds
 * for the listing, lets the user choose friends in FriendsPicker, and posts the text to each
 * chosen friend's feed. Facebook sign-in is not part of the app; the Facebook app id stands in for
 * the access token. The calls go to the Graph address, or to <galvanor.server>facebook/ when that
 * system property is set.
 */
public class ShareActivity extends Activity {
    private static final String TAG = "ShareActivity";
    private static final String GRAPH_URL = "https://graph.facebook.com/";

    private String mAppId;
    private String mMessage;
    private String mLink;
    private TextView mSelectedText;
    private Button mChooseButton;
    private Button mPostButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        Intent intent = getIntent();
        // This value is sent as access_token in every Graph call, and each call URL-encodes it.
        mAppId = intent.getStringExtra(ShareHelper.EXTRA_FACEBOOK_APP_ID);
        // The share text reads the app name from ShareHelper, which may be gone with an earlier
        // process.
        ShareHelper.mApplicationName = intent.getStringExtra(ShareHelper.EXTRA_SHARE_APP_NAME);
        ListingBase listing = intent.getParcelableExtra(ShareHelper.EXTRA_SHARE_LISTING);
        mMessage = ShareHelper.getShareMessage(getResources(), listing, ShareHelper.ShareType.Facebook);
        mLink = getString(R.string.share_footer_url);
        ((TextView) findViewById(R.id.share_text)).setText(mMessage);

        // -1 means the extra is absent. Any other value is inflated as a layout into share_header.
        int headerId = intent.getIntExtra(ShareHelper.EXTRA_SHARE_HEADER_ID, -1);
        if (headerId != -1) {
            LinearLayout header = (LinearLayout) findViewById(R.id.share_header);
            header.addView(getLayoutInflater().inflate(headerId, header, false));
        }
        // The header's back arrow and logo leave the screen, as in FriendsPicker.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // With View.NO_ID as the default, findViewById returns null when an extra is absent, so
        // only views that exist get the listener.
        for (String extra : new String[] {ShareHelper.EXTRA_SHARE_HEADER_BACK_ARROW_ID, ShareHelper.EXTRA_SHARE_HEADER_LOGO_ID}) {
            View view = findViewById(intent.getIntExtra(extra, View.NO_ID));
            if (view != null) {
                view.setOnClickListener(back);
            }
        }

        mSelectedText = (TextView) findViewById(R.id.share_friends_selected);
        mChooseButton = (Button) findViewById(R.id.share_choose_friends);
        mChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFriends();
            }
        });
        mPostButton = (Button) findViewById(R.id.share_post);
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postToSelectedFriends();
            }
        });
    }

    /**
     * The friends chosen in FriendsPicker are marked in the shared list; the post button needs at
     * least one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return from FriendsPicker, which marks choices in the shared static list
        // rather than sending back a result.
        int numSelected = FacebookUtility.getNumSelectedFriends();
        if (numSelected == 1) {
            mSelectedText.setText(R.string.one_friend_selected);
        } else {
            // Zero also takes this plural text. Only exactly one friend uses the singular string.
            mSelectedText.setText(new Formatter().format(getString(R.string.n_friends_selected), numSelected).toString());
        }
        mPostButton.setEnabled(numSelected > 0);
    }

    /**
     * Fetches the friends list, then opens FriendsPicker with it and this screen's header extras.
     */
    private void chooseFriends() {
        // Stays disabled until the request answers, so repeated taps don't start parallel fetches.
        // Both callbacks re-enable it on the main thread.
        mChooseButton.setEnabled(false);
        // process() returns at once. The friends list comes back through one of the two callbacks
        // below, on the request's thread.
        new WPRequest(new WPRequest.WPRequestListener() {
            @Override
            public void requestDone(final WPRequest request) {
                final String response = request.getResultsAsString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChooseButton.setEnabled(true);
                        if (response == null) {
                            showUnavailable();
                            return;
                        }
                        Intent picker = new Intent(ShareActivity.this, FriendsPicker.class);
                        // Copies this screen's extras so FriendsPicker can build the same header.
                        // The raw response goes along under API_RESPONSE.
                        picker.putExtras(getIntent());
                        picker.putExtra("API_RESPONSE", response);
                        startActivity(picker);
                    }
                });
            }

            @Override
            public void requestFailed(WPRequest request, Exception e) {
                WPLog.e(TAG, "No friends list", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChooseButton.setEnabled(true);
                        showUnavailable();
                    }
                });
            }
        }, SDKConfig.getServerURL(GRAPH_URL, "facebook/") + "me/friends?access_token=" + Uri.encode(mAppId)).process();
    }

    /**
     * Posts the text and link to each chosen friend's feed, one after another off the main
     * thread. The screen closes once every post is accepted (answered with a post id).
     */
    private void postToSelectedFriends() {
        mPostButton.setEnabled(false);
        // Takes the list reference before the thread starts, so a list rebuilt meanwhile does not
        // change who receives the post.
        final ArrayList<FacebookUtility.Friend> friends = FacebookUtility.mFriends;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allPosted = true;
                for (FacebookUtility.Friend friend : friends) {
                    if (friend.selected) {
                        // The id is encoded because it becomes a path segment of the URL.
                        WPRequest request = new WPRequest(null, SDKConfig.getServerURL(GRAPH_URL, "facebook/") + Uri.encode(friend.id) + "/feed");
                        request.setRequestMethod(WPRequest.HttpRequestMethod.POST);
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("message", mMessage));
                        params.add(new BasicNameValuePair("link", mLink));
                        request.setPostParams(params);
                        // run() does the request on this thread, so each post finishes before the
                        // next one begins.
                        request.run();
                        // The &= keeps the loop going after a failure, so every chosen friend is
                        // still tried. A retry posts to all of them again, including those already
                        // posted.
                        allPosted &= isPosted(request);
                    }
                }
                final boolean done = allPosted;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no friend selected, nothing is posted and done stays true. onResume
                        // keeps the button disabled in that case.
                        if (done) {
                            Toast.makeText(ShareActivity.this, R.string.share_posted, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            mPostButton.setEnabled(true);
                            showUnavailable();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean isPosted(WPRequest request) {
        String result = request.getResultsAsString();
        try {
            // Only a JSON object with an id counts as posted. An error body or text that is not
            // JSON counts as a failure.
            return result != null && new JSONObject(result).has("id");
        } catch (JSONException e) {
            return false;
        }
    }

    private void showUnavailable() {
        Toast.makeText(this, R.string.share_facebook_unavailable, Toast.LENGTH_LONG).show();
    }
}
