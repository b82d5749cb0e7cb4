/*
 * Checks that a Packet written field by field carries its total length and command in a fixed
 * header and reads every value back, both from its own byte array and from a DataInputStream. A
 * length field pushed far past the data, or a stream cut short, must throw. written() builds the
 * one shared sample and assertReadsBack() checks it, rewinding first so the same packet can be
 * read twice.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class PacketTest {

    private static Packet written() {
        Packet p = new Packet((byte) 3, (byte) 7);
        p.writeByte((byte) -5);
        p.writeInt(0x12345678);
        p.writeString("角色 name");
        p.writeShort((short) -2);
        p.writeBoolean(true);
        p.writeBytes(new byte[] {1, 2, 3});
        p.writeInts(new int[] {-1, 65536});
        p.finish();
        return p;
    }

    /** Rewinds first, as ProcessSlotList.dispatch does before a window reads a packet. */
    private static void assertReadsBack(Packet q) {
        q.rewind();
        assertEquals(3, q.module);
        assertEquals(7, q.command);
        assertEquals(-5, q.readByte());
        assertEquals(0x12345678, q.readInt());
        assertEquals("角色 name", q.readString());
        assertEquals(-2, q.readShort());
        assertTrue(q.readBoolean());
        assertArrayEquals(new byte[] {1, 2, 3}, q.readBytes());
        assertArrayEquals(new int[] {-1, 65536}, q.readInts());
    }

    @Test
    public void fieldsWrittenReadBackFromTheEncodedBytes() {
        Packet p = written();
        // Bytes 3 to 6 hold the total length as a big-endian int, rebuilt by shifting each byte;
        // the & 0xff stops a byte of 0x80 or above from sign-extending into the higher bits.
        assertEquals(p.data.length, ((p.data[3] & 0xff) << 24) | ((p.data[4] & 0xff) << 16) | ((p.data[5] & 0xff) << 8) | (p.data[6] & 0xff));
        // Byte 7 of the header is the command, 7 here.
        assertEquals(7, p.data[7]);
        Packet q = new Packet(p.data);
        assertReadsBack(q);
        // Reading a second time passes only if rewind resets the read position.
        assertReadsBack(q);
    }

    @Test
    public void packetReadFromAStreamAsTheServerFramesIt() throws Exception {
        byte[] data = written().data;
        assertReadsBack(new Packet(new DataInputStream(new ByteArrayInputStream(data))));
    }

    @Test(expected = Exception.class)
    public void oversizedLengthIsRefused() throws Exception {
        byte[] data = written().data;
        // Byte 4 set to 0x7f makes the length at least 0x7f << 16 = 8,323,072 bytes, far more than
        // the stream holds.
        data[4] = 0x7f;
        new Packet(new DataInputStream(new ByteArrayInputStream(data)));
    }

    @Test(expected = Exception.class)
    public void truncatedStreamIsRefused() throws Exception {
        byte[] data = written().data;
        // Cutting off the last 3 bytes leaves fewer bytes than the header's length promises.
        new Packet(new DataInputStream(new ByteArrayInputStream(data, 0, data.length - 3)));
    }
}
