/*
 * Fills a grid of four inflated buttons one at a time, giving each a label and a left icon and
 * making it visible. onFinishInflate gathers the buttons row by row. Each later enableNearbyButton
 * call then takes the next free slot. Calls must come after inflation, and the order of the calls
 * decides each button's place in the grid.
 */
package com.galvanor.search.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galvanor.search.R;

public class DetailsNearbyLayout extends RelativeLayout {
  private Button[] nearByButtons;

  /**
   * Index of the next unclaimed slot, equal to the number of buttons enabled so far (0 to 4).
   */
  private int mActiveIndex;

  public DetailsNearbyLayout(Context context) {
    super(context);
  }

  public DetailsNearbyLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetailsNearbyLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    nearByButtons = new Button[4];
    mActiveIndex = 0;

    nearByButtons[0] = (Button) findViewById(R.id.details_nearby_R1C1);
    nearByButtons[1] = (Button) findViewById(R.id.details_nearby_R1C2);
    nearByButtons[2] = (Button) findViewById(R.id.details_nearby_R2C1);
    nearByButtons[3] = (Button) findViewById(R.id.details_nearby_R2C2);
  }

  /**
   * Returns null and changes nothing once all four slots are used, or when any button already
   * shows the same text, including text a not-yet-enabled button got from the layout.
   */
  public Button enableNearbyButton(int stringId, int drawableId) {
    Button result = null;
    if (mActiveIndex < nearByButtons.length && !isExistInList(stringId)){
      result = nearByButtons[mActiveIndex];
      result.setText(stringId);
      result.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
      result.setVisibility(View.VISIBLE);
      mActiveIndex++;
    }
    return result;
  }

  private boolean isExistInList(int stringId){
    boolean isExist = false;
    for (Button button : nearByButtons){
      if (button != null && button.getText().equals(getContext().getResources().getString(stringId))){
        isExist = true;
        break;
      }
    }
    return isExist;
  }
}
