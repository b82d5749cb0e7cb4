/*
 * Tests AttributeParser.decode and GameScene's handling of the player-change push. A built packet
 * sets the player's fields from attribute records and yields one labelled line per shown record. A
 * block cut short keeps what was read before the cut. The scene marks the packet handled, applies
 * it and shows a TimedDialog.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvatix.college.College;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The player-change push as the stage hands it to AttributeParser.decode: mode and a spare byte,
 * then fifteen blocks (attributes first), each a count byte and its records.
 */
@RunWith(NativePathRunner.class)
public class AttributeParserTest {

    private PlayerCharacter player;

    @Before
    public void loadThePlayer() throws IOException {
        // Each test starts from a fresh College and a 480 by 320 screen, with StageWorldTest's
        // player as the current world and no current map.
        new College();
        DeviceEnv.screenWidth = 480;
        DeviceEnv.screenHeight = 320;
        player = StageWorldTest.player();
        GameGlobals.currentWorld = player;
        GameGlobals.currentMap = null;
    }

    /** Attribute block: count, then per record a code byte and an int value. */
    static byte[] attributes(int... codeValue) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The count is half the argument count, so codeValue must hold code and value pairs; (47,
        // 500, 25, 7) gives a count of 2.
        out.writeByte(codeValue.length / 2);
        for (int i = 0; i < codeValue.length; i += 2) {
            out.writeByte(codeValue[i]);
            out.writeInt(codeValue[i + 1]);
        }
        return bytes.toByteArray();
    }

    static Packet push(int mode, byte[] attributeBlock) {
        Packet p = new Packet((byte) 18, (byte) GameScene.ATTRIBUTES);
        p.writeByte((byte) mode);
        p.writeByte((byte) 0);
        p.writeBytes(attributeBlock);
        // The fourteen blocks after the attributes are each a lone zero count byte, so only the
        // attribute block carries records.
        for (int i = 1; i < 15; i++) {
            p.writeBytes(new byte[] {0});
        }
        p.finish();
        // The finished bytes are wrapped in a new Packet and rewound so decode reads from the
        // start, as with a received packet.
        Packet in = new Packet(p.data);
        in.rewind();
        return in;
    }

    @Test
    public void recordsSetThePlayerAndComeBackAsLabelledLines() throws IOException {
        String[] lines = new AttributeParser(player).decode(push(0, attributes(47, 500, 25, 7, 21, 6, 19, 80, 67, 3)));
        assertEquals(500, player.gold);
        assertEquals(7, player.potential);
        assertEquals(6, player.speed2);
        assertEquals(80, player.getHp());
        assertEquals(1, player.getLevel()); // the sex (code 24) stays: the suit's stars are only shown
        assertArrayEquals(new String[] {"金币: 500", "潜能点: 7", "移动速度: 6", "生命: 80", "套装星级: 3"}, lines);
    }

    @Test
    public void aTruncatedBlockKeepsTheRecordsReadBeforeIt() throws IOException {
        byte[] block = attributes(47, 900, 75, 3);
        // Dropping the last two bytes cuts the second record's int short: 900 for code 47 is read
        // in full, the record for code 75 is not, so voucher stays 0.
        byte[] cut = new byte[block.length - 2];
        System.arraycopy(block, 0, cut, 0, cut.length);
        String[] lines = new AttributeParser(player).decode(push(0, cut));
        assertEquals(900, player.gold);
        assertEquals(0, player.voucher);
        assertArrayEquals(new String[] {"金币: 900"}, lines);
    }

    @Test
    public void theStageTakesThePushAndShowsItsLines() throws IOException {
        GameScene scene = new GameScene();
        scene.uiState = new ProcessSlot();
        Packet in = push(0, attributes(62, 30));
        scene.onPacket(in);
        assertTrue(in.ready);
        assertEquals(30, player.mapType);
        assertTrue(scene.uiState.connection instanceof TimedDialog);
    }
}
