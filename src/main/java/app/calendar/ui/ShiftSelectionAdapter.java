/*
 * Lets the user pick shifts for a day from a checkbox list. buildItems turns stored shifts into
 * entries, one per display name, and the constructor sorts them by start hour and marks those
 * whose names match the shifts already selected. Each checkbox tap runs toggleSelection on
 * selectedItems, then refreshSelection copies that list back into the entries' flags and redraws.
 * getSelectedShifts reads out the result.
 */
package app.calendar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytedor.shiftcalendar.R;
import com.sytedor.shiftcalendar.ShiftDrawables;
import com.sytedor.shiftcalendar.ShiftType;

import io.realm.OrderedRealmCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.schedule.ShiftDataObject;
import app.util.DateFormatter;

public class ShiftSelectionAdapter extends ArrayAdapter<ShiftEntry> {

    private ArrayList<ShiftEntry> items;
    /**
     * After construction this list decides the selection, and refreshSelection rewrites every
     * entry's flag from it.
     */
    private ArrayList<ShiftEntry> selectedItems = new ArrayList<>();
    private Context context;

    /**
     * Keeps only the first shift for each display name, so two stored shifts with the same title
     * yield one entry, in collection order.
     */
    public static ArrayList<ShiftEntry> buildItems(OrderedRealmCollection<ShiftDataObject> shifts){
        ArrayList<ShiftEntry> items = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for(ShiftDataObject shift : shifts){
            ShiftEntry item = new ShiftEntry(shift);
            String title = shift.getDisplayName();
            if(!titles.contains(title)){
                items.add(item);
                titles.add(title);
            }
        }
        return items;
    }

    public ShiftSelectionAdapter(ArrayList<ShiftEntry> items, ArrayList<ShiftDataObject> selected,
        Context context) {
        // ArrayAdapter is backed by this same list, so the in-place sort below also reorders the
        // caller's list and what getItem returns.
        super(context, R.layout.day_detail_shift_item,  items);
        this.items = items;
        this.context = context;
        Collections.sort(items);
        // Matching is by display name, so a selected shift marks the entry with the same title
        // even when that entry is a different object.
        markSelected(items, selected);
        for(ShiftEntry item : items){
            if(item.isSelected()){
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    // A FREE entry is never combined with others, and only one entry per shift type stays selected.
    private void toggleSelection(ShiftEntry shiftEntry) {
        // Tracing the rules: with [a] selected, tapping b of the same type gives [b], tapping c of
        // another type gives [a, c], and tapping a FREE entry gives [FREE]. Tapping a again while
        // [a, c] are selected leaves [c].
        boolean firstSelected = !selectedItems.isEmpty();
        ShiftType selectedShiftType = shiftEntry.getShiftType();
        if(firstSelected){
            ShiftType firstShiftType = selectedShiftType;
            ShiftType secondShiftType = selectedItems.get(0).getShiftType();
            if(firstShiftType == ShiftType.FREE ||
                secondShiftType == ShiftType.FREE){
                selectedItems.clear();
            }
        }
        ArrayList<ShiftEntry> itemsToDeselect = new ArrayList<>();
        // The break stops after one removal, and removal happens only when the tapped entry is not
        // yet selected, so tapping a selected entry again does not remove other entries of its
        // type.
        for(ShiftEntry item : selectedItems){
            if(item.getShiftType() == selectedShiftType){
                if (!selectedItems.contains(shiftEntry)) {
                    itemsToDeselect.add(item);
                    break;
                }
            }
        }
        selectedItems.removeAll(itemsToDeselect);
        if(!selectedItems.contains(shiftEntry)){
            selectedItems.add(shiftEntry);
        } else{
            selectedItems.remove(shiftEntry);
        }
    }

    private void toggleAndRefresh(ShiftEntry shiftEntry){
        toggleSelection(shiftEntry);
        refreshSelection();
    }

    private void markSelected(ArrayList<ShiftEntry> items, ArrayList<ShiftDataObject> selected){
        for(ShiftDataObject shift : selected){
            for(ShiftEntry item : items){
                if(shift.getDisplayName().
                    equals(item.getTitle())){
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Clears every flag first so that entries dropped from selectedItems lose their check, then
     * sets the flags of the current selection and redraws.
     */
    private void refreshSelection() {
        for(ShiftEntry entry : items){
            entry.setSelected(false);
        }
        for(ShiftEntry entry : selectedItems){
            entry.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in selection order, so callers can change it without touching the
     * adapter's state.
     */
    public ArrayList<ShiftDataObject> getSelectedShifts(){
        ArrayList<ShiftDataObject> out =
            new ArrayList<>();
        for(ShiftEntry item : selectedItems){
            out.add(item.getShift());
        }
        return out;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ShiftEntry item = getItem(position);
        ShiftType shiftType = (item != null) ? item.getShiftType() : null;
        ShiftSelectionViewHolder holder;

        final View result;

        // A recycled row keeps its child views in its tag, so the lookups run only when a row is
        // first inflated. The checkbox listener is set again on every call so that it carries this
        // call's position.
        if(convertView == null){
            holder = new ShiftSelectionViewHolder();

            result = LayoutInflater.from(getContext()).inflate(R.layout.day_detail_shift_item,
                parent, false);

            holder.icon = result.findViewById(R.id.shiftIcon);
            holder.header = result.findViewById(R.id.shiftHeader);
            holder.description = result.findViewById(R.id.shiftDescription);
            holder.checkBox = result.findViewById(R.id.checkBox);

            result.setTag(holder);
        } else{
            result = convertView;
            holder = (ShiftSelectionViewHolder) result.getTag();
        }

        (holder.checkBox).setOnClickListener(x-> onCheckClick(position,x));

        if(shiftType != null){
            ShiftDrawables drawables = ShiftDrawables.getInstance(context);
            if(ShiftType.FREE.equals(shiftType)){
                holder.icon.setImageDrawable(
                    drawables.getDrawableForCode(shiftType.getCode(context),true));
            } else{
                holder.icon.setImageDrawable(
                    drawables.getDrawableForCode(shiftType.getCode(context),false));
            }
            // The break length is divided by 3600 with integer division, so 7200 adds "(2h)" after
            // the title and 0 leaves the title unchanged.
            long duration = item.getShift().getBreakLength();

            String description = shiftType.getTitle(context);

            String titleWithDuration = description;

            if(duration > 0){
                titleWithDuration = String.format(Locale.getDefault(),
                    "%s (%dh)",description,duration / 3600);
            }

            holder.header.setText(titleWithDuration);

            holder.checkBox.setChecked(item.isSelected());

            // Rows that are not FREE show the type description followed by the entry's start time
            // in short form, while FREE rows hide the description line.
            if(!ShiftType.FREE.equals(shiftType)){
                String shiftDescription = shiftType.getDescription(context);

                String timeString = DateFormatter.formatShortTime(item.getStartTime());

                shiftDescription = String.format(Locale.getDefault(), "%s %s",
                    shiftDescription, timeString);

                holder.description.setText(shiftDescription);
                holder.description.setVisibility(View.VISIBLE);
            } else{
                holder.description.setVisibility(View.GONE);
            }
        }

        return result;
    }

    private static class ShiftSelectionViewHolder {
        ImageView icon;
        TextView header;
        TextView description;
        CheckBox checkBox;
    }

    /**
     * Looks up the entry in the sorted list at the position captured by the last getView for this
     * row.
     */
    private void onCheckClick(int position,View view){
        ShiftEntry entry = items.get(position);
        toggleAndRefresh(entry);
    }

}
