/*
 * Lists screen names and launches the matching activity when one is tapped. onCreate fills the
 * ListView, and the click listener passes the tapped position to openSelectedScreen, which looks
 * up the label and switches on it to build the intent. onResume refreshes currentUser from
 * ShiftRepository on every resume. The "UserProfileActivityEdit" entry reads that field, so it
 * always uses whatever user the repository held at the last resume.
 */
package com.sytedor.shiftcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.schedule.Photo;
import app.schedule.ShiftRepository;

public class PrototypeActivity extends AppCompatActivity {

    /**
     * Holds the first user in ShiftRepository, or null when there are none. It is reset on every
     * onResume.
     */
    private Photo currentUser;

    /**
     * The label is looked up by position in the same list the adapter shows. Each case string must
     * match a label in onCreate exactly, and a label with no matching case falls to default and
     * opens nothing.
     */
    private void openSelectedScreen(ArrayList<String> values, AdapterView<?> parent, View view, int position, long id) {
        String currentSelection = values.get(position);
        Log.i("Tapped", currentSelection);
        switch (currentSelection) {
            //Screens that we want to launch
            case "SplashScreen":
                startActivity(new Intent(this, SplashScreen.class));
                return;
            case "CompanyListActivity":
                Intent intent = new Intent(this, CompanyListActivity.class);
                startActivity(intent);
                return;
            case "CompanyShiftSummaryActivity":
                Intent summaryIntent = new Intent(this, CompanyShiftSummaryActivity.class);
                // Fixed company and cycle ids are sent as long extras, so the summary screen
                // always opens those same records in edit mode.
                long activeCompanyId = 18;
                long activeCycleId = 2;
                summaryIntent.putExtra("com.sytedor.shiftcalendar.extra_company_id", activeCompanyId);
                summaryIntent.putExtra("com.sytedor.shiftcalendar.extra_cycle_id", activeCycleId);
                summaryIntent.putExtra("com.sytedor.shiftcalendar.extra_edit_mode", true);
                startActivity(summaryIntent);
                return;
            case "ShiftCalActivity":
                startActivity(new Intent(this, ShiftCalActivity.class));
                return;
            case "ShiftListActivity":
                startActivity(new Intent(this, ShiftListActivity.class));
                return;
            case "UserProfileActivityCreate":
                Intent createIntent = new Intent(this, UserProfileActivity.class);
                // The create and edit entries start the same activity and differ only in this
                // boolean extra. Only the edit entry may also carry a user id.
                createIntent.putExtra("com.sytedor.shiftcalendar.extra_edit_mode", false);
                startActivity(createIntent);
                return;
            case "UserProfileActivityEdit":
                Intent editIntent = new Intent(this, UserProfileActivity.class);
                editIntent.putExtra("com.sytedor.shiftcalendar.extra_edit_mode", true);
                // With no user in the repository, the edit screen starts without the user-id
                // extra.
                if (currentUser != null) {
                    editIntent.putExtra("com.sytedor.shiftcalendar.extra_user_id", currentUser.getId());
                }
                startActivity(editIntent);
                return;
            case "DayDetail":
                startActivity(new Intent(this, DayDetailActivity.class));
                return;
            default:
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prototype);
        ListView listView = findViewById(R.id.listView);
        // Tapping row n opens screenNames.get(n), so reordering this list changes which row opens
        // which screen.
        final ArrayList<String> screenNames = new ArrayList<>();
        screenNames.add("SplashScreen");
        screenNames.add("UserProfileActivityCreate");
        screenNames.add("UserProfileActivityEdit");
        screenNames.add("CompanyListActivity");
        screenNames.add("ShiftListActivity");
        screenNames.add("CompanyShiftSummaryActivity");
        screenNames.add("ShiftCalActivity");
        screenNames.add("DayDetail");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, screenNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener( (parent, view, position, id) -> {
            openSelectedScreen(screenNames, parent, view, position, id);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ShiftRepository shiftRepository = ShiftRepository.getInstance();
        // Reading here rather than in onCreate means a user added in a launched screen is picked
        // up when this activity comes back to the front.
        if (shiftRepository.getUsers().size() > 0) {
            currentUser = shiftRepository.getUsers().get(0);
        } else {
            currentUser = null;
        }
    }
}
