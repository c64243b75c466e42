/*
 * Shows a schedule as an expandable list: each Program is a group row, and its hosts are child
 * rows labelled "Watch on" followed by the host name. refreshStatus recomputes each program's
 * status text from its start and end times against the current clock, then redraws the list.
 * getGroupView displays the status that was last stored and greys out programs that ended long
 * ago, so the labels change only when refreshStatus runs.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenverix.app.R;
import com.fenverix.app.util.Banner;

import app.model.Host;
import app.model.Program;

import java.util.List;

/**
 * Expandable schedule: each Program is a group and its hosts are the children.
 */
public class EpgExpandableAdapter extends BaseExpandableListAdapter {
  public final Context context;
  public final List<Program> programGroups;

  public EpgExpandableAdapter(Context context, List<Program> programGroups) {
    this.context = context;
    this.programGroups = programGroups;
  }

  /**
   * Works out each status as follows. "MATCH OVER" is kept once set. A start or end of zero clears
   * the status. From start to end inclusive the status is "LIVE", and after end it is "MATCH
   * OVER". Before start, a countdown is shown only when the start is within 24 hours; otherwise
   * the status is empty.
   */
  public void refreshStatus() {
    for (int i = 0; i < programGroups.size(); i++) {
      Program item = programGroups.get(i);
      String statusStr = item.getStatus();

      // skip matches that are already over
      if (statusStr.equals("MATCH OVER")) {
        continue;
      }
      // These are compared with System.currentTimeMillis, so they are epoch milliseconds.
      long start = item.getStart();
      long end = item.getEnd();
      String status = "";
      long now = System.currentTimeMillis();

      // if can't get time, don't show anything
      if (start == 0 || end == 0) {
        item.setStatus(status);
        continue;
      }

      // The boundaries count as live: now equal to start and now equal to end both give "LIVE".
      if (now >= start) {
        // in progress or match over
        if (now > end) {
          // match over
          status = "MATCH OVER";
        } else {
          // live
          status = "LIVE";
        }
      } else {
        // match not started
        long timeDiff = start - now;
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. For example, a start two hours
        // away gives timeDiff 7,200,000, so the status becomes "Starts in " followed by
        // Banner.formatMillis(7200000).
        if (timeDiff <= 24 * 60 * 60 * 1000) {
          // show timer
          status = "Starts in " + Banner.formatMillis(timeDiff);
        }
      }

      item.setStatus(status);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getGroupCount() {
    return programGroups.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return programGroups.get(groupPosition).getHosts().size();
  }

  @Override
  public Program getGroup(int groupPosition) {
    return programGroups.get(groupPosition);
  }

  @Override
  public Host getChild(int groupPosition, int childPosition) {
    return programGroups.get(groupPosition).getHosts().get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Every group and child id is 0, which hasStableIds reports as unstable.
    return 0;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
    // inflate the layout
    if (v == null) {
      // A recycled row is reused as given; a new one is inflated only when none is passed in.
      v = View.inflate(context, R.layout.epg_header_item_layout, null);
    }

    Program item = getGroup(groupPosition);
    RelativeLayout rootLayout = v.findViewById(R.id.rootlayout);

    TextView timeRangeView = v.findViewById(R.id.textview_1);
    TextView titleView = v.findViewById(R.id.textview_2);
    TextView liveLabelView = v.findViewById(R.id.textview_3);
    TextView matchNameView = v.findViewById(R.id.textview_4);

    // Rows alternate backgrounds by position: even rows are grey and odd rows are white.
    if ((groupPosition % 2) == 0) {
      rootLayout.setBackgroundResource(R.drawable.epg_header_grey_bg_selector);
    } else {
      rootLayout.setBackgroundResource(R.drawable.epg_header_white_bg_selector);
    }

    // if finished, set darker
    if (item.getStatus().equals("MATCH OVER") && (System.currentTimeMillis() - item.getEnd() > 6 * 60 * 60 * 1000)) {
      liveLabelView.setTextColor(Color.GRAY);
      titleView.setTextColor(Color.GRAY);
      matchNameView.setTextColor(Color.GRAY);
      timeRangeView.setTextColor(Color.GRAY);
    } else {
      liveLabelView.setTextColor(Color.parseColor("#f44336"));
      titleView.setTextColor(Color.WHITE);
      matchNameView.setTextColor(Color.WHITE);
      timeRangeView.setTextColor(Color.parseColor("#43a047"));
    }

    timeRangeView.setText(item.getTimeRange());
    titleView.setText(item.getTitle());
    liveLabelView.setText(item.getStatus());
    // The program type is shown in parentheses, e.g. "(Football)".
    matchNameView.setText("(" + item.getType() + ")");

    return v;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                           View v, ViewGroup parent) {
    if (v == null) {
      v = View.inflate(context, R.layout.epg_child_item_layout, null);
    }

    Host host = getChild(groupPosition, childPosition);
    TextView titleView = v.findViewById(R.id.textview_1);
    titleView.setText("Watch on " + host.getName());
    return v;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}
