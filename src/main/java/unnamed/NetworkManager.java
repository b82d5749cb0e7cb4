/*
 * Owns the single packet connection and builds HTTP connections that may pass through a proxy.
 * connect creates the connection once: an HTTP packet client for URLs starting with "http", a
 * PacketChannel otherwise. send, ping and close all act on that shared field. ping is called
 * repeatedly and sends a keep-alive at most every 15 seconds. System properties can override the
 * server, socket and proxy addresses.
 */
package unnamed;

import java.io.IOException;

public final class NetworkManager
{
  private static long lastPingTime = 0L;
  public static Connection connection = null;

  public static String serverUrl = System.getProperty("college.server.url", "http://203.0.113.10:8110/");

  private static String socketUrl = System.getProperty("college.socket.url", "socket://203.0.113.10:23456");
  private static String proxyHost = System.getProperty("college.proxy.host", "10.0.0.172:80");

  public static int send(Packet packet)
  {
    // Integer.MAX_VALUE serves as the request id when nothing is sent; with no connection it is
    // reported as a timeout for the packet's module and command and then returned.
    int requestId = 2147483647;
    if (connection != null) {
      connection.send(packet);
      long now = System.currentTimeMillis();
      requestId = packet.requestId;
    } else {
      PacketChannel.notifyTimeout(packet.module, packet.command, requestId);
    }
    return requestId;
  }

  public static HttpConnection openConnection(String url, boolean proxy) throws IOException {
    if (proxy) {
      int slashPos = url.indexOf('/', 7);

      try
      {
        if (slashPos < 0) {
          HttpConnection conn = (HttpConnection)ProcessSlot.createTransport(url.substring(0, 7) + proxyHost);

          String host = url.substring(7);
          conn.connection.setRequestProperty("X-Online-Host", host);
          return conn;
        }

        HttpConnection conn = (HttpConnection)ProcessSlot.createTransport(url.substring(0, 7) + proxyHost + url.substring(slashPos));

        String host = url.substring(7, slashPos);
        conn.connection.setRequestProperty("X-Online-Host", host);
        return conn;

      }
      catch (IOException ex)
      {
      }

    }

    // Reached when no proxy is asked for or when the proxied attempt throws IOException.
    HttpConnection conn = (HttpConnection)ProcessSlot.createTransport(url);
    return conn;
  }

  public static void close()
  {
    if (connection != null) {
      try {
        Connection conn = connection;
        // The field is cleared before disconnect, so a failing disconnect still leaves the manager
        // free to reconnect.
        connection = null;
        conn.disconnect();
      }
      catch (Exception e)
      {
      }
    }
    System.gc();
  }

  public static void connect(String url) {
    if (connection == null) {
      if (url != null) {
        // A given URL replaces the stored one, so later connect(null) calls reuse it.
        socketUrl = url;
      }
      try {
        if (socketUrl.startsWith("http")) {
          connection = new HttpPacketClient(socketUrl);
          String text = new StringBuffer().append("info: use http connection, url=").append(socketUrl).toString();
        } else {
          connection = new PacketChannel(socketUrl);
          String text2 = new StringBuffer().append("info: use socket connection, url=").append(socketUrl).toString();
        }
        connection.open();
        long now = System.currentTimeMillis();
      } catch (Throwable localThrowable) {
        connection = null;
      }
    }
  }

  public static void ping() {
    if (connection != null) {
      PacketChannel.checkTimeouts();
      long currentTime = System.currentTimeMillis();

      // lastPingTime starts at 0, so the first call with a connection sends a ping at once.
      if (currentTime - lastPingTime >= 15000L) {
        Packet packet = new Packet((byte)64, (byte)1);
        packet.writeInt(GameMain.frameCount);
        packet.writeLong(currentTime);
        send(packet);
        lastPingTime = currentTime;
      }
    }
  }
}
