/*
 * Shows companies in a RecyclerView and narrows them by a search string. filter rebuilds the
 * visible list from the full list, and a row tap reports the visible company at that position to
 * the listener.
 */
package app.calendar.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytedor.shiftcalendar.R;

import java.text.Normalizer;
import java.util.ArrayList;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.CompanyViewHolder>{

    private ArrayList<Company> items;
    private final ArrayList<Company> filteredItems;
    private final OnCompanySelectedListener listener;

    public CompanyListAdapter(ArrayList<Company> items, OnCompanySelectedListener listener) {
        this.items = items;
        // filteredItems starts as a copy of all items, so everything is shown before the first
        // filter call.
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
        this.listener = listener;
    }

    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the regex drops
     * those marks, so "é" becomes "e".
     */
    private static String stripAccents(String text) {

        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    /**
     * Text must not be null, and an empty string restores the full list. The query is lowercased
     * but not accent-stripped, so the name "Müller" matches "mul" through the stripped name and
     * "mül" through the plain lowercased name.
     */
    public void filter(String text) {
        filteredItems.clear();
        if(text.isEmpty()){
            filteredItems.addAll(items);
        } else{
            text = text.toLowerCase();
            for(Company item: items){
                String name = item.getName().toLowerCase();
                String normalized = stripAccents(name);
                if(normalized.contains(text.toLowerCase())){
                    filteredItems.add(item);
                } else if(name.contains(text.toLowerCase())){
                    filteredItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        Company item = filteredItems.get(position);
        holder.getNameView().setText(item.getName());
        (holder.getNameView()).setOnClickListener(view -> onItemClick(position,view));
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_list_item, parent, false);
        return new CompanyViewHolder(layoutView);
    }

    private void onItemClick(int position, View view){
        // Looks up the company in the filtered list when the row is tapped, at the position
        // captured when the row was bound.
        listener.onCompanySelected(filteredItems.get(position));
    }

    public interface OnCompanySelectedListener {
        void onCompanySelected(Company company);
    }

    @Override
    public int getItemCount() {
        return (filteredItems != null) ? filteredItems.size() : 0;
    }

    static class CompanyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CompanyViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.companyName);
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
