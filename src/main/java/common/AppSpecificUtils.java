/*
 * Hooks an app provides to the shared screens. BaseAdActivity gets them from the application and
 * sends options items, activity results and the menu check for removing ads through them.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * What an app built on this library adds to the common screens: its options menu, the menu item
 * that removes ads, its terms of service and its handling of results.
 */
public interface AppSpecificUtils {
    <T extends Activity & AppActivity> boolean onOptionsItemSelected(MenuItem menuItem, T owner);

    <T extends Activity & AppActivity> void onActivityResult(T owner, int requestcode, int resultcode, Intent data);

    String getTosUrl(Context context);

    void setupOptionsMenu(Activity owner, Menu menu);

    /**
     * BaseAdActivity compares this id with the selected item and handles that item itself.
     */
    int getRemoveAdsMenuItemId(Activity owner);
}
