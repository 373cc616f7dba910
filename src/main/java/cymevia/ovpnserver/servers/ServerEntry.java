/*
 * Holds one server row, one field per CSV column in fixed positional order, and parses only the
 * score column as a number while keeping every other column as the raw string.
 */
package cymevia.ovpnserver.servers;

public class ServerEntry {
  public String hostName;
  public String ip;
  public int score;
  public String ping;
  public String speed;

  public String countryLong;
  public String countryShort;

  public String sessions;
  public String uptime;

  public String totalUsers;
  public String totalTraffic;
  public String logType;
  public String operator;
  public String message;

  public String configData;

  /**
   * Reads tokens 0 through 14 by position, so the array needs at least 15 elements or indexing
   * throws; addEntry checks this before constructing.
   */
  public ServerEntry(String[] tokens) {
    hostName = tokens[0];
    ip = tokens[1];
    // A non-numeric score is logged and replaced with a fixed fallback value instead of failing
    // the whole row.
    try {
      score = Integer.parseInt(tokens[2]);
    } catch (Exception e) {
      e.printStackTrace();
      score = 1411903;
    }
    ping = tokens[3];
    speed = tokens[4];

    countryLong = tokens[5];
    countryShort = tokens[6];


    sessions = tokens[7];
    uptime = tokens[8];
    totalUsers = tokens[9];
    totalTraffic = tokens[10];
    logType = tokens[11];
    operator = tokens[12];
    message = tokens[13];
    configData = tokens[14];

  }

}
