/*
 * Shows saved locations in an expandable list and lets the user pick one to return to the caller,
 * or delete one with an undo option. The activity sets up the navigation drawer and toolbar back
 * button and adds LocationListFragment on first creation. The fragment loads every SavedLocation,
 * builds group rows for names and four child rows per location, and keeps an id-to-position map.
 * Clicking a group header toggles expansion and the delete button. The select button returns the
 * encoded location with RESULT_OK and finishes, and delete removes the record, rebuilds the list
 * and offers an undo that saves the record back and rebuilds again.
 */
package com.draravex.androidapps.utils.locationinput;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.cocosw.undobar.UndoBarController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.AppUtils;
import base.BaseActivity;
import base.NavigationDrawerSetup;

import data.SavedLocation;

public class MySavedLocationActivity extends BaseActivity {


    @Override
    public String getTitleText() {
        return getString(R.string.saved_locations_title);
    }

    @Override
    public int getNavigationItemId() {
        return R.id.nav_saved_locations;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_locations);

        // set up the nav drawer
        NavigationDrawerSetup nds = new NavigationDrawerSetup(this, AppUtils.getInstance(getApplicationContext()).getDrawerItems(this));
        nds.attach(android.R.id.content);

        // On recreation the FragmentManager restores the existing fragment, so adding another one
        // would show two lists.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new LocationListFragment())
                    .commit();
        }

        /**
         * enable back button on the toolbar
         */
        setBackEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppUtils.getInstance(getApplicationContext()).inflateOptionsMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow enabled by setBackEnabled arrives as android.R.id.home and acts like
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class LocationListFragment extends Fragment {

        /**
         * Both fields are set in onCreateView before setupList runs, and setupList depends on
         * them.
         */
        MySavedLocationActivity activity;
        Context context;

        private void setupList(ExpandableListView listView) {
            // Storage is reloaded on every call, so the rebuild after a delete or an undo shows
            // what is actually saved.
            final List<SavedLocation> locations = SavedLocation.loadAll(context);
            // This path also runs when the last location is deleted, because deleteLocation calls
            // setupList again.
            if(locations.size() == 0) {
                /**
                 *  show message and close the screen
                 */
                AppUtils.showMessage(activity.getApplicationContext(), R.string.no_saved_locations);
                activity.finish();
                return;
            }


            List<HashMap<String, String>> groupData = new ArrayList<HashMap<String, String>>();
            final List<List<HashMap<String, String>>> childData = new ArrayList<List<HashMap<String, String>>>();
            // Maps location id to group index in load order, so the third location loaded maps to
            // 2. The click handlers resolve their row through this map from the id captured when
            // the row was bound.
            final Map<String, Integer> positions = new HashMap<String, Integer>();
            int i = 0;
            for (SavedLocation location : locations) {
                // "Location" is shown in the row, while "id" is not bound to any view and is read
                // back in getGroupView.
                HashMap<String, String> m = new HashMap<String, String>(1);

                m.put("Location", location.getName());
                m.put("id", location.getId());
                groupData.add(m);

                positions.put(location.getId(), i);
                Log.i("SSC", "locationid: " + location.getId() + " pos: " + i);
                // put child data
                List<HashMap<String, String>> childGroup = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Label", context.getResources().getString(R.string.latitude_label));
                map.put("Value", Double.toString(location.getLatitude()));
                childGroup.add(map);

                map = new HashMap<String, String>();
                map.put("Label", context.getResources().getString(R.string.longitude_label));
                map.put("Value", Double.toString(location.getLongitude()));
                childGroup.add(map);

                map = new HashMap<String, String>();
                map.put("Label", context.getResources().getString(R.string.timezone_label));
                map.put("Value", location.getTimeZone().getDisplayName());
                childGroup.add(map);

                map = new HashMap<String, String>();
                map.put("Label", context.getResources().getString(R.string.description_label));
                map.put("Value", location.getDescription());
                childGroup.add(map);



                childData.add(childGroup);


                i++;
            }
            // The anonymous subclass overrides getGroupView so each group row gets its select,
            // delete and toggle handlers.
            final SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
                    context,
                    groupData,
                    R.layout.saved_location_group,
                    new String[] {"Location"},
                    new int[] {R.id.location_name},
                    childData,
                    R.layout.saved_location_child,
                    new String[] {"Label", "Value"},
                    new int[] {R.id.child_label, R.id.child_value}
            )  {

                // Loads a fresh copy of the record by id and takes its name before deleting it.
                // The undo listener keeps that copy so onUndo can save it back unchanged.
                private void deleteLocation(String locationId, final ExpandableListView listView, final View view) {
                    final SavedLocation l = new SavedLocation(getActivity());
                    l.load(locationId);
                    String name = l.getName();
                    l.delete(getActivity());

                    // Builds and sets a brand-new adapter, so the group data and positions map are
                    // recreated to match storage.
                    setupList(listView);

                    // display undo bar
                    new UndoBarController.UndoBar(getActivity())
                            .message(getActivity().getString(R.string.location_deleted) + " \"" + name + "\"")
                            .listener(new UndoBarController.UndoListener() {
                                @Override
                                public void onUndo(Parcelable token) {
                                    l.save(getActivity());
                                    setupList(listView);
                                }
                            })
                            .show(true);

                }

                @Override
                public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


                    // The superclass binds the name and may hand back a recycled convertView, so
                    // visibility, listeners and background are all reset on every call.
                    final View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                    final String locationId = groupData.get(groupPosition).get("id");
                    final Button deleteButton = view.findViewById(R.id.delete_button);
                    // INVISIBLE rather than GONE keeps the button's space, so the header layout
                    // does not shift when a group opens.
                    deleteButton.setVisibility(isExpanded ? View.VISIBLE : View.INVISIBLE);
                    view.findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.i("SSC", "on click called: locationId:" + locationId);
                            Integer pos = positions.get(locationId);
                            Log.i("SSC", "on click called: pos:" + pos);
                            // Does nothing when the id has no entry in this adapter's map.
                            if(pos == null) return;
                            boolean isGroupExpanded = listView.isGroupExpanded(pos);
                            Log.i("SSC", "on click called: groupExpanded:" + isGroupExpanded);
                            if (isGroupExpanded) {
                                listView.collapseGroup(pos);
                                deleteButton.setVisibility(View.INVISIBLE);
                            } else {
                                deleteButton.setVisibility(View.VISIBLE);
                                listView.expandGroup(pos, true);
                            }
                            // Uses the new state, the opposite of the state read before the click.
                            highlightRow(view, !isGroupExpanded);

                        }
                    });
                    view.findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Integer pos = positions.get(locationId);
                            Log.i("SSC", "select saved location called: pos:" + pos);
                            if(pos == null) return;
                            Intent intent = new Intent();
                            // The caller receives the encoded location string under the "location"
                            // extra.
                            intent.putExtra("location", locations.get(pos).encode());
                            Activity activity = getActivity();
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    });

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View view) {
                            deleteLocation(locationId, listView, view);
                         }
                    });

                    // Matches the background to the row's current expansion, so a recycled row
                    // does not keep another row's highlight.
                    highlightRow(view, isExpanded);



                    return view;
                }

            };
            listView.setAdapter(adapter);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            context = inflater.getContext();
            View v = inflater.inflate(R.layout.fragment_saved_locations, container, false);
             // The cast assumes the fragment is only ever attached to MySavedLocationActivity.
             activity = (MySavedLocationActivity) getActivity();
            setupList(v.findViewById(R.id.location_list));

            return v;
        }


        /**
         * Expanded rows use the highlight color and the others use normal_background, both read
         * from the activity's resources.
         */
        private void highlightRow(View view, boolean highlight){
            if(highlight)
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.highlight));
            else
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.normal_background));
        }

    }



}
