/*
 * Downloads one URL at a time on a background thread and reports the outcome through static
 * fields. fetch resets status and data, stores the URL and starts a thread. That thread probes the
 * network, opens the connection (through the proxy if the probe needed it) and issues a GET. It
 * then sets status to 1 with data filled, to 2 on probe failure, another response code or any
 * exception, or to 3 when the body contains "xml" or "wml". Callers poll status until it leaves 0;
 * a second fetch before the first ends overwrites the shared URL and results.
 */
package unnamed;

import java.io.DataInputStream;

public final class HttpFetchTask
  implements Runnable
{
  private static String url;
  public static volatile int status = 0;
  public static byte[] data = null;

  HttpFetchTask()
  {
  }

  public static void fetch(String func)
  {
    status = 0;
    data = null;
    url = func;
    new Thread(new HttpFetchTask()).start();
  }

  @Override
  public final void run() {
    HttpConnection conn = null;
    DataInputStream ds = null;
    try {
      String text = new StringBuffer().append("info: http request url=").append(url).toString();
      if (!NetworkProbe.probeNetwork()) {
        status = 2;
        return;
      }
      conn = NetworkManager.openConnection(url, NetworkProbe.isProxyReady());

      conn.connection.setRequestMethod("GET");
      conn.connection.connect();
      int code = conn.connection.getResponseCode();

      // A 302 counts as success and its own body is read, without following the redirect.
      if ((code == 200) || (code == 302)) {
        ds = conn.openDataInput();
        byte[] array = DataIo.readAll(ds);
        ds.close();

        String str = new String(array);
        if ((str.indexOf("xml") >= 0) || (str.indexOf("wml") >= 0)) {
          conn.close();
          status = 3;
          return;
        }
        // data is written before the volatile status write, so a thread that reads status 1 also
        // sees the array.
        data = array;
        status = 1;
      } else {
        status = 2;
      }
      conn.close();
    } catch (Throwable e) {
      if (ds != null) {
        try { ds.close(); } catch (Throwable t) { }
      }
      if (conn != null) {
        try { conn.close(); } catch (Throwable t) { }
      }
      status = 2;
      return;
    }
  }
}
