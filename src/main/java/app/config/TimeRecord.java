/*
 * Mutable holder for one millisecond time value. The no-argument constructor leaves the value at
 * 0.
 */
package app.config;

public class TimeRecord {
  public long timeMillis;

  public long getTimeMillis() {
    return timeMillis;
  }

  public TimeRecord(long timeMillis) {
    this.timeMillis = timeMillis;
  }

  public TimeRecord() {
  }

  public void setTimeMillis(long timeMillis) {
    this.timeMillis = timeMillis;
  }
}
