/*
 * Rebuilds a screen's layout at run time. The container's first child moves into a new
 * DrawerLayout, and a ListView of Items is added as the drawer. The entry of the current screen is
 * checked, and taps on other entries start their screens.
 */
package base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.draravex.androidapps.sunrise_sunset_calculator.R;

import java.util.List;

/** Puts a screen's content in a drawer layout whose drawer lists the app's screens. */
public class NavigationDrawerSetup {
    /** A drawer entry: its id, its title and the screen it opens. */
    public record Item(int id, String title, Class<? extends Activity> screen) {
        @Override
        public String toString() {
            return title;
        }
    }

    private final Activity activity;
    private final List<Item> items;

    public NavigationDrawerSetup(Activity activity, List<Item> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Wraps the views in contentId; the activity must be a base.BaseActivity. */
    public void attach(int contentId) {
        // Only the first child becomes the main content. It must leave the container before being
        // added to the drawer, because a view can have only one parent.
        ViewGroup content = activity.findViewById(contentId);
        View main = content.getChildAt(0);
        content.removeView(main);
        // The main view is added first, so the drawer treats it as the content and the list as the
        // sliding panel.
        DrawerLayout drawer = new DrawerLayout(activity);
        drawer.addView(main);
        ListView list = new ListView(activity);
        list.setId(R.id.nav_list);
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // ArrayAdapter shows each Item through its toString, which is its title. The activated
        // layout highlights the checked row.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, items));
        // Casting to base.BaseActivity throws for any other activity.
        int current = ((BaseActivity) activity).getNavigationItemId();
        // If no entry's id matches, no row is checked.
        for (int i = 0; i < items.size(); i++)
            list.setItemChecked(i, items.get(i).id == current);
        list.setOnItemClickListener((parent, view, position, id) -> {
            drawer.closeDrawers();
            Item item = items.get(position);
            // Tapping the current screen's entry only closes the drawer. Another entry starts its
            // screen with CLEAR_TOP, so an instance already in the task is brought forward and the
            // screens above it are finished.
            if (item.id != current)
                activity.startActivity(new Intent(activity, item.screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
        // Gravity.START makes the list slide in from the start edge. It is as wide as its content
        // and as tall as the drawer.
        drawer.addView(list, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(drawer);
    }
}
