package cymevia.ovpnserver.servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits separator-delimited text into rows of fields. A quoted field may span several physical
 * lines, and a doubled quote char inside quotes gives one literal quote.
 */
public class CsvReader {

  private char separator;
  private char quoteChar;
  private BufferedReader reader;
  private boolean hasMore = true;
  private boolean skippedHeader;


  private int skipLines;

  public CsvReader(Reader reader, char separator, char quoteChar, int skipLines) {
    this.reader = new BufferedReader(reader);
    this.separator = separator;
    this.quoteChar = quoteChar;
    this.skipLines = skipLines;

  }

  public String[] readRow() throws IOException {
    String line = readLine();

    return hasMore ? parseRow(line) : null;
  }

  private String readLine() throws IOException {

    // The first skipLines lines are dropped once, before the first row is returned.
    if (!skippedHeader) {
      int i = 0;
      while (i < skipLines) {
        reader.readLine();
        i++;
      }
      skippedHeader = true;
    }

    String line = reader.readLine();
    if (line == null) {
      hasMore = false;
    }

    // Once the end of input is reached, hasMore stays false and every later call returns null.
    return !hasMore ? null : line;
  }

  private String[] parseRow(String nextLine) throws IOException {
    if (nextLine == null) { return null; }

    List<String> tokensOnThisLine = new ArrayList<String>();

    StringBuffer sb = new StringBuffer();

    boolean inQuotes = false;

    String line = nextLine;

    do {
      if (inQuotes) {
        // When a quote is still open at the end of a line, the next line is joined with "\n". If
        // input ends there, the field keeps what was read so far.
        sb.append("\n"); // embedded newline

        line = readLine();

        if (line == null) {
          break;
        }

      }

      for (int i = 0; i < line.length(); i++) {

        char c = line.charAt(i);

        if (c == quoteChar) {
          // For example "a""b" yields a"b.
          if (inQuotes && line.length() > (i + 1) && line.charAt(i + 1) == quoteChar) { // Handle "" inside of a quoted expression as escaped
            sb.append(line.charAt(i + 1));
            i++;
          } else {

            inQuotes = !inQuotes;

            // the tricky case of an embedded quote in the middle: a,bc"d"ef,g
            if (i > 2 // not on the beginning of the line
                    && line.charAt(i - 1) != this.separator // not at the beginning of an escape sequence
                    && line.length() > (i + 1)
                    && line.charAt(i + 1) != this.separator) { // not at the  end of an escape sequence
              sb.append(c);
            }
          }
        } else if (c == separator && !inQuotes) {
          // A separator outside quotes closes a field, so a,,b gives three fields with an empty
          // middle one.
          tokensOnThisLine.add(sb.toString());
          sb = new StringBuffer(); // start work on next token
        } else {
          sb.append(c);
        }

      }

    } while (inQuotes);

    // The last field is always added, so an empty line yields one empty string.
    tokensOnThisLine.add(sb.toString());

    return tokensOnThisLine.toArray(new String[0]);

  }


}
