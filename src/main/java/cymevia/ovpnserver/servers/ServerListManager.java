/*
 * Loads the server list as CSV text, either from a cache file under three hours old or from the
 * remote URL, then parses it into per-country server lists, a country list, and per-code counts.
 * refresh decides whether to load; loadServers picks cache or network and hands the text to
 * onCSVReady, which rebuilds all maps and then tells listeners. The atomic loading flag is set
 * when a load starts and cleared when parsing ends or the fetch fails, and while it is set refresh
 * does nothing. Listeners receive only a boolean saying whether any countries are currently
 * loaded.
 */
package cymevia.ovpnserver.servers;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import cymevia.threadutil.BackgroundRunner;
import cymevia.threadutil.MainThreadChecker;
import cymevia.ovpnserver.OneApplication;
import cymevia.ovpnserver.config.AppPreferences;
import cymevia.ovpnserver.config.RemoteConfig;
import cymevia.ovpnserver.country.CountryAll;

public class ServerListManager {

  /**
   * Created on first getInstance call and then reused.
   */
  private static ServerListManager instance;
  private Context context;
  private OkHttpClient client = new OkHttpClient();
  private List<ServerListListener> listeners = new ArrayList<ServerListListener>();

  /**
   * Keyed by two-letter country code, plus the "*" key that holds every country's servers
   * together.
   */
  private Map<String, List<ServerEntry>> serversByCountry = new HashMap<>();
  private AtomicBoolean loading = new AtomicBoolean(false);

  /**
   * One entry per distinct country name, in the order names first appear in the CSV; null until
   * the first parse.
   */
  private List<CountryInfo> countries;


  private List<String> countryKeys = new ArrayList<>();

  /**
   * Filled by rebuildCounts from the "*" list; returned directly by getCountsByCode, so callers
   * see later rebuilds.
   */
  private HashMap<String, Integer> countsByCode = new HashMap<>();
  /**
   * Counts rows per long country name; it decides when a new CountryInfo is added.
   */
  private Map<String, Integer> countsByName = new HashMap<>();

  protected ServerListManager(Context context) {
    this.context = context;
  }


  public static ServerListManager getInstance() {
    if (instance == null) {
      instance = new ServerListManager(OneApplication.Companion.getInstance());
    }
    return instance;
  }

  public static String getApiUrl() {
    return RemoteConfig.INSTANCE.getCsvDataPath();
  }

  public boolean hasServers() {
    return countries != null && countries.size() > 0;
  }

  /**
   * Shares the monitor with addListener, so a listener added during notification is not iterated
   * concurrently; a failed fetch still reports true if an earlier parse left countries loaded.
   */
  private synchronized void notifyListeners() {
    Logger.d("checkToNotify notify all listeners ");

    for (ServerListListener l : listeners) {
      l.onServersChanged(countries != null && countries.size() > 0);
    }
  }

  /**
   * A listener that registers after data is loaded is told true at once instead of waiting for the
   * next load.
   */
  synchronized public void addListener(ServerListListener l) {
    listeners.add(l);
    if (hasServers()) {
      l.onServersChanged(true);
    }
  }


  /**
   * Does nothing while a load runs, or when data exists and no remote fetch is forced; forceRemote
   * also skips the cache inside loadServers.
   */
  public void refresh(boolean forceRemote) {

    if (loading.get()) {
      return;
    }

    if (!forceRemote && hasServers()) {
      return;
    }

    try {
      loadServers(getApiUrl(), forceRemote);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the raw CSV to the app files directory and stamps the cache time only after a
   * successful write, so a failed write does not make an old file look fresh.
   */
  private void saveCsv(String content) {
    if (content == null) { return; }

    File parent = OneApplication.Companion.getInstance().getFilesDir();

    File cache = new File(parent, "csv.cache");

    FileOutputStream out = null;

    try {
      out = new FileOutputStream(cache);
      out.write(content.getBytes());
      closeQuietly(out);
      AppPreferences.INSTANCE.setCsvCacheTime(System.currentTimeMillis());
    } catch (IOException e) {
      // do nothing
    } finally {
      closeQuietly(out);
    }

  }

  /**
   * Returns the cached text only if it was stamped less than 3 × 60 × 60 × 1000 = 10,800,000 ms
   * ago, otherwise null; lines are rejoined with '\n', so the parser always sees LF line ends.
   */
  private String readCachedCsv() {

    long cacheTime = AppPreferences.INSTANCE.getCsvCacheTime();
    long diff = System.currentTimeMillis() - cacheTime;

    // cache is valid for 3 hours
    if (diff < 3 * 60 * 60 * 1000) {

      File parent = OneApplication.Companion.getInstance().getFilesDir();

      File cache = new File(parent, "csv.cache");

      try {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader br = new BufferedReader(new FileReader(cache));
        while ((line = br.readLine()) != null) {
          sb.append(line);
          sb.append('\n');
        }

        br.close();

        return sb.toString();
      } catch (IOException e) {
        return null;
      }
    }

    return null;
  }

  private void closeQuietly(OutputStream out) {
    if (out == null) { return; }
    try {
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // the "*" key collects the servers of all countries
  private void addEntry(String country, String[] tokens) {

    // Lists are fetched or created before the length check, but they are stored only after a row
    // is accepted, so short rows leave the map unchanged.
    List<ServerEntry> entries = !serversByCountry.containsKey(country) ?
            new ArrayList<ServerEntry>() : serversByCountry.get(country);

    List<ServerEntry> entriesAll = !serversByCountry.containsKey("*") ?
            new ArrayList<ServerEntry>() : serversByCountry.get("*");


    if (tokens.length < 15) { return; }

    // Two separate ServerEntry objects are made, so the per-country list and the "*" list share no
    // instances.
    entries.add(new ServerEntry(tokens));
    entriesAll.add(new ServerEntry(tokens));

    serversByCountry.put("*", entriesAll);
    serversByCountry.put(country, entries);

  }

  /**
   * Treats every row, including the first, as data and skips rows with seven or fewer fields.
   * Example: rows (Japan, JP), (Japan, JP), (United States, US) give countsByName Japan=2 and
   * United States=1 and two CountryInfo entries. The maps are cleared before the loop, and the
   * flag and listeners are handled only after parsing finishes.
   */
  private void onCSVReady(final String rawCSV) throws IOException {

    Logger.d("onCSVReady ");

    InputStream inputStream = new ByteArrayInputStream(rawCSV.getBytes());

    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
    CsvReader reader = new CsvReader(br, ',', '\"', 0);

    String[] row = reader.readRow();

    serversByCountry.clear();
    countsByName.clear();
    countries = new ArrayList<>();

    while (row != null) {

      if (row.length > 6) {

        String name = row[5];
        String code = row[6];

        if (countsByName.containsKey(name)) {
          int val = countsByName.get(name) + 1;
          countsByName.put(name, val);
        } else {

          try {
            countsByName.put(name, 1);
            CountryInfo ci = new CountryInfo();
            ci.setCountry(code);
            ci.name = name;
            countries.add(ci);
          } catch (Exception e) {
            // do nothing
          }
        }

        // Runs for every row with a code, whether or not the name was new; addEntry itself drops
        // rows shorter than 15 fields.
        addEntry(code, row);

      }

      row = reader.readRow();
    }


    Logger.d("onCSVReady end parsing");

    rebuildCounts();

    loading.set(false);
    notifyListeners();


  }

  public Map<String, Integer> getCountsByCode() {
    return countsByCode;
  }

  /**
   * For each server it adds one to its country code's count and one to the CountryAll code's
   * count. Example: two JP servers and one US server give JP=2, US=1, and 3 under CountryAll's
   * code.
   */
  private void rebuildCounts() {

    countsByCode.clear();

    if (!serversByCountry.containsKey("*")) { return; }

    List<ServerEntry> all = serversByCountry.get("*");

    for (ServerEntry one : all) {
      int val = countsByCode.containsKey(one.countryShort) ?
              countsByCode.get(one.countryShort) : 0;
      val++;
      countsByCode.put(one.countryShort, val);

      CountryAll countryAll = new CountryAll();

      val = countsByCode.containsKey(countryAll.getCode()) ? countsByCode.get(countryAll.getCode()) : 0;

      countsByCode.put(countryAll.getCode(), val + 1);


    }

  }

  /**
   * Uses the cached CSV when not forced and the cache is fresh; otherwise it issues an
   * asynchronous HTTP GET. In both paths parsing happens off the calling thread.
   */
  private void loadServers(final String url, boolean forceRemote) throws IOException {

    Logger.d("run " + url);

    // Cleared again in onCSVReady, or where the fetch below fails.
    loading.set(true);

    if (!forceRemote) {
      final String cached = readCachedCsv();

      Logger.d("local cache = " + cached);

      if (cached != null) {
        BackgroundRunner.runInBackground(new Runnable() {
          @Override
          public void run() {
            try {
              onCSVReady(cached);
            } catch (IOException e) {
              // do nothing
            }
          }
        });

        return;
      }
    }


    Request request = new Request.Builder().url(url).build();

    Logger.d("calling remote API " + url);
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, final IOException e) {

        Logger.d("onFailure API");
        // Clears the flag before notifying so that a listener may call refresh again straight
        // away.
        ServerListManager.this.loading.set(false);
        ServerListManager.this.notifyListeners();

      }

      @Override
      public void onResponse(Call call, final Response response) {

        Logger.d("onResponse API");

        Runnable r = new Runnable() {
          @Override
          public void run() {

            try {
              Logger.d("onResponse API enter run");

              // The body is read before the status check; on an error status it is discarded and
              // neither cached nor parsed.
              String body = response.body().string();
              // An error status is a failed fetch: its page is neither cached nor parsed.
              if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
              }

              Logger.d("onResponse API going to save");
              saveCsv(body);
              onCSVReady(body);
            } catch (IOException e) {
              ServerListManager.this.loading.set(false);
              ServerListManager.this.notifyListeners();
            }
          }
        };

        // Parsing runs inline on the callback thread unless that thread is the main thread, in
        // which case it is moved to the background.
        if (MainThreadChecker.isOnMainThread()) {
          BackgroundRunner.runInBackground(r);
        } else {
          r.run();
        }

      }
    });

  }


  /**
   * Returns null for a code with no accepted rows; "*" gives every server.
   */
  public List<ServerEntry> getServersByCountry(String code) {
    return serversByCountry.get(code);
  }


  public interface ServerListListener {
    void onServersChanged(boolean success);
  }


}
