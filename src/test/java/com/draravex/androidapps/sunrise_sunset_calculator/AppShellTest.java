/*
 * Robolectric tests of what the main screen and a results screen for London share: the terms
 * notice, the ad banner, the options menu items, the remove-ads purchase item and exception
 * reporting to the Analytics log. main() and results() each build a fresh screen. unpay resets
 * Billing's test purchase flag after each test, so a bought state never carries into the next
 * test.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import billing.Billing;
import common.BaseAdActivity;
import location.LocationDetails;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void unpay() {
        Billing.setPurchasedForTest(false);
    }

    private BaseAdActivity main() {
        return Robolectric.buildActivity(CurrentLocationSunriseSunsetCalculation.class).setup().get();
    }

    private BaseAdActivity results() {
        LocationDetails london = new LocationDetails(app);
        london.setPlace(51.5074, -0.1278, "London", TimeZone.getTimeZone("Europe/London"));
        // Month 5 is June, so the date is 21 June 2026.
        Intent intent = new Intent(app, DisplaySunCalculationResults.class).putExtra("day", 21)
                .putExtra("month", 5).putExtra("year", 2026).putExtra("location", london.toBundle());
        return Robolectric.buildActivity(DisplaySunCalculationResults.class, intent).setup().get();
    }

    @Test
    public void termsNoticeShowsUntilAccepted() {
        ViewGroup mainNotice = main().findViewById(R.id.undobarContainer);
        ViewGroup notice = (ViewGroup) mainNotice.getChildAt(0);
        // The notice's first child is a text whose first link must lead to the terms URL.
        Spanned text = (Spanned) ((TextView) notice.getChildAt(0)).getText();
        assertEquals(app.getString(R.string.tos_url), text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // Clicking the results notice's second child accepts the terms; the acceptance outlives
        // the screen, since a fresh main screen then shows no notice.
        ViewGroup resultsNotice = results().findViewById(R.id.resultsUndobarContainer);
        ((ViewGroup) resultsNotice.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, resultsNotice.getChildCount());
        assertEquals(0, ((ViewGroup) main().findViewById(R.id.undobarContainer)).getChildCount());
    }

    @Test
    public void eachScreenShowsItsBanner() {
        for (BaseAdActivity screen : new BaseAdActivity[]{main(), results()}) {
            ViewGroup adView = screen.findViewById(screen.getAdViewId());
            // Each screen's banner placeholder shows "Ad: " and its own unit id.
            assertEquals("Ad: " + screen.getBannerAdUnitId(), ((TextView) adView.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void optionsMenuHoldsTheAppItems() {
        for (BaseAdActivity screen : new BaseAdActivity[]{main(), results()}) {
            // A MenuBuilder lets the inflated items be inspected without an action bar.
            MenuBuilder menu = new MenuBuilder(screen);
            screen.onCreateOptionsMenu(menu);
            // requiresActionButton means always shown as an action and requestsActionButton means
            // shown as an action if there is room: the alarm item is always shown, the see-sun
            // item only if room, and the alarm list is not set to show if room.
            assertTrue(((MenuItemImpl) menu.findItem(R.id.menu_alarm)).requiresActionButton());
            assertFalse(((MenuItemImpl) menu.findItem(R.id.menu_alarms)).requestsActionButton());
            MenuItemImpl seeSun = (MenuItemImpl) menu.findItem(R.id.menu_see_sun);
            assertTrue(seeSun.requestsActionButton() && !seeSun.requiresActionButton());
            assertNotNull(menu.findItem(R.id.menu_remove_ads));
        }
    }

    @Test
    public void removeAdsAnswersUnpaidUntilBought() {
        BaseAdActivity screen = main();
        ViewGroup adView = screen.findViewById(R.id.mainAdView);
        // While unpaid, the item only shows a toast and the banner keeps its one child.
        shadowOf(screen).clickMenuItem(R.id.menu_remove_ads);
        assertEquals(app.getString(R.string.ads_not_purchased), ShadowToast.getTextOfLatestToast());
        assertEquals(1, adView.getChildCount());

        Billing.setPurchasedForTest(true);
        // Once bought, the same item removes the banner, and preparing the menu hides the item.
        shadowOf(screen).clickMenuItem(R.id.menu_remove_ads);
        assertEquals(0, adView.getChildCount());
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_remove_ads).isVisible());
    }

    @Test
    public void exceptionsReachAnalytics() {
        ((SSCApplication) app).reportException(new IllegalStateException("reported"), false);
        // The direct report above is logged as non-fatal; this context makes BootReceiver fail
        // when reading preferences, and onReceive must report that as fatal and return normally.
        Context failing = new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                throw new IllegalStateException("on boot");
            }
        };
        new BootReceiver().onReceive(failing, new Intent(Intent.ACTION_BOOT_COMPLETED));
        String logged = "";
        // Log order matters: the non-fatal report comes first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
            logged += item.msg + ":" + item.throwable.getMessage() + ";";
        assertEquals("exception:reported;fatal exception:on boot;", logged);
    }
}
