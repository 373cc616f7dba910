/*
 * Maps two-letter country codes to flag image resources and to Java locales, and holds one
 * country's code, display name and flag. setCountry is the path that keeps the flag matched to the
 * code, and the flag lookup falls back to a generic image for any code it does not list. The two
 * static lookups share no state, and each call to them stands alone.
 */
package cymevia.ovpnserver.servers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cymevia.ovpnserver.R;

public class CountryInfo {

  /**
   * Two-letter code as given by the caller; flag is derived from it only through setCountry.
   */
  public String country;


  public String name;
  public int flag;

  /**
   * Builds a fresh map on every call, so each lookup is independent; any unlisted code, including
   * null, gets R.mipmap.all. For example "JP" yields R.mipmap.jp and "XX" yields R.mipmap.all.
   */
  public static int flagResource(String country) {
    Map<String, Integer> m = new HashMap<>();

    m.put("CA", R.mipmap.ca);
    m.put("DE", R.mipmap.de);
    m.put("US", R.mipmap.us);
    m.put("JP", R.mipmap.jp);
    m.put("FR", R.mipmap.fr);
    m.put("IN", R.mipmap.in);
    m.put("SG", R.mipmap.sg);
    m.put("BR", R.mipmap.br);
    m.put("HK", R.mipmap.hk);
    m.put("SA", R.mipmap.sa);
    m.put("KR", R.mipmap.kr);
    m.put("UA", R.mipmap.ua);

    return m.containsKey(country) ? m.get(country) : R.mipmap.all;

  }


  /**
   * Returns a built-in constant where the JDK has one and otherwise builds a locale from language
   * and region, e.g. "BR" gives pt_BR; any code not matched, or null, gives null, so callers must
   * handle that.
   */
  public static Locale localeFor(String country) {
    return "CA".equals(country) ? Locale.CANADA :
            "DE".equals(country) ? Locale.GERMANY :
                    "US".equals(country) ? Locale.US :
                            "JP".equals(country) ? Locale.JAPAN :
                                    "FR".equals(country) ? Locale.FRANCE :
                                            "IN".equals(country) ? new java.util.Locale("en", "IN") :
                                                    "SG".equals(country) ? new java.util.Locale("en", "SG") :
                                                            "BR".equals(country) ? new java.util.Locale("pt", "BR") :
                                                                    "HK".equals(country) ? new java.util.Locale("zh", "HK") :
                                                                            "SA".equals(country) ? new java.util.Locale("ar", "SA") :
                                                                                    "KR".equals(country) ? new java.util.Locale("ko", "KR") :
                                                                                            null;
  }

  /**
   * Assigning the country field directly would leave flag stale; this setter recomputes it.
   */
  public void setCountry(String country) {
    this.country = country;
    flag = flagResource(country);
  }
}
