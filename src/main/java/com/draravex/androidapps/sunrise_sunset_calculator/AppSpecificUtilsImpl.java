/*
 * Supplies this app's answers to the shared activity hooks. Menu clicks go to
 * ActivityUtils.handleMenuItem, and activity results are ignored. The terms-of-service address and
 * the remove-ads item id come from this app's resources. setupOptionsMenu inflates the common menu
 * and then changes how chosen items appear in the action bar.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import util.ActivityUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;

import common.AppActivity;
import common.AppSpecificUtils;

public class AppSpecificUtilsImpl implements AppSpecificUtils {

    @Override
    public <T extends Activity & AppActivity> boolean onOptionsItemSelected(MenuItem menuItem, T owner) {
        return ActivityUtils.handleMenuItem(menuItem, owner);
    }

    @Override
    public <T extends Activity & AppActivity> void onActivityResult(T owner, int requestcode, int resultcode, Intent data) {

    }

    @Override
    public String getTosUrl(Context context) {
        return context.getString(R.string.tos_url);
    }

    @Override
    public void setupOptionsMenu(Activity owner, Menu menu) {
        owner.getMenuInflater().inflate(R.menu.common, menu);

        // Maps item ids to show-as-action modes; items whose ids are absent from this map keep
        // whatever the inflated menu resource gave them.
        SparseIntArray showAsActionModes = new SparseIntArray();
        showAsActionModes.put(R.id.menu_alarm, MenuItem.SHOW_AS_ACTION_ALWAYS);
        showAsActionModes.put(R.id.menu_alarms, MenuItem.SHOW_AS_ACTION_NEVER);
        showAsActionModes.put(R.id.menu_see_sun, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            // An id that is not in the map returns the default -1, so that item is skipped.
            int mode = showAsActionModes.get(mi.getItemId(), -1);
            if (mode != -1)
                mi.setShowAsAction(mode);
        }
    }

    @Override
    public int getRemoveAdsMenuItemId(Activity owner) {
        return R.id.menu_remove_ads;
    }
}
