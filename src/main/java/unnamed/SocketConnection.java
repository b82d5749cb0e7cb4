/*
 * Opens a TCP socket to the host and port of a URI-style address after a connected-network check
 * like the HTTP link's, and exposes the socket's streams plain or wrapped for typed data.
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
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

public final class SocketConnection implements Connection2 {
    private Socket socket;

    public SocketConnection(String addr) throws IOException {
        // Unlike the HTTP check, exceptions from the connectivity service are not caught here and
        // reach the caller.
        ConnectivityManager conMan = (ConnectivityManager)GameActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean available = false;
        if (conMan != null) {
            NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    available = true;
                }
            }
        }
        if (!available) throw new IOException("No avaliable connection.");

        try {
            URI uri = new URI(addr);
            socket = new Socket(uri.getHost(), uri.getPort());
        } catch (URISyntaxException e) {
            // Only URI parse errors are converted here, and the original exception is not
            // attached.
            throw new IOException("uri syntax wrong.");
        }
    }

    @Override
    public final DataInputStream openDataInput() throws IOException {
        return new DataInputStream(socket.getInputStream());
    }

    @Override
    public final DataOutputStream openDataOutput() throws IOException {
        return new DataOutputStream(socket.getOutputStream());
    }

    @Override
    public final InputStream openInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public final OutputStream openOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public final void close() throws IOException {
        // Both directions are shut down before the socket is closed. The socket is closed even
        // if a shutdown call throws.
        try {
            socket.shutdownInput();
            socket.shutdownOutput();
        } finally {
            socket.close();
        }
    }
}
