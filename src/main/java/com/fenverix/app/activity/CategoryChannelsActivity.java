package com.fenverix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;

import java.util.ArrayList;

import app.adapters.ChannelFavoriteAdapter;
import app.core.ItemClickSupport;
import app.core.PlaybackLauncher;
import app.livetv.db.LiveTvDatabase;
import app.model.ChannelCategory;

/**
 * One category's channels (extras "Id", "name" and "category", from ChannelAdapter) with a search;
 * a tap plays the channel, a long press adds it to or removes it from the favourites.
 */
public class CategoryChannelsActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView emptyText;
    public ChannelFavoriteAdapter adapter;
    public ArrayList<ChannelCategory> channels;
    public LiveTvDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_channels);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = new LiveTvDatabase(this);
        recyclerView = MainActivity.setUpGrid(findViewById(R.id.recycler_channels), this);
        emptyText = findViewById(R.id.text_empty);

        // The "Id" extra is a decimal string; a missing or non-numeric value makes parseInt throw.
        channels = database.getChannelsByCategory(Integer.parseInt(getIntent().getStringExtra("Id")));
        adapter = new ChannelFavoriteAdapter(this, channels);
        recyclerView.setAdapter(adapter);
        // Decided once, from the whole category; a search that matches nothing does not change it.
        emptyText.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);

        // The adapter filters this same list in place, so a position indexes what is shown.
        ItemClickSupport.from(recyclerView).setOnItemClickListener((rv, position, v) ->
                new PlaybackLauncher(this).showLinkChoices(channels.get(position), true));
        ItemClickSupport.from(recyclerView).setOnItemLongClickListener((rv, position, v) -> {
            toggleFavourite(channels.get(position));
            // Only the pressed tile is redrawn after its favourite state changes.
            adapter.notifyItemChanged(position);
            return true;
        });
    }

    private void toggleFavourite(ChannelCategory channel) {
        // The stored state decides the direction, not what the tile showed.
        if (database.isFavouriteChannel(channel.getId())) {
            database.removeFavourite(channel.getId());
            Toast.makeText(this, R.string.favourite_remove, Toast.LENGTH_SHORT).show();
        } else {
            database.addFavourite(channel);
            Toast.makeText(this, R.string.favourite_add, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are passed on; the data is not read.
        new PlaybackLauncher(this).checkCastTimeout(requestCode, resultCode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only the search belongs to this screen.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        MenuItem searchItem = menu.findItem(R.id.search);
        // Must come after the loop above, which hid this item with the rest.
        searchItem.setVisible(true);
        // adapter is set in onCreate, which runs before the menu is created, so the filter has a
        // list to work on.
        MainActivity.filterOnSearch((SearchView) searchItem.getActionView(), adapter::filterChannels);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
