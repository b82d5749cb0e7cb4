/*
 * Common stream-level contract for network links, implemented here over HTTP and over raw sockets;
 * callers open the plain or typed-data streams they need, then call close.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection2 {
    DataInputStream openDataInput() throws IOException;
    DataOutputStream openDataOutput() throws IOException;
    InputStream openInputStream() throws IOException;
    OutputStream openOutputStream() throws IOException;
    void close() throws IOException;
}
