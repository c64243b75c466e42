/*
 * Shows Account items as tiles in a RecyclerView and filters them by name. Tapping a tile opens
 * CategoryChannelsActivity for that item. The constructor keeps the caller's list as the visible
 * list and copies every item into allChannels. filterChannels then rebuilds the visible list from
 * that copy, so the copy is the fixed source for every search. Each tile's image URL is the image
 * path read from AppPreferences followed by the item's image value.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;
import com.fenverix.app.activity.CategoryChannelsActivity;
import com.squareup.picasso.Picasso;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.core.AppPreferences;
import app.model.Account;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

  public ArrayList<Account> allChannels = new ArrayList<>();
  /**
   * This is the caller's list object itself, not a copy. filterChannels clears and refills it, so
   * the caller's list changes as well.
   */
  public ArrayList<Account> visibleChannels;
  public String imageBaseUrl;

  public ChannelAdapter(Context context, ArrayList<Account> channels) {
    this.visibleChannels = channels;
    // Snapshot taken at construction. Filtering always starts from it, so items removed by an
    // earlier query come back when the query is cleared.
    allChannels.addAll(channels);
    imageBaseUrl = new AppPreferences(context).getImagePath();
  }

  @Override
  public void onBindViewHolder(final ChannelViewHolder holder, int position) {
    final Account category = visibleChannels.get(position);
    holder.title.setText(category.getName());

    try {
      // A recycled holder may still have a pending load for the item it showed before. Cancelling
      // it stops that late image from overwriting this item's image.
      Picasso.get().cancelRequest(holder.image);
      String itemImage = imageBaseUrl + category.getImage();
      Picasso.get()
          .load(itemImage)
          .placeholder(R.drawable.placeholder_icon)
          .into(holder.image);
    } catch (Exception e) {
      e.printStackTrace();
      holder.image.setImageResource(R.drawable.placeholder_icon);
    }

    holder.itemView.setClickable(true);
    // Drives the look for D-pad or remote focus: a focused tile gets the blue outline and black
    // text, and an unfocused tile gets the plain background and white text.
    holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        holder.itemView.setBackgroundResource(R.drawable.outline_button_blue);
        holder.title.setTextColor(holder.itemView.getResources().getColor(R.color.black));
      } else {
        holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
        holder.title.setTextColor(holder.itemView.getResources().getColor(R.color.white));
      }
    });

    // Bind resets the background because a recycled view may still carry the focused outline from
    // its previous item.
    holder.itemView.setBackgroundResource(R.drawable.unselected_bg);

    holder.itemView.setOnClickListener(view -> {
      Intent i = new Intent(holder.itemView.getContext(), CategoryChannelsActivity.class);
      // The id is sent as a string. The whole Account is also sent as an extra, which this
      // putExtra overload accepts only if Account is Serializable or Parcelable.
      i.putExtra("Id", String.valueOf(category.getId()));
      i.putExtra("name", category.getName());
      i.putExtra("category", category);
      holder.itemView.getContext().startActivity(i);
    });

  }

  /**
   * An empty query restores every item. Otherwise an item is kept when its lower-cased name
   * contains the lower-cased query; for example, "new" matches "News 24". The query must not be
   * null.
   */
  public void filterChannels(String query) {
    visibleChannels.clear();
    if (query.isEmpty()) {
      visibleChannels.addAll(allChannels);
    } else {
      query = query.toLowerCase();
      for (Account category : allChannels) {
        if (category.getName().toLowerCase().contains(query)) {
          visibleChannels.add(category);
        }
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // Reports zero items when visibleChannels is null, so the list simply shows nothing.
    return (null != visibleChannels ? visibleChannels.size() : 0);
  }

  @NonNull
  @Override
  public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_layout_channel, viewGroup, false);
    return new ChannelViewHolder(v);
  }

  public static class ChannelViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;

    public ChannelViewHolder(View v) {
      super(v);
      image = v.findViewById(R.id.image);
      title = v.findViewById(R.id.text);
    }
  }
}
