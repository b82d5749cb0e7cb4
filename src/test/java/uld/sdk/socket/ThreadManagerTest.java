package uld.sdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;

import org.junit.Test;

import sdkserver.SdkServer;
import uld.sdk.model.MessageBody;
import uld.sdk.model.MessageHeader;
import uld.sdk.model.MessageReturn;

public class ThreadManagerTest {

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
}
