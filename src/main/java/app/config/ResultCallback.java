/*
 * Callback that receives a chosen category together with a channel as a single result.
 */
package app.config;

import app.model.Channel;
import app.model.ChannelCategory;

public interface ResultCallback {
  void onResult(ChannelCategory category, Channel channel);
}
