/*
 * Shows the recently watched channels stored in LiveTvDatabase as a grid, where the user can
 * filter by search text, mark channels as favorites and clear the history. onCreateView builds the
 * views, loads the recent list into the channels field and hands it to ChannelFavoriteAdapter
 * through setupAdapter. The click listeners, the search callbacks and the clear-menu handler all
 * work on that same list and adapter. A tap opens the playback choices for a channel, and a long
 * press asks whether to add the channel to favorites or remove it.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.fenverix.app.R;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.core.AppConstants;
import app.core.ItemClickSupport;
import app.core.PlaybackLauncher;
import app.core.SpacingItemDecoration;
import app.livetv.db.LiveTvDatabase;
import app.adapters.ChannelFavoriteAdapter;
import app.model.ChannelCategory;
import app.screens.PrefsFragment;

import java.util.ArrayList;

public class RecentChannelsFragment extends PrefsFragment {

    public RecyclerView recyclerView;
    public ChannelFavoriteAdapter adapter;
    public LinearLayout notFoundLayout;
    public ProgressBar progressBar;
    public TextView errorText;
    public LiveTvDatabase database;
    /**
     * Filled once in onCreateView; the click listeners index into it by adapter position, and the
     * clear-recent handler empties it.
     */
    public ArrayList<ChannelCategory> channels;

    public RecentChannelsFragment() {
    }

    /**
     * Builds a new adapter over channels and sets the empty state from its item count. With zero
     * items it shows notFoundLayout with the no-recent message; otherwise it hides the layout. It
     * must run after channels is loaded, because the count is checked only here.
     */
    private void setupAdapter() {

        adapter = new ChannelFavoriteAdapter(getActivity(), channels);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
            errorText.setText(R.string.no_recent_channels_found);
        } else
            notFoundLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConstants.getScreenColumns(getActivity().getApplicationContext());

        // Replaces the layout manager after a rotation: five columns in landscape, three in
        // portrait. It reads the orientation from the context resources rather than from
        // newConfig, and any other orientation value keeps the current manager.
        recyclerView.setHasFixedSize(true);
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        } else if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu(true) is what makes the host call onCreateOptionsMenu for this
        // fragment.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared main menu and then picks the items this screen shows: search, cast
        // and clear-recent are visible, while the separate search-fragment entry is hidden.
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchMenuItem.setVisible(true);

        MenuItem castMenuItem = menu.findItem(R.id.media_route_menu_item);
        castMenuItem.setVisible(true);

        MenuItem searchFragment = menu.findItem(R.id.search_fragment);
        searchFragment.setVisible(false);

        MenuItem menuItemClearRecent = menu.findItem(R.id.menu_clear_recent);
        menuItemClearRecent.setVisible(true);

        // Any exception from the Cast button setup is swallowed, so the search view below still
        // gets its listeners.
        try {
            CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), menu,
                    R.id.media_route_menu_item);
        } catch (Exception e) {
        }
        final SearchView searchView = (SearchView) (menu.findItem(R.id.search).getActionView());
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Both a submitted query and each keystroke filter the adapter by the current text.
        // Returning true marks the event as handled by this listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // filtering recent channels
                if (adapter != null)
                    adapter.filterChannels(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // newText is text entered by user to SearchView

                adapter.filterChannels(newText);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        // Creates the database helper and an empty list on every view creation, so returning to
        // this screen reloads the recent channels from storage.
        database = new LiveTvDatabase(getActivity());
        channels = new ArrayList<>();
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        errorText = view.findViewById(R.id.tvError);

        // Chooses the initial column count by orientation, with the same values used in
        // onConfigurationChanged (5 in landscape, 3 in portrait).
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        } else if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(),
                R.dimen.item_offset));

        // Loads the recent channels before setupAdapter runs, so its empty-state check sees the
        // loaded count.
        this.channels.addAll(this.database.getRecentChannels());
        Log.i("mytag", "recent channels: " + this.channels.size());
        setupAdapter();

        // Long press: the position is used directly as an index into channels, and nothing happens
        // when the list is empty. Both branches return true, so the long press is always consumed.
        ItemClickSupport.from(recyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {
            if (channels != null && channels.size() > 0) {
                ChannelCategory channel = channels.get(position);
                toggleFavorite(channel);
                return true;
            }
            return true;
        });

        // Tap: opens the playback link choices for the channel at the tapped position, and only
        // while the fragment is attached to an activity.
        ItemClickSupport.from(recyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            ChannelCategory channel = channels.get(position);
            if (getActivity() != null) {
                new PlaybackLauncher(getActivity()).showLinkChoices(channel, false);
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_clear_recent) {
            // clearRecentChannels returns the number of rows it removed. The in-memory list and
            // the empty-state view are reset only when that number is positive, while the adapter
            // is notified in either case.
            int deleted = database.clearRecentChannels();
            if (deleted > 0) {
                channels.clear();
                notFoundLayout.setVisibility(View.VISIBLE);
                errorText.setText(R.string.no_recent_channels_found);
            }
            adapter.notifyDataSetChanged();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Checks the favorite status by the channel id as a string and shows a Yes/No dialog: remove
     * when the channel is already a favorite, add otherwise. The database changes only on Yes, and
     * No just closes the dialog. After a change it shows a toast and calls notifyDataSetChanged so
     * the items redraw. Nothing happens when the fragment is detached.
     */
    private void toggleFavorite(ChannelCategory channel) {
        if (getActivity() == null)
            return;

        if (database.isFavouriteChannelId(String.valueOf(channel.getId()))) {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Remove From Favorites")
                    .setMessage("Do you want to remove " + channel.getName() + " from favorites?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // confirm delete
                            database.removeFavourite(channel.getId());
                            Toast.makeText(getActivity(),
                                    getString(R.string.favourite_remove),
                                    Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("No", null).show();
        } else {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Add To Favorites")
                    .setMessage("Do you want to add " + channel.getName() + " to favorites?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            database.addFavourite(channel);
                            Toast.makeText(getActivity(),
                                    getString(R.string.favourite_add),
                                    Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("No", null).show();
        }
    }

}
