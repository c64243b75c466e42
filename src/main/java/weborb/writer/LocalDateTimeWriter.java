/*
 * Writes a LocalDateTime by reading it as UTC, converting it to epoch milliseconds and handing
 * that to the formatter's writeDate.
 */
package weborb.writer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class LocalDateTimeWriter implements ITypeWriter
{
  @Override
  public void write( Object object, IProtocolFormatter writer ) throws IOException
  {
    LocalDateTime timeStamp = (LocalDateTime) object;
    // The offset is fixed at UTC, so 1970-01-01T00:00:01 always becomes 1000 ms, whatever the
    // machine's time zone.
    writeTime( timeStamp.toInstant( ZoneOffset.UTC ).toEpochMilli(), writer );
  }

  public Object write( Object o )
  {
    return null;
  }

  public void writeTime( long timeMs, IProtocolFormatter writer ) throws IOException
  {
    writer.writeDate( timeMs );
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
