/*
 * Sends a message header and body to one configured server as serialized Java objects, opening a
 * new TCP connection for every call. The host and port are read from system properties once, when
 * the class loads. sendMessage blocks until it reads a single MessageReturn reply and turns every
 * failure into a MessageReturn with code -1, so callers never see an exception. sendMessageInvoke
 * sends the same pair on a background thread, waits for no reply and discards all errors.
 */
package uld.sdk.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import uld.sdk.model.MessageBody;
import uld.sdk.model.MessageHeader;
import uld.sdk.model.MessageReturn;

/**
 * 管理线程和socket
 */
public class ThreadManager {

    // The SDK server; the properties uld.sdk.server.host and uld.sdk.server.port override it.
    private static final String SERVERIP = System.getProperty("uld.sdk.server.host", "203.0.113.10");
    private static final int SERVERPORT = Integer.getInteger("uld.sdk.server.port", 9108);
    /**
     * Milliseconds; sendMessage uses it as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * 普通发送消息
     */
    public static MessageReturn sendMessage(MessageHeader message, MessageBody body) {
        Socket socket = null;
        ObjectOutputStream os = null;
        ObjectInputStream ois = null;
        MessageReturn messageReturn = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(SERVERIP, SERVERPORT), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            // The request stream is opened, written and flushed before the reply stream exists,
            // because the ObjectInputStream constructor blocks until the server's stream header
            // arrives.
            os = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            os.writeObject(message);
            os.writeObject(body);
            // The output is buffered, so nothing reaches the server until this flush.
            os.flush();
            // Class resolution is filtered, so any other class in the reply, including a nested
            // field's class, makes readObject throw; that failure ends up as the -1 result from
            // the general catch.
            ois = new ObjectInputStream(new BufferedInputStream(socket.getInputStream())) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The answer is a MessageReturn; any other class in the reply is refused unread.
                    if (!MessageReturn.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a MessageReturn");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The cast cannot fail on a different class, because the filter above has already
            // refused it.
            messageReturn = (MessageReturn) ois.readObject();
        } catch (SocketTimeoutException e) {
            // A timeout during either connect or the read gives code -1 with a fixed message.
            messageReturn = new MessageReturn(-1, "连接超时");
        } catch (Exception e) {
            // Any other failure gives code -1 with the exception's message, which may be null.
            messageReturn = new MessageReturn(-1, e.getMessage());
        } finally {
            // Each close is attempted on its own and its errors are ignored, so a failure in one
            // still lets the socket be closed.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
        return messageReturn;
    }

    /**
     * Returns at once; each call starts a new thread that writes the header and body and then
     * closes the connection, and no result or error reaches the caller.
     */
    public static void sendMessageInvoke(final MessageHeader message, final MessageBody body) {

        new Thread(new Runnable() {
            Socket socket = null;
            ObjectOutputStream os = null;

            @Override
            public void run() {
                try {
                    socket = new Socket();
                    socket.setSoTimeout(100);
                    // No connect timeout is passed here, so how long this waits is left to the
                    // platform default.
                    socket.connect(new InetSocketAddress(SERVERIP, SERVERPORT));
                    os = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    os.writeObject(message);
                    os.writeObject(body);
                    os.flush();
                } catch (SocketTimeoutException e) {

                } catch (Exception e) {

                } finally {
                    // Closing the stream and then the socket runs whether or not the send
                    // succeeded, with errors ignored.
                    try {
                        if (os != null)
                            os.close();
                    } catch (Exception e) {
                    }
                    try {
                        if (socket != null)
                            socket.close();
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

}
