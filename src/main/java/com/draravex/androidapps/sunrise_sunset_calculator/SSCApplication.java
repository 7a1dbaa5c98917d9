/*
 * Supplies the app-specific values BaseApplication asks for. These are the banner ad unit from
 * resources, a fixed full and short app name, and a new AppSpecificUtilsImpl on each call.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import common.AppSpecificUtils;
import common.BaseApplication;

public class SSCApplication extends BaseApplication {

    @Override
    public String getBannerAdUnitId() {
        return getString(R.string.banner_ad_unit_id);
    }

    @Override
    public String getAppName() {
        return "Sunrise Sunset Calculator";
    }

    @Override
    public String getAppShortName() {
        return "ssc";
    }

    @Override
    public AppSpecificUtils getAppSpecificUtils() {
        return new AppSpecificUtilsImpl();
    }
}
