/*
 * Tests ThreadManager.sendMessage against a loopback port. A real SdkServer answers with code 0
 * and a message joining the header number and body text with a colon. With nothing listening, the
 * call gives code -1 and a message. A peer replying with an object of another class also gives -1,
 * and that object's readObject never runs.
 */
package uld.sdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import sdkserver.SdkServer;
import uld.sdk.model.MessageBody;
import uld.sdk.model.MessageHeader;
import uld.sdk.model.MessageReturn;

public class ThreadManagerTest {

    /**
     * PORT is set before the static block below runs, since static initialisers run in textual
     * order, so the properties get the chosen number.
     */
    private static final int PORT = freePort();

    static {
        // Read once, when ThreadManager is first used: every test here talks to this loopback port.
        System.setProperty("uld.sdk.server.host", "127.0.0.1");
        System.setProperty("uld.sdk.server.port", String.valueOf(PORT));
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void sendMessageReachesTheSdkServerAndReturnsItsAnswer() throws Exception {
        try (SdkServer server = new SdkServer(PORT).start()) {
            MessageReturn r = ThreadManager.sendMessage(new MessageHeader(3), new MessageBody("login"));
            assertEquals(0, r.getCode());
            assertEquals("3:login", r.getMessage());
        }
    }

    @Test
    public void noServerListeningGivesMinusOne() {
        MessageReturn r = ThreadManager.sendMessage(new MessageHeader(3), new MessageBody("login"));
        assertEquals(-1, r.getCode());
        assertNotNull(r.getMessage());
    }

    /** An answer that is not a MessageReturn: a failed send, and the object is never made. */
    @Test
    public void anAnswerOfAnotherClassIsRefusedUnread() throws Exception {
        try (ServerSocket server = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    ObjectInputStream in = new ObjectInputStream(s.getInputStream());
                    // The two objects the client writes are read first, so the reply follows the
                    // request as the client expects.
                    in.readObject();
                    in.readObject();
                    ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                    out.writeObject(new Other());
                    out.flush();
                    // This blocking read holds the socket open until the client closes its end, so
                    // the client's rejection of the reply is what ends the exchange.
                    s.getInputStream().read();
                } catch (Exception e) {
                }
            });
            peer.start();
            MessageReturn r = ThreadManager.sendMessage(new MessageHeader(3), new MessageBody("login"));
            peer.join();
            assertEquals(-1, r.getCode());
            // made is set only inside Other.readObject, so false here shows the stream refused the
            // class before reading its fields.
            assertFalse(Other.made);
        }
    }

    static class Other implements Serializable {
        static boolean made;

        private void readObject(ObjectInputStream in) throws Exception {
            in.defaultReadObject();
            made = true;
        }
    }
}
