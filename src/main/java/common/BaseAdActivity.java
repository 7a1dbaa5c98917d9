/*
 * A screen that fills the view named by getAdViewId with a banner unless removing ads was bought.
 * It handles the remove-ads menu item itself and passes other items and all activity results to
 * the application's AppSpecificUtils. The application must be a BaseApplication.
 */
package common;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ads.AdBanner;
import billing.Billing;

/**
 * A screen with a banner in the view getAdViewId() names, unless "remove ads" was bought. Options
 * items and activity results go to the app's AppSpecificUtils.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements AppActivity {

    public abstract String getBannerAdUnitId();

    public abstract int getAdViewId();

    private AppSpecificUtils getAppSpecificUtils() {
        return ((BaseApplication) getApplication()).getAppSpecificUtils();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The banner is refreshed after every layout change, since the ad view lives in the layout
        // just set. That layout must contain the getAdViewId view.
        super.setContentView(layoutResID);
        showBanner();
    }

    private void showBanner() {
        ViewGroup adView = findViewById(getAdViewId());
        // Emptied first, so repeated calls never stack banners. Once ads are bought, the view is
        // left empty.
        adView.removeAllViews();
        if (!Billing.isPurchased(this))
            adView.addView(AdBanner.create(this, getBannerAdUnitId()));
    }

    /* the action bar's up arrow */
    public void setUpButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu has no such item. Otherwise the item is hidden once
        // ads are bought.
        MenuItem removeAds = menu.findItem(getAppSpecificUtils().getRemoveAdsMenuItemId(this));
        if (removeAds != null)
            removeAds.setVisible(!Billing.isPurchased(this));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppSpecificUtils utils = getAppSpecificUtils();
        if (item.getItemId() == utils.getRemoveAdsMenuItemId(this)) {
            // On a successful purchase the banner view is cleared, and the menu is rebuilt so
            // onPrepareOptionsMenu hides the item.
            if (Billing.purchase(this)) {
                showBanner();
                invalidateOptionsMenu();
            } else {
                Toast.makeText(this, R.string.ads_not_purchased, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Items the app's utils do not handle fall through to the default handling.
        return utils.onOptionsItemSelected(item, this) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the app's hook sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        getAppSpecificUtils().onActivityResult(this, requestCode, resultCode, data);
    }
}
