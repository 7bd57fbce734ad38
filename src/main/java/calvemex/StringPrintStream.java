/*
 * PrintStream that writes into an in-memory byte buffer; getString decodes everything printed so
 * far with the platform default charset.
 */
package calvemex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class StringPrintStream extends PrintStream {

  private ByteArrayOutputStream baos;

  public StringPrintStream() {
    super(new ByteArrayOutputStream());
    baos = (ByteArrayOutputStream) out;
  }

  public String getString()
  {
    byte[] buf = baos.toByteArray();
    String s = new String(buf);
    return s;
  }

}
