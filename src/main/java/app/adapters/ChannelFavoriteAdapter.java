/*
 * Shows ChannelCategory items as tiles that can be filtered by name, in the same pattern as the
 * Account tile adapter. Each bind asks LiveTvDatabase whether the item's id is a favourite and
 * shows or hides the heart icon to match. Two constructors share the setup: the two-argument one
 * turns the icon on, and the three-argument one lets the caller choose. No click handling is
 * attached here.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;
import com.squareup.picasso.Picasso;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.core.AppPreferences;
import app.livetv.db.LiveTvDatabase;
import app.model.ChannelCategory;

/**
 * Channel tiles with a text filter and an optional favourite icon; getName is shown as the name
 * and getImage is used to build the image path.
 */
public class ChannelFavoriteAdapter extends RecyclerView.Adapter<ChannelFavoriteAdapter.FavoriteChannelViewHolder> {

  public ArrayList<ChannelCategory> allChannels = new ArrayList<>();
  /**
   * This is the caller's list object, and filterChannels clears and refills it in place.
   */
  public ArrayList<ChannelCategory> visibleChannels;
  public String imageBaseUrl;
  public Context context;
  /**
   * Queried on every bind to decide whether the favourite icon is visible.
   */
  public LiveTvDatabase database;
  public boolean showFavorites;

  public ChannelFavoriteAdapter(Context context, ArrayList<ChannelCategory> channels) {
    this.visibleChannels = channels;
    allChannels.addAll(channels);
    this.context = context;
    database = new LiveTvDatabase(this.context);
    imageBaseUrl = new AppPreferences(context).getImagePath();
    // With the two-argument constructor, favourite icons are shown by default.
    showFavorites = true;
  }

  @Override
  public void onBindViewHolder(final FavoriteChannelViewHolder holder, int position) {
    final ChannelCategory item = visibleChannels.get(position);
    // The label text comes from getName and the image from getImage, and the filter also matches
    // on getName.
    holder.title.setText(item.getName());

    // The image URL is the stored image path followed by the item's image value.
    String imgUrl = imageBaseUrl + item.getImage();
    Picasso.get().load(imgUrl)
        .placeholder(R.drawable.placeholder_icon)
        .into(holder.image);

    holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        holder.itemView.setBackgroundResource(R.drawable.outline_button_blue);
        holder.title.setTextColor(context.getResources().getColor(R.color.black));
      } else {
        holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
        holder.title.setTextColor(context.getResources().getColor(R.color.white));
      }
    });

    // Resets the unfocused background and text colour on bind, because a recycled view may still
    // show the focused style of its previous item.
    holder.itemView.setBackgroundResource(R.drawable.unselected_bg);
    holder.title.setTextColor(context.getResources().getColor(R.color.white));

    // The && short-circuits, so the database is not queried at all when showFavorites is false. In
    // that case the icon is always GONE.
    if (showFavorites && database.isFavouriteChannel(item.getId())) {
      holder.favIcon.setVisibility(View.VISIBLE);
    } else {
      holder.favIcon.setVisibility(View.GONE);
    }

  }

  /**
   * An empty query restores all items. Otherwise matching is a case-insensitive substring test on
   * getName; for example, "sp" keeps "Sports HD".
   */
  public void filterChannels(String query) {
    visibleChannels.clear();
    if (query.isEmpty()) {
      visibleChannels.addAll(allChannels);
    } else {
      query = query.toLowerCase();
      for (ChannelCategory channel : allChannels) {
        if (channel.getName().toLowerCase().contains(query)) {
          visibleChannels.add(channel);
        }
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return (null != visibleChannels ? visibleChannels.size() : 0);
  }

  @NonNull
  @Override
  public FavoriteChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_layout_channel, viewGroup, false);
    return new FavoriteChannelViewHolder(v);
  }

  /**
   * Same setup as the other constructor, but the caller decides whether favourite icons appear.
   */
  public ChannelFavoriteAdapter(Context context, ArrayList<ChannelCategory> channels, boolean showFavorites) {
    this.visibleChannels = channels;
    allChannels.addAll(channels);
    this.context = context;
    this.showFavorites = showFavorites;
    database = new LiveTvDatabase(this.context);
    imageBaseUrl = new AppPreferences(context).getImagePath();
  }

  /**
   * This is a non-static inner class, so each holder keeps a reference to its adapter.
   */
  public class FavoriteChannelViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;
    public ImageView favIcon;

    public FavoriteChannelViewHolder(View v) {
      super(v);
      image = v.findViewById(R.id.image);
      favIcon = v.findViewById(R.id.ivFav);
      title = v.findViewById(R.id.text);
    }
  }
}
