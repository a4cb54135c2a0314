/*
 * Shows a business's downloaded menu as a list, with a drop-down for switching between several
 * menus. onCreate reads the menu and business name from the intent, sets up the action bar, shows
 * a wait dialog and starts the download. The helper's callbacks post back to the activity's
 * handler, which closes the dialog and either fills the list or replaces it with an error text.
 * When more than one menu arrives, the title bar becomes a picker whose titles map back to the
 * menu index that loadDataIntoList shows.
 */
package com.galvanor.search.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.menu.MenuAdapter;
import com.galvanor.menu.MenuHelper;
import com.galvanor.menu.data.SPMenu;
import com.galvanor.search.R;
import com.galvanor.search.util.AppUtil;
import com.galvanor.search.widget.TitleBar;
import com.galvanor.service.data.Menu;
import com.galvanor.ui.actionbar.IcsActionBar;
import com.galvanor.ui.actionbar.IcsActionBarDropMenu;

public class MenuActivity extends Activity {

  public static final String EXTRA_MENU = "ExtraMenu";
  public static final String EXTRA_MENU_BUSINESS_NAME = "MenuBusiness";

  /**
   * Builds the intent onCreate expects: the menu as a parcelable extra, plus the business name
   * shown as the action bar sub-title.
   */
  public static Intent CreateMenuIntent(Context context, Menu menu, String businessName) {
    Intent intent = new Intent(context,MenuActivity.class);
    intent.putExtra(EXTRA_MENU,menu);
    intent.putExtra(EXTRA_MENU_BUSINESS_NAME,businessName);
    return intent;
  }

  private ListView mListView;
  private SPMenu[] mMenus;
  private Menu mMenu;
  private ProgressDialog mWaitDialog;
  private Handler mHandler;
  private TitleBar mTitleBar;
  private TextView mErrorMessage;
  /**
   * Index into mMenus of the menu in the list; reset to 0 on each download and set from the
   * drop-down choice.
   */
  private int mSelectedMenuIndex;
  /**
   * Menu titles in the same order as mMenus, so a picked title maps back to its index.
   */
  private String[] mMenuChoices;
  private IcsActionBarDropMenu mDropMenu;
  /**
   * Keeps the footer from being added again when the adapter is replaced on each menu switch; the
   * footer from the first adapter stays.
   */
  private boolean mFooterAdded;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mHandler = new Handler();
    mFooterAdded = false;

    setContentView(R.layout.menu_view);

    Intent intent = getIntent();
    mMenu = (Menu) intent.getParcelableExtra(EXTRA_MENU);
    String businessName = intent.getStringExtra(EXTRA_MENU_BUSINESS_NAME);

    mListView = (ListView)findViewById(R.id.menu_listview);
    mTitleBar = (TitleBar)findViewById(R.id.menu_title_bar);
    mErrorMessage = (TextView)findViewById(R.id.menu_error_text);

    final IcsActionBar bar = (IcsActionBar)findViewById(R.id.menu_ics_action_bar);
    AppUtil.setupActionBar(bar);

    // A missing menu or type, or a type of "menu" in any letter case, gets the Menu title; any
    // other type gets Services.
    if (mMenu == null || mMenu.type == null || mMenu.type.equalsIgnoreCase("menu")){
      bar.actionBarTitle.setText(R.string.menu);
    } else {
      bar.actionBarTitle.setText(R.string.services);
    }

    // Slightly smaller sub-title
    TextView subTitle = (TextView) findViewById(R.id.ics_action_bar_sub_title);
    subTitle.setTextSize(14);

    bar.setSubTitle(businessName);

    bar.setActionBarClickListener(new IcsActionBar.OnIcsActionBarClickListener() {
      @Override
      public void onIcsActionBarClick(View v, IcsActionBar.ActionElement actionElement) {
        // The Back Arrow or the app icon is clicked, just close this activity
        if (actionElement == IcsActionBar.ActionElement.BackArrow || actionElement == IcsActionBar.ActionElement.AppIcon) {
          finish();
        }
      }
    });

    // Stays hidden unless updateSpinner finds more than one menu.
    mTitleBar.setVisibility(View.GONE);

    showWaitDialog();
    downloadMenu();
  }

  @Override
  protected void onPause() {
    if (mDropMenu!=null) {
      mDropMenu.dismiss();
    }

    super.onPause();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Precondition: mMenus is set, and mSelectedMenuIndex is within its bounds unless it is empty,
   * which leaves the list empty.
   */
  private void loadDataIntoList(){
    if (mMenus.length == 0){
      return;
    }
    MenuAdapter adapter = new MenuAdapter(getLayoutInflater(),mMenus[mSelectedMenuIndex]);

    if (!mFooterAdded){
      mFooterAdded = true;
      mListView.addFooterView(adapter.getListFooter());
    }


    mListView.setAdapter(adapter);
  }

  private void updateSpinner(){

    // With zero or one menu nothing is set up and the title bar stays hidden. The title starts as
    // the first menu's title, matching the index 0 set in menusReady.
    if (mMenus.length > 1 && mTitleBar != null){
      initIcsDropDownMenu();
      mTitleBar.setVisibility(View.VISIBLE);
      mTitleBar.titleText.setText(mMenus[0].title);
      mTitleBar.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_triangle, 0);
      mTitleBar.titleText.setCompoundDrawablePadding(5);
      mTitleBar.titleText.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showDropMenu(view);
        }
      });

      mMenuChoices = new String[mMenus.length];

      for (int i = 0; i<mMenus.length; i++){
        mMenuChoices[i] = mMenus[i].title;
        mDropMenu.addDropMenuItem(mMenus[i].title);
      }
    }
  }

  private void initIcsDropDownMenu(){
    // A picked item updates the title, looks up its index by title and rebuilds the list for that
    // menu.
    mDropMenu = new IcsActionBarDropMenu(getApplicationContext(), new IcsActionBarDropMenu.OnActionBarMenuItemClickListener() {
      @Override
      public void onItemClick(final Object menuItem) {
        mTitleBar.titleText.setText(menuItem.toString());
        mSelectedMenuIndex = getMenuItemPosition((String) menuItem);
        loadDataIntoList();
      }
    });
  }

  /**
   * Returns the index of the first choice equal to the title, or 0 when there are no choices, the
   * title is null or nothing matches; e.g. choices {Lunch, Dinner} and "Dinner" give 1.
   */
  protected int getMenuItemPosition(String menuItem) {
    int result = 0;

    if (mMenuChoices != null && mMenuChoices.length > 0 && menuItem != null) {
      for (int i=0; i < mMenuChoices.length; i++) {
        if (mMenuChoices[i].equals(menuItem)) {
          result = i;
          break;
        }
      }
    }
    return result;
  }

  private void showDropMenu(View anchor){
    mDropMenu.show(anchor, true);
  }

  private void downloadMenu(){
    MenuHelper helper = new MenuHelper(new MenuHelper.MenuHelperListener() {
      @Override
      public void menusReady(SPMenu[] menus) {
        // The fields are set before posting, so the posted task sees the new menus and index 0.
        mSelectedMenuIndex = 0;
        mMenus = menus;
        // UI work goes through the handler created in onCreate, so it runs on the activity's
        // thread whichever thread calls back.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            cancelWaitDialog();
            updateSpinner();
            loadDataIntoList();
          }
        });
      }

      @Override
      public void menuDownloadFailed(Exception ex) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            cancelWaitDialog();
            // On failure the list is hidden and the error text shown; the dialog is closed on both
            // paths.
            mListView.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
          }
        });

      }
    });
    helper.downloadMenu(mMenu);
  }

  /**
   * Creates the dialog on first use and reuses it after that; the user can cancel it, and that
   * does not stop the download.
   */
  private void showWaitDialog() {
    int title = R.string.loading;
    if (mWaitDialog == null) {
      mWaitDialog = ProgressDialog.show(this, "", getString(title), true);
      mWaitDialog.setCancelable(true);
    } else {
      mWaitDialog.setMessage(getString(title));
      mWaitDialog.show();
    }
  }

  private void cancelWaitDialog() {
    if (mWaitDialog != null) {
      mWaitDialog.dismiss();
    }
  }
}
