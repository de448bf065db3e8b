/*
 * Binds user photos into RecyclerView rows, choosing for each item between a bitmap view and an
 * initials view. The shown view is styled by whether its id equals selectedKey. A tap on either
 * view reports the user, its position and the list size to the listener, and a long press only
 * records the user for getSelectedItem.
 */
package app.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytedor.shiftcalendar.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.schedule.Photo;

/**
 * Shows user avatars, using a bitmap when present and otherwise initials. The row whose id
 * equals selectedKey is outlined.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder>{

  private ArrayList<Photo> items;
  /**
   * Every bind compares this key with the item ids and dereferences it, so setSelectedKey must run
   * before the first row is bound.
   */
  private String selectedKey;
  private final OnUserActionListener listener;
  /**
   * The user most recently long-pressed, kept until the next long press.
   */
  private Photo selectedItem;

  public UserListAdapter(ArrayList<Photo> items, OnUserActionListener listener){
    this.items = items;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(UserViewHolder holder, int position) {

    Context context = holder.context;
    Photo item = items.get(position);

    // Each branch sets the visibility of both views, because a recycled row may have shown the
    // other one.
    if (item.getBitmap() == null) {
      holder.initials.setVisibility(View.VISIBLE);
      holder.image.setVisibility(View.GONE);

      // Initials from the first letters of first and last name, whichever are present.
      String initials = "";
      // E.g. "Anna" and "Berg" give "AB"; only a first name gives "A". The last branch relies on
      // a non-empty last name.
      if (!(item.getFirstName() == null || item.getFirstName().isEmpty())) {
        if (!(item.getLastName() == null || item.getLastName().isEmpty())) {
          initials += item.getFirstName().substring(0, 1) + item.getLastName().substring(0, 1);
        } else {
          initials += item.getFirstName().substring(0, 1);
        }
      } else {
        initials += item.getLastName().substring(0, 1);
      }

      holder.initials.setText(initials.toUpperCase());

      // The selected row gets the circle_outline background and the ef_black_alpha_aa text color,
      // and any other row gets circle_thumbnail and colorPrimary.
      if (selectedKey.equals(item.getId())) {
        holder.initials.setBackground(
            context.getDrawable(R.drawable.circle_outline));
        holder.initials.setTextColor(context.getResources().getColor(
            R.color.ef_black_alpha_aa));
      } else {
        holder.initials.setBackground(
            context.getDrawable(R.drawable.circle_thumbnail));
        holder.initials.setTextColor(context.getResources().getColor(
            R.color.colorPrimary));
      }

      // Listeners are set on each bind, so a recycled view reports the position of the item it now
      // shows.
      holder.initials.setOnClickListener((view) -> onClick(position, view));
      holder.initials.setOnLongClickListener(
          (view) -> onLongClick(position, view));
    } else {

      holder.initials.setVisibility(View.GONE);
      holder.image.setVisibility(View.VISIBLE);

      (holder.image).setImageBitmap(item.getBitmap());

      if (selectedKey.equals(item.getId())) {
        (holder.image).setBackground(
            context.getDrawable(R.drawable.circle_outline));
      } else {
        // Clearing the background removes an outline left over from a selected row bound earlier.
        holder.image.setBackground(null);
      }

      holder.image.setOnClickListener((view) -> onImageClick(position, view));
      holder.image.setOnLongClickListener((view) -> onImageLongClick(
          position, view));
    }
  }

  @Override
  public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layoutView = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.cal_user_item, parent, false);
    return new UserViewHolder(layoutView);
  }

  /**
   * Rebinds every row so that the outline moves to the new key.
   */
  public void setSelectedKey(String key) {
    selectedKey = key;
    notifyDataSetChanged();
  }

  private void onClick(int position, View view){
    // Both click paths pass the listener the clicked user, its index and the current item count,
    // for example index 2 of 5.
    listener.onUserClicked(
        items.get(position), position,items.size());
  }

  /**
   * Returning false leaves the long click unconsumed, so other long-click handling on the view
   * still runs after the user is recorded.
   */
  private boolean onLongClick(int position, View view){
    selectedItem = items.get(position);
    return false;
  }

  private void onImageClick(int position, View view){
    listener.onUserClicked(
        items.get(position), position,items.size());
  }

  private boolean onImageLongClick(int position, View view){
    selectedItem = items.get(position);
    return false;
  }

  public Photo getSelectedItem() {
    return selectedItem;
  }

  @Override
  public int getItemCount() {
    // Requires a non-null list.
    return items.size();
  }

  public interface OnUserActionListener {
    void onUserClicked(Photo user, int index, int count);
  }

  public static class UserViewHolder extends RecyclerView.ViewHolder {
    CircleImageView image;
    TextView initials;
    Context context;
    public UserViewHolder(View view){
      super(view);
      image = view.findViewById(R.id.thumbnail);
      initials = view.findViewById(R.id.textView);
      // The context is cached for the drawable and color lookups in onBindViewHolder.
      context = view.getContext();
    }
  }
}
