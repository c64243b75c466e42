package welmeto.writer;

import java.io.IOException;

/**
 * Writes values of one type through a protocol formatter.
 */
public interface ITypeWriter
{
  void write( Object object, IProtocolFormatter writer ) throws IOException;

  boolean isReferenceableType();
}
