/*
 * Lists shift options in a RecyclerView, showing each name after a prefix string from resources.
 * The tapped option goes to the listener given at construction.
 */
package app.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytedor.shiftcalendar.R;

import java.util.ArrayList;

public class ShiftListAdapter extends RecyclerView.Adapter<ShiftListAdapter.ShiftViewHolder>{

    private final ArrayList<ShiftOption> shifts;
    private final OnShiftClickListener listener;

    public ShiftListAdapter(ArrayList<ShiftOption> shifts, OnShiftClickListener listener) {
        this.listener = listener;
        this.shifts = shifts;
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {
        // The prefix comes from the row's own context, so it follows that context's locale; an
        // option named "Night" is shown as the prefix, a space, then "Night".
        String prefix = holder.getContext().getString(R.string.SummaryView_002);
        String name = String.format("%s %s", prefix,shifts.get(position).getName());
        holder.getNameView().setText(name);
        // The lambda keeps the position from this bind, and onItemClick looks up the option at
        // that index when the row is tapped.
        holder.getNameView().setOnClickListener(
            view -> onItemClick(position,view));
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.shift_list_item, parent, false);
        return new ShiftViewHolder(layoutView);
    }

    private void onItemClick(int position, View view){
        listener.onShiftClicked(shifts.get(position));
    }

    public interface OnShiftClickListener {
        void onShiftClicked(ShiftOption shiftOption);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return (shifts != null) ? shifts.size() : 0;
    }

    static class ShiftViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        /**
         * Kept from the inflated view so that binding can read string resources without another
         * context.
         */
        private final Context context;

        private ShiftViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.shiftName);
            context = view.getContext();
        }

        public TextView getNameView() {
            return nameView;
        }

        Context getContext() {
            return context;
        }
    }
}
