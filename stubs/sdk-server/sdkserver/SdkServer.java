package sdkserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import uld.sdk.model.MessageBody;
import uld.sdk.model.MessageHeader;
import uld.sdk.model.MessageReturn;

/**
 * STAND-IN for the SDK's sign-in and payment server behind uld.sdk.socket.ThreadManager, which
 * cannot be had. A loopback socket server: for each connection it reads a MessageHeader and a
 * MessageBody (Java object streams, as ThreadManager writes them) and answers
 * MessageReturn(0, "type:content") built from them. It signs nobody in and takes no payment.
 * Start: java -cp target/classes:target/test-classes sdkserver.SdkServer [port] (default 9108).
 */
public class SdkServer implements AutoCloseable {

    private final ServerSocket server;

    public SdkServer(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Answers connections on a daemon thread until close(). */
    public SdkServer start() {
        Thread t = new Thread(this::serve, "sdk-server-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                s.setSoTimeout(5000);
                ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(s.getInputStream()));
                MessageHeader header = (MessageHeader) in.readObject();
                MessageBody body = (MessageBody) in.readObject();
                ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));
                out.writeObject(new MessageReturn(0, header.getType() + ":" + body.getContent()));
                out.flush();
            } catch (Exception e) {
                // a closed server ends the loop; a client that left early (sendMessageInvoke) is skipped
            }
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        SdkServer s = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 9108);
        System.out.println("SDK server stand-in on 127.0.0.1:" + s.getPort());
        s.serve();
    }
}
