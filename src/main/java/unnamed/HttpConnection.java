/*
 * Opens an HTTP link to a URL after checking that the device has a connected network, then hands
 * out its input and output streams, plain or wrapped for typed data. The connection is set up for
 * both reading and writing with a 10-second connect timeout; close disconnects it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnection implements Connection2 {
    public HttpURLConnection connection;

    private URL url;
    /**
     * Returns true only when the active network reports connected and its state is CONNECTED; a
     * missing service, no active network or any exception gives false.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager conMan = (ConnectivityManager)GameActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            try {
                NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    public HttpConnection(String addr) throws IOException {
        // Throws before parsing the address when offline; a malformed address fails in new URL
        // with MalformedURLException, itself an IOException.
        if (!isNetworkAvailable()) throw new IOException("No avaliable connection.");

        url = new URL(addr);
        connection = (HttpURLConnection)url.openConnection();
        connection.setDoInput(true);
        // Output is enabled so a request body can be written through openDataOutput or
        // openOutputStream.
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
    }

    @Override
    public final DataInputStream openDataInput() throws IOException {
        return new DataInputStream(connection.getInputStream());
    }

    @Override
    public final DataOutputStream openDataOutput() throws IOException {
        return new DataOutputStream(connection.getOutputStream());
    }

    @Override
    public final InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public final OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public final void close() {
        connection.disconnect();
    }
}
