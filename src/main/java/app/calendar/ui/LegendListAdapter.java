/*
 * Binds LegendItem rows into a RecyclerView, with each row showing its label in a text view and
 * its drawable in an image view. The list is used as given and is not changed here.
 */
package app.calendar.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytedor.shiftcalendar.R;

import java.util.ArrayList;

public class LegendListAdapter extends RecyclerView.Adapter<LegendListAdapter.LegendViewHolder>{

    private ArrayList<LegendItem> items;

    public LegendListAdapter(ArrayList<LegendItem> items){
        this.items = items;
    }

    @Override
    public void onBindViewHolder(LegendViewHolder holder, int position) {

        LegendItem item = items.get(position);
        holder.label.setText(item.getLabel());
        holder.icon.setImageDrawable(item.getDrawable());
    }

    @Override
    public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.legend_list_item, parent, false);
        return new LegendViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty legend instead of an error.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Holds the two row views, looked up once when the row layout is inflated, so binding only
     * sets their contents.
     */
    static class LegendViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        LegendViewHolder(View view){
            super(view);
            this.label = view.findViewById(R.id.textView);
            this.icon = view.findViewById(R.id.imageView);
        }
    }
}
