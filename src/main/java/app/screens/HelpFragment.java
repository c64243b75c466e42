/*
 * Shows the help text, stored as an HTML string resource, in a TextView. Every strong section is
 * recoloured and links are made clickable. Each time the view is created, a "HelpVisited"
 * analytics event is logged.
 */
package app.screens;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenverix.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HelpFragment extends Fragment {
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_help, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView helpText = view.findViewById(R.id.tv_help);
    // Wraps every strong tag in a font tag so all bold phrases render in the same red. replace
    // changes each occurrence, not just the first.
    String txt = getString(R.string.help_html)
        .replace("<strong>", "<font color=\"#ac332c\"><strong>")
        .replace("</strong>", "</strong></font>");
    helpText.setText(Html.fromHtml(txt));
    // Without LinkMovementMethod, links in the HTML would render but not respond to taps.
    helpText.setMovementMethod(LinkMovementMethod.getInstance());

    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
    analytics.logEvent("HelpVisited", null);
  }
}
