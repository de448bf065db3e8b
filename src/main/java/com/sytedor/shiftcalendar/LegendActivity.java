/*
 * Builds a static legend screen that pairs each calendar symbol with its text label and lists them
 * in a RecyclerView. Shift symbols come from the shared ShiftDrawables instance by code letter.
 * The "today" badge is built locally with ShapesDrawable, and the note and holiday markers are
 * drawable resources. The rows are collected in legendItems in display order and handed to a
 * LegendListAdapter behind a vertical LinearLayoutManager. The up button closes the screen.
 */
package com.sytedor.shiftcalendar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drawable.ShapesDrawable;
import app.calendar.ui.LegendItem;
import app.calendar.ui.LegendListAdapter;

import java.util.ArrayList;

public class LegendActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter is given this list, so the order of the add calls is the order of the rows on
     * screen.
     */
    private ArrayList<LegendItem> legendItems = new ArrayList<>();
    private ShapesDrawable todayIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legend);
        final ShiftDrawables shiftDrawables = ShiftDrawables.getInstance(this);

        //Setup the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); //An up button
        }


        // Draws a sample day number "18" in bold black on the today background color. It is 55 by
        // 55 with font size 35, so the badge looks like a calendar cell.
        todayIcon = ShapesDrawable.builder()
                .startConfig().useFont(Typeface.DEFAULT).bold()
                .textColor(getResources().getColor(android.R.color.black))
                .height(55)
                .width(55)
                .fontSize(35)
                .endConfig().build("18", getResources().getColor(R.color.todayBackground));

        // The "R" and "O" codes together make one combined drawable, which stands for the
        // extra-shift row below.
        ArrayList<String> multiDayShiftIds = new ArrayList<>();
        multiDayShiftIds.add("R");
        multiDayShiftIds.add("O");

        //Populate the list of LegendItems for RecyclerView
        legendItems.add(new LegendItem(getString(R.string.MorningShift), shiftDrawables.getDrawableForCode("R",false)));
        legendItems.add(new LegendItem(getString(R.string.AfternoonShift), shiftDrawables.getDrawableForCode("O", false)));
        legendItems.add(new LegendItem(getString(R.string.NightShift), shiftDrawables.getDrawableForCode("N", false)));
        // The free day and the edited day are the only single-code rows that pass true as the
        // second argument. The edited-day row reuses the "O" code, so only that flag tells it
        // apart from the afternoon row.
        legendItems.add(new LegendItem(getString(R.string.FreeDay), shiftDrawables.getDrawableForCode("V", true)));
        legendItems.add(new LegendItem(getString(R.string.legendActivity_editedDay), shiftDrawables.getDrawableForCode("O", true)));
        legendItems.add(new LegendItem(getString(R.string.legendActivity_extra_shift), shiftDrawables.getDrawableForCodes(multiDayShiftIds, true)));
        legendItems.add(new LegendItem(getString(R.string.legendActivity_today), todayIcon));
        // The note and holiday markers are plain drawable resources, not drawables from
        // ShiftDrawables.
        legendItems.add(new LegendItem(getString(R.string.legendActivity_note), getDrawable(R.drawable.note_indicator)));
        legendItems.add(new LegendItem(getString(R.string.legendActivity_publicHoliday), getDrawable(R.drawable.holiday_indicator)));

        //Initialize the RecyclerView
        recyclerView = findViewById(R.id.recyclerView);

        //Also need a LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A RecyclerView lays out no rows until it has a layout manager, so this must be set for
        // the list to appear.
        recyclerView.setLayoutManager(linearLayoutManager);

        //Finally need an Adapter to pass data to the RecyclerView
        LegendListAdapter adapter = new LegendListAdapter(legendItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The action bar's up arrow sends android.R.id.home, set up by setDisplayHomeAsUpEnabled
        // above. Here it just closes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }
}
