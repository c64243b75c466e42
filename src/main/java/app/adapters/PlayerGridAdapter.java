/*
 * Shows Selection items in a grid as icon and label cells, with a light grey background on the one
 * cell at selectedIndex. setSelectedIndex moves the highlight and redraws the grid.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenverix.app.R;

import java.util.List;

import app.model.Selection;

public class PlayerGridAdapter extends BaseAdapter {
  public List<Selection> items;
  public Context context;

  /**
   * Starts at 0, so the first cell is highlighted at first. The value is not range-checked, and an
   * index outside the list highlights no cell.
   */
  public int selectedIndex = 0;

  public PlayerGridAdapter(Context context, List<Selection> items) {
    this.context = context;
    this.items = items;
  }

  public void setSelectedIndex(int itemIndex) {
    selectedIndex = itemIndex;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Selection getItem(int position) {
    return items.get(position);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the item id.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // inflate the layout
    if (view == null) {
      view = View.inflate(context, R.layout.player_grid_item_layout, null);
    }

    Selection item = getItem(position);
    ImageView icon = view.findViewById(R.id.imageview_1);
    TextView label = view.findViewById(R.id.textview_1);
    // getIcon of the item is the drawable resource for the icon.
    icon.setImageResource(item.getIcon());
    label.setText(item.getLabel());

    // highlight selected index
    RelativeLayout root = view.findViewById(R.id.rootlayout);
    // Each cell's background is set on every bind, because a recycled view may have been the
    // highlighted cell.
    if (selectedIndex == position) {
      root.setBackgroundColor(Color.LTGRAY);
    } else {
      root.setBackgroundColor(Color.TRANSPARENT);
    }

    return view;
  }
}
