package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.fenverix.app.R;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PlayerGridAdapter;
import app.model.Selection;

/**
 * The player chooser: a grid of the players that PlayerDispatcher numbers 0-8, offering those whose
 * flag in the link's comma-separated schedule is not "0".
 */
public class SelectionDialog {

    /**
     * Receives the chosen player once, or a selection with position -1 when the dialog is
     * dismissed without a choice.
     */
    public interface OnSelectionListener {
        void onSelection(Selection selection);
    }

    /**
     * Index is the player number; PLAYER_ICONS must match it entry for entry, in the same order.
     */
    public static final String[] PLAYER_NAMES = {"MX Player", "XYZ Player", "VLC Player",
            "Android Player", "Video Player", "Wuffy Player", "Web Cast Video Player",
            "BubbleUPnP Player", "LocalCast Player"};

    public static final int[] PLAYER_ICONS = {R.drawable.ic_player_mx, R.drawable.ic_player_xyz,
            R.drawable.ic_player_vlc, R.drawable.ic_player_android, R.drawable.ic_player_video,
            R.drawable.ic_player_wuffy, R.drawable.ic_player_webcast, R.drawable.ic_player_bubble,
            R.drawable.ic_player_localcast};

    public final Activity activity;
    /**
     * Set only by a grid click and read by the dismiss listener.
     */
    public Selection chosen;

    public SelectionDialog(Activity activity) {
        this.activity = activity;
    }

    public void showSelection(String schedule, final OnSelectionListener listener) {
        // For example "1,0,1" offers players 0 and 2; a flag " 0" with a space still counts as
        // offered.
        String[] flags = schedule.split(",");
        final List<Selection> items = new ArrayList<>();
        // A player missing from a short schedule is not offered, as playWithPreferredPlayer reads it.
        for (int i = 0; i < PLAYER_NAMES.length && i < flags.length; i++) {
            if (!flags[i].equals("0")) {
                // The original index i travels with the item, so skipped players do not shift
                // positions.
                items.add(new Selection(PLAYER_NAMES[i], PLAYER_ICONS[i], i));
            }
        }

        final PlayerGridAdapter adapter = new PlayerGridAdapter(activity, items);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Select Player")
                .setView(grid)
                .create();
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the filtered list, so getItem is needed to recover the player
            // number.
            chosen = adapter.getItem(position);
            // Dismissing routes the choice through the dismiss listener, the single place it is
            // delivered.
            dialog.dismiss();
        });
        // The highlight follows the d-pad focus on TVs.
        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Every way the dialog closes ends here, so the listener is called exactly once.
        dialog.setOnDismissListener(dialogInterface ->
                listener.onSelection(chosen != null ? chosen : new Selection("", 0, -1)));
        dialog.show();
    }
}
