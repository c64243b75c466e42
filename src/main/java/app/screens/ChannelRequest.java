/*
 * A Volley request, built on RedirectingStringRequest, that posts a channel name and a user id as
 * form parameters. It also sends a Referer header taken from the app config. The channel name is
 * read from the EditText when Volley asks for the parameters, so the request carries the field's
 * text at send time, not at construction.
 */
package app.screens;

import android.widget.EditText;

import com.fenverix.app.activity.MainActivity;

import com.android.volley.Response;
import app.core.RedirectingStringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChannelRequest extends RedirectingStringRequest {
  public final MainActivity mainActivity;
  public final EditText channelNameField;
  public final String userId;

  public ChannelRequest(MainActivity mainActivity, int method, String url,
                        Response.Listener listener, Response.ErrorListener errorListener, EditText channelNameField, String userId) {
    super(method, url, listener, errorListener);
    this.mainActivity = mainActivity;
    this.channelNameField = channelNameField;
    this.userId = userId;
  }


  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    // Add headers.
    headers.put("Referer", MainActivity.getAppConfig(mainActivity).getContactRecovery());
    return headers;
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    // Add Parameters.
    map.put("channel_name", channelNameField.getText().toString());
    map.put("user_id", userId);
    return map;
  }
}
