/*
 * Shows a filterable, checkable list of friends built from a JSON string carried in the launching
 * intent, and keeps a running count of how many are selected. onCreate hands the "API_RESPONSE"
 * extra to FacebookUtility, reads the initial selected count from it, and wraps
 * FacebookUtility.mFriends in the adapter, so row taps flip the selected flag on those shared
 * Friend objects. Typing in the filter field narrows the adapter. The done button, the back key,
 * and the optional back arrow and logo all finish the activity. Row pictures come from the shared
 * FacebookUtility.model.
 */
package com.galvanor.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.search.lib.R;
import com.galvanor.util.WPLog;

import java.util.ArrayList;
import java.util.Formatter;

public class FriendsPicker extends Activity implements AdapterView.OnItemClickListener {
    private final static String TAG = "FriendsPicker";

    private FriendArrayAdapter mAdapter;

    protected ListView friendsList;

    private EditText mFilterEdit;
    private TextView mSelectedFriendsText;
    private Button mDoneButton;
    private LinearLayout mShareHeader;

    /**
     * Seeded from FacebookUtility.getNumSelectedFriends, then moved by exactly one on each row tap
     * instead of being recounted.
     */
    private int mNumSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_list);

        // Create the header
        int headerId = getIntent().getIntExtra("ShareHeaderId", -1);
        // Each extra defaults to -1 when absent, so the header, back arrow and logo are all
        // optional and skipped without their ids. The header is inflated with attachToRoot false
        // and then added, which gives it the layout params of friend_list_header.
        if (headerId != -1) {
            LinearLayout shareHeader = (LinearLayout) findViewById(R.id.friend_list_header);
            View headerView = getLayoutInflater().inflate(headerId, shareHeader, false);
            if (headerView != null) {
                shareHeader.addView(headerView);
            }
        }
        // Set up the full-page back button that uses the same onBackPressed method as soft back key
        int backArrowId = getIntent().getIntExtra("ShareHeaderBackArrowId", -1);
        if (backArrowId != -1) {
            ImageView backButtonImg = (ImageView) findViewById(backArrowId);
            if (backButtonImg != null) {
                backButtonImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
        int logoIconId = getIntent().getIntExtra("ShareHeaderBackLogoId", -1);
        if (logoIconId != -1) {
            ImageView logoImg = (ImageView)findViewById(logoIconId);
            if (logoImg != null) {
                logoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }

        // Parsing runs before the count and the adapter below, because both of them read
        // FacebookUtility state.
        String apiResponse = getIntent().getExtras().getString("API_RESPONSE");
        FacebookUtility.generateFriendsListFromJSON(apiResponse);

        mNumSelected = FacebookUtility.getNumSelectedFriends();
        mSelectedFriendsText = (TextView) findViewById(R.id.friends_selected);
        updateNumberOfFriendsSelected(mNumSelected);
        mDoneButton = (Button) findViewById(R.id.friends_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFilterEdit = (EditText) findViewById(R.id.friend_filter_edit);
        mFilterEdit.addTextChangedListener(filterTextWatcher);

        mAdapter = new FriendArrayAdapter(getApplicationContext(), R.id.friend_item, FacebookUtility.mFriends);
        friendsList = (ListView) findViewById(R.id.friends_list);
        friendsList.setOnItemClickListener(this);
        friendsList.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in onCreate.
        mFilterEdit.removeTextChangedListener(filterTextWatcher);
        if (mShareHeader != null) {
            mShareHeader.removeAllViews();
        }
    }

    /**
     * For example, 1 shows the singular string, while 0 or 3 are formatted into the placeholder of
     * n_friends_selected, so 3 yields that text with 3.
     */
    private void updateNumberOfFriendsSelected(int numSelected) {
        if (numSelected == 1) {
            mSelectedFriendsText.setText(R.string.one_friend_selected);
        } else {
            Formatter formatter = new Formatter();
            mSelectedFriendsText.setText(
                    formatter.format(getResources().getString(R.string.n_friends_selected),
                            numSelected).toString());
        }
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each change passes the whole current text to the adapter's filter. That filter swaps the
        // visible rows, so afterwards positions refer to the filtered list.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WPLog.d(TAG, "Text changed: " + s);
            mAdapter.getFilter().filter(s);
        }
    };

    /**
     * Renders each row as a check image, a profile picture and a name. The constructor creates the
     * shared picture model on first use and registers this adapter with it.
     */
    public class FriendArrayAdapter extends ArrayAdapter<FacebookUtility.Friend> {

        private LayoutInflater mInflater;

        public FriendArrayAdapter(Context context, int textViewResourceId, ArrayList<FacebookUtility.Friend> objects) {
            super(context, textViewResourceId, objects);
            if (FacebookUtility.model == null) {
                FacebookUtility.model = new FriendsGetProfilePics();
            }
            FacebookUtility.model.setListener(this);
            // getBaseContext resolves to the enclosing activity, not the application context
            // passed to super.
            mInflater = LayoutInflater.from(getBaseContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FacebookUtility.Friend friend = getItem(position);
            View result = convertView;
            // Recycled rows are reused. Only a missing row is inflated, with no parent.
            if (result == null) {
                result= mInflater.inflate(R.layout.friend_item, null);
            }
            ImageView check = (ImageView) result.findViewById(R.id.friend_checkbox);
            ImageView profile_pic = (ImageView) result.findViewById(R.id.profile_pic);
            TextView name = (TextView) result.findViewById(R.id.name);

            // Both branches set the image because a recycled row still shows its previous check
            // state.
            if(friend.selected) {
                check.setImageResource(R.drawable.check_on);
            } else {
                check.setImageResource(R.drawable.check_off);
            }

            // Asks the shared model for the picture by friend id and URL on every bind.
            profile_pic.setImageBitmap(FacebookUtility.model.getImage(friend.id, friend.pictureUrl));
            name.setText(friend.name);
            return result;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        FacebookUtility.Friend friend = mAdapter.getItem(position);
        // The count follows each toggle. For example, with 2 selected, tapping an unselected
        // friend makes 3, and tapping it again returns to 2. notifyDataSetChanged then rebinds the
        // rows so the check image updates.
        friend.selected = !friend.selected;
        if (friend.selected) {
            mNumSelected++;
        } else {
            mNumSelected--;
        }
        updateNumberOfFriendsSelected(mNumSelected);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Hide the soft input keyboard before pressing back when it is visible
        hideKeyboard();
        // Finishes directly after hiding the keyboard, without calling the superclass.
        finish();
    }

    /**
     * Every lookup is null-checked, so nothing happens unless a focused view has a window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = this.getCurrentFocus();
            if (focus != null) {
                IBinder binder = focus.getApplicationWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

}
