// Stand-in for the billing service, which is not rebuilt: it answers unpaid; only a test's own call may set it paid.
package billing;

import android.app.Activity;
import android.content.Context;

public class Billing {
    private static boolean purchased;

    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /* starts the purchase of "remove ads" and answers whether it is bought */
    public static boolean purchase(Activity activity) {
        return purchased;
    }

    public static void setPurchasedForTest(boolean paid) {
        purchased = paid;
    }
}
