/*
 * Parses delimited text into a DataCollection: read loads the whole file as one string and builds
 * a DataRecordType from the header keys. It then calls readData repeatedly, each call filling one
 * DataRecord and handing back the unread text. Quoted entries go through parseQuoted, and readData
 * skips as many characters as the returned entry is long plus its two quotes. Entries are matched
 * to keys by position in the header.
 */
package calvemex.csv;

import calvemex.Pair;
import calvemex.StringUtils;

import java.io.IOException;
import java.util.HashSet;

public class CsvReader {



  public static DataCollection read(final String fileName, final String fieldSeparator, final String headerTerminator) throws IOException {
    String dataString = StringUtils.readFileString(fileName);
    // The header ends at headerTerminator and is removed from dataString before any record is
    // read; its keys are split at fieldSeparator in the loop below.
    String headerLine = StringUtils.getNextField(dataString, headerTerminator);
    dataString = StringUtils.eatNextField(dataString, headerTerminator);


    DataRecordType t = new DataRecordType();

    while(!"".equals(headerLine)) {
      String key = StringUtils.getNextField(headerLine, fieldSeparator);
      headerLine = StringUtils.eatNextField(headerLine, fieldSeparator);
      t.addKey(key);
    }

    DataCollection c = new DataCollection(t);

    // Each readData call consumes one record and returns the rest of the text, so the loop ends
    // when the input is used up or the header has no keys.
    while(t.size() > 0 && !"".equals(dataString)) {
      Pair<DataRecord, String> p = readData(dataString, t, fieldSeparator);

      DataRecord r = p.getFirst();
      dataString = p.getLast();

      c.addRecord(r);
    }

    return c;
  }

  private static Pair<DataRecord, String> readData(String dataString, DataRecordType t, String fieldSeparator) {
    DataRecord d = new DataRecord(t);
    HashSet<String> seenKeys = new HashSet<String>();

    for(int i = 0; i < t.size(); i++) {
      String key = t.getKey(i);
      seenKeys.add(key);
      String entry;
      // If the rest of the current line is blank, the key gets an empty entry, and the line end
      // is consumed at the last key.
      if("".equals(StringUtils.getNextField(dataString, "\n").trim())) {
        if(i == t.size()-1)
          dataString = StringUtils.eatNextField(dataString, "\n");
        entry = "";
      }
      else {
        // Whitespace at both ends, including a line end left over from the previous record, is
        // dropped before looking for an opening quote.
        dataString = dataString.trim();
        if(dataString.startsWith("\"")) {
          entry = parseQuoted(dataString);
          // parseQuoted returns only the text between the quotes, so skipping its length plus two
          // moves past both quotes; the separator or line end after them is removed below.
          dataString = dataString.substring(entry.length()+2);
        }
        else {
          if(i<t.size()-1)
            entry = StringUtils.getNextField(dataString, fieldSeparator);
          else {
            // The last key takes the rest of the line; a trailing separator, as in a line ending
            // in ;, is cut off.
            entry = StringUtils.getNextField(dataString, "\n").trim();
            if(entry.endsWith(fieldSeparator))
              entry = entry.substring(0, entry.length()-fieldSeparator.length());
          }
        }
        if(i<t.size()-1)
          dataString = StringUtils.eatNextField(dataString, fieldSeparator);
        else
          dataString = StringUtils.eatNextField(dataString, "\n");
      }
      d.set(key, entry);
    }

    return new Pair<DataRecord, String>(d, dataString);
  }

  private static String parseQuoted(String s) {
    // Scans for the closing quote; a doubled quote is stepped over and kept in the result as it
    // is. For "a""b";x the quote at 2 is doubled, so the scan resumes at 4, stops at 5 and returns
    // a""b, four characters.
    if(s.startsWith("\""))
      for(int i=1,j; i<s.length(); i=j+2) {
        j = s.indexOf("\"", i);
        if(j==-1)
          throw new IllegalArgumentException("Quoted area is not delimited by a second double-quote (\").");
        if(j==s.length()-1)
          return s.substring(1, j);
        if(s.charAt(j+1) != '"')
          return s.substring(1, j);
      }
    throw new IllegalArgumentException("Method expects a string that starts with a double-qoute (\") and contains a second one.");
  }

  public static void main(String[] args) {
    try {
      System.out.print(CsvReader.read("src/main/resources/calvemex/csv/FragenSammlung.csv", ";", "\n"));
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

}
