/*
 * Base for the drawer's screens. onCreate sets the title from getTitleText, and
 * getNavigationItemId tells NavigationDrawerSetup which entry to check.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** A screen of the drawer: its title and its drawer entry. */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract String getTitleText();

    /** The drawer entry marked current. */
    public abstract int getNavigationItemId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate, so a subclass's getTitleText runs before the rest
        // of that subclass's onCreate body.
        setTitle(getTitleText());
    }

    /** Shows or hides the action bar's up arrow. */
    public void setBackEnabled(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }
}
