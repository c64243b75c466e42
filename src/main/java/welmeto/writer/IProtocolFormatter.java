package welmeto.writer;

import java.io.IOException;

/**
 * The output a type writer writes its value to.
 */
public interface IProtocolFormatter
{
  void writeDate( long timeMs ) throws IOException;
}
