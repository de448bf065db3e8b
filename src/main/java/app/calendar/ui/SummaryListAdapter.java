/*
 * Renders ShiftSummary items in a RecyclerView. Each row shows the shift type's shortcut on a
 * tinted background, its title as the header, and a text built from the summary description, the
 * weekday and relative times worked out against the clock at bind time.
 */
package app.calendar.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytedor.shiftcalendar.R;
import com.sytedor.shiftcalendar.ShiftType;

import java.util.ArrayList;

import app.util.DateFormatter;

public class SummaryListAdapter extends RecyclerView.Adapter<SummaryListAdapter.SummaryViewHolder>{

    private final ArrayList<ShiftSummary> items;

    public SummaryListAdapter(ArrayList<ShiftSummary> items){
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {

        ShiftSummary item = items.get(position);
        long time = item.getTime();
        ShiftType shiftType = item.getShiftType();
        Context context = holder.getContext();
        String shortcut = shiftType.getShortcut(context);
        String summaryDescription = shiftType.getSummaryDescription(context);
        String description = shiftType.getTitle(context);
        // Each bind asks the shift type for its texts and color through the row's context, so
        // nothing is cached between binds.
        int color = shiftType.getColor(context);

        // "EEEE" gives the full weekday name. Its first letter is uppercased below because some
        // locales give the name in lowercase, and an empty name would fail there.
        String dayString = DateFormatter.formatDateWithPattern(
              time, "EEEE", false);

        // Minute resolution gives a span such as "in 3 hours", and the cast assumes the returned
        // CharSequence is a String.
        String timeString = (String) DateUtils.getRelativeTimeSpanString(
            time,System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_TIME);

        // Formats the same time with a one-year minimum resolution, and its text appears only in
        // the first branch.
        String dateString = (String) DateUtils.getRelativeTimeSpanString(
            time, System.currentTimeMillis(), DateUtils.YEAR_IN_MILLIS ,
                DateUtils.FORMAT_ABBREV_RELATIVE);

        // The difference is negative for past times, so those take the first branch, as does a
        // shift 2 days ahead. A shift 10 days ahead takes the second branch, which shows the
        // weekday and the relative span but no date.
        if(time - System.currentTimeMillis() < DateUtils.WEEK_IN_MILLIS) {
            // E.g. "<summary>:\nMonday <date> (in 3 hours)". The format uses the default locale.
            dateString = String.format(
                "%s:\n%s %s (%s)", summaryDescription,
                dayString.substring(0, 1).toUpperCase()
                    + dayString.substring(1),
                dateString, timeString.toLowerCase());

        } else{
            dateString = String.format(
                "%s:\n%s %s", summaryDescription,
                dayString.substring(0, 1).toUpperCase()
                    + dayString.substring(1), timeString.toLowerCase());
        }

        holder.getIcon().setText(shortcut);
        // The tint sets the shortcut view's background to the shift type's color.
        holder.getIcon().setBackgroundTintList(ColorStateList.valueOf(color));
        holder.getHeader().setText(description);
        holder.getDescription().setText(dateString);
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.summary_list_item, parent, false);
        return new SummaryViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView icon;
        private final TextView header;
        private final TextView description;
        private final Context context;

        private SummaryViewHolder(View view){
            super(view);
            context = view.getContext();
            this.icon = view.findViewById(R.id.shiftIcon);
            this.header = view.findViewById(R.id.shiftHeader);
            this.description = view.findViewById(R.id.shiftDescription1);
        }

        Context getContext() {
            return context;
        }

        public TextView getHeader() {
            return header;
        }

        public TextView getIcon() {
            return icon;
        }

        public TextView getDescription() {
            return description;
        }
    }
}
