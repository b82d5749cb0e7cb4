/*
 * Builds and parses the tagged binary payloads that the client frames over HTTP. Each payload
 * starts with an eight-byte header: flags, module, command, a four-byte big-endian total length
 * and a one-byte item count. After the header come items, each led by a type tag byte. Outgoing
 * packets are filled by the write methods, then finish() turns the buffer into data and fills the
 * header. Incoming packets come from a stream or array and are read back in write order through
 * one shared cursor starting at byte 8.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class Packet {

    /**
     * Copied into header bytes 1 and 2; the client combines them as module << 8 | command to match
     * its one-way keys.
     */
    public byte module;
    public byte command;

    /**
     * Bit 0 is what hasFlag tests; the client's disconnect sets flags to 1 on the timeout replies
     * it builds.
     */
    byte flags;
    /**
     * Counts items written and ends up in header byte 7; being one byte, it wraps after 255 items.
     */
    private byte itemCount;
    /**
     * Makes finish run once, since the client calls finish on every packet it frames.
     */
    private boolean finished;

    byte[] data;
    private DataOutputStream output;
    private ByteArrayOutputStream buffer;

    /**
     * Cursor into data shared by every read method; starts at 8, just past the header.
     */
    private int readOffset;
    /**
     * Set by the client's send from its sequence counter, and by its frame reader from the frame's
     * packet id, so replies can be matched against pendingAcks.
     */
    public int requestId;

    /**
     * Shared inbox: the client's reader thread appends each received packet and disconnect appends
     * timeout replies.
     */
    public static Vector received = new Vector();

    /**
     * True only for packets built by the (module, command) constructor; the client tracks only
     * these in pendingAcks.
     */
    boolean outgoing;

    public boolean ready;

    /**
     * Writes eight zero bytes first so the header slots exist in the buffer for finish to
     * overwrite. Items must be written before finish, which drops the stream.
     */
    public Packet(byte module, byte command) {
        readOffset = 8;
        outgoing = true;
        buffer = new ByteArrayOutputStream(10);
        output = new DataOutputStream(buffer);
        try {
            output.write(new byte[readOffset]);
        } catch (IOException ex) {
        }
        this.module = module;
        this.command = command;
    }

    /**
     * The 7 bytes for flags, module, command and length come off the stream, then length minus 7
     * bytes land from data[7] on, giving the same layout as a finished outgoing packet.
     */
    Packet(DataInputStream input) throws Exception {
        // 读取包头和固定字段
        this.flags = input.readByte();
        this.module = input.readByte();
        this.command = input.readByte();
        // Only the low 24 bits are kept, so the value is never negative and the check only bounds
        // size; e.g. 12 means 5 more bytes are read.
        int packetLength = input.readInt() & 0x00FFFFFF;
        if (packetLength < 0 || packetLength > 100000) {
            throw new Exception("Invalid packet: too large segment");
        }
        try {
            // 创建数据区
            this.data = new byte[packetLength];
            // 读取数据内容
            input.readFully(this.data, 7, packetLength-7);
        } catch (EOFException ex) {
            // 数据不完整时抛出异常
            throw new Exception("数据验证错误!");
        }
        // 读取数据项个数
        this.itemCount = this.data[7];
        // readFully left bytes 0 to 6 empty, so the header is refilled from the fields just read.
        this.data[0] = this.flags;
        this.data[1] = this.module;
        this.data[2] = this.command;
        // 将数据区长度写入第3至6字节
        writeLength(this.data.length, this.data);
    }

    /**
     * Uses the given array as data directly; header fields come from its first bytes.
     */
    Packet(byte[] data) {
        this.data = data;
        this.flags = (byte) readBigEndian(this.data, 0, 1);
        this.module = (byte) readBigEndian(this.data, 1, 1);
        this.command = (byte) readBigEndian(this.data, 2, 1);
        this.itemCount = this.data[7];
    }

    /**
     * Copies length bytes, masked to 24 bits, from offset into a new array.
     */
    Packet(byte[] data, int offset, int length) {
        length &= 0x00FFFFFF;
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, length);
        this.flags = (byte) readBigEndian(this.data, 0, 1);
        this.module = (byte) readBigEndian(this.data, 1, 1);
        this.command = (byte) readBigEndian(this.data, 2, 1);
        this.itemCount = this.data[7];
    }

    /**
     * Joins bytes most-significant first as unsigned values; e.g. 0x01, 0x2C gives 300.
     */
    private static long readBigEndian(byte[] data, int offset, int length) {
        long result = 0L;
        for (int i = 0; i < length; i++) {
            result = result << 8 | data[offset + i] & 0xff;
        }
        return result;
    }

    /**
     * Reads one string at the cursor after its tag was consumed. Tag 6 is a two-byte length plus
     * modified UTF-8 decoded by readUTF. Any other tag consumes the stored length plus 4 bytes and
     * decodes (stored - 2) / 2 characters, low byte first, from four bytes in; e.g. stored 6
     * consumes 10 bytes and yields 2 chars. Any exception gives an empty string.
     */
    private String readStringOfType(byte type) {
        String result;
        try {
            // The +2 counts the length prefix itself, so the range covers exactly what readUTF
            // consumes.
            int length = (int) readBigEndian(this.data, this.readOffset, 2) + 2;
            int offset = this.readOffset;
            this.readOffset += length;
            if (type == 6) {
                ByteArrayInputStream bis = new ByteArrayInputStream(this.data, offset, length);
                DataInputStream dis = new DataInputStream(bis);
                result = dis.readUTF();
                dis.close();
                bis.close();
            } else {
                this.readOffset += 2;
                length -= 4;
                int charCount = length >> 1;
                if (charCount == 0) {
                    result = "";
                } else {
                    char[] chars = new char[charCount];
                    int src = offset + 4;
                    for (int i = 0; i < charCount; i++) {
                        chars[i] = (char) ((this.data[src] & 0xff) + ((this.data[src + 1] & 0xff) << 8));
                        src += 2;
                    }
                    result = new String(chars);
                }
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Stores length big-endian in data[3..6]; e.g. 300 gives 0, 0, 1, 44.
     */
    private static void writeLength(int length, byte[] data) {
        for (int i = 3; i >= 0; i--) {
            data[i + 3] = (byte) length;
            length >>= 8;
        }
    }

    /**
     * Each single-value reader skips the tag byte and then the value: 1 + 1 here, 1 + 4 for
     * readInt, 1 + 2 for readShort.
     */
    public final byte readByte() {
        this.readOffset += 2;
        return this.data[this.readOffset - 1];
    }

    public final int readInt() {
        this.readOffset += 5;
        return (int) readBigEndian(this.data, this.readOffset - 4, 4);
    }

    public final String readString() {
        byte type = this.data[this.readOffset];
        this.readOffset++;
        return readStringOfType(type);
    }

    public final short readShort() {
        this.readOffset += 3;
        return (short) readBigEndian(this.data, this.readOffset - 2, 2);
    }

    /**
     * Takes the buffer's bytes as data and fills the header; e.g. one writeInt gives 13 bytes, so
     * length 13 and item count 1.
     */
    final void finish() {
        if (!this.finished) {
            this.finished = true;
            try {
                this.output.flush();
            } catch (Exception e) {
            }
            this.data = this.buffer.toByteArray();
            try {
                this.output.close();
            } catch (IOException e) {
            }
            this.buffer = null;
            this.output = null;
            this.data[0] = this.flags;
            this.data[1] = this.module;
            this.data[2] = this.command;
            this.data[7] = this.itemCount;
            int len = this.data.length;
            byte[] arr = this.data;
            for (int i = 3; i >= 0; i--) {
                arr[i + 3] = (byte) len;
                len >>= 8;
            }
        }
    }

    /**
     * Each writer emits a tag byte then the value big-endian and bumps itemCount; IOExceptions
     * from the in-memory stream are ignored.
     */
    public final void writeByte(byte value) {
        try {
            this.output.writeByte(1);
            this.output.writeByte(value);
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    public final void writeInt(int value) {
        try {
            this.output.writeByte(4);
            this.output.writeByte(value >> 24);
            this.output.writeByte((byte) (value >> 16));
            this.output.writeByte((byte) (value >> 8));
            this.output.writeByte((byte) value);
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    public final void writeLong(long value) {
        try {
            this.output.writeByte(5);
            for (int i = 7; i >= 0; i--) {
                this.output.write((byte) (value >> (i << 3) & 0xFFL));
            }
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    public final void writeString(String value) {
        try {
            this.output.writeByte(6);
            // Null becomes an empty string; writeUTF adds the two-byte length that tag 6 reading
            // expects.
            this.output.writeUTF(value == null ? "" : value);
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    public final void writeShort(short value) {
        try {
            this.output.writeByte(3);
            this.output.writeByte((byte) (value >> 8));
            this.output.writeByte((byte) value);
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    public final void writeBoolean(boolean value) {
        try {
            this.output.writeByte(2);
            this.output.writeByte(value ? 1 : 0);
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    /**
     * Tag 129 with a four-byte length; null writes length 0, so readBytes returns an empty array.
     */
    public final void writeBytes(byte[] values) {
        try {
            this.output.writeByte(129);
            if (values == null) {
                this.output.writeByte(0);
                this.output.writeByte(0);
                this.output.writeByte(0);
                this.output.writeByte(0);
            } else {
                this.output.writeByte(values.length >> 24);
                this.output.writeByte((byte) (values.length >> 16));
                this.output.writeByte((byte) (values.length >> 8));
                this.output.writeByte((byte) values.length);
                for (int i = 0; i < values.length; i++) {
                    this.output.writeByte(values[i]);
                }
            }
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    /**
     * Tag 132 with a two-byte count, the same width readInts reads.
     */
    public final void writeInts(int[] values) {
        try {
            this.output.writeByte(132);
            if (values == null) {
                this.output.writeByte(0);
                this.output.writeByte(0);
            } else {
                this.output.writeByte((byte) (values.length >> 8));
                this.output.writeByte((byte) values.length);
                for (int i = 0; i < values.length; i++) {
                    this.output.writeByte(values[i] >> 24);
                    this.output.writeByte((byte) (values[i] >> 16));
                    this.output.writeByte((byte) (values[i] >> 8));
                    this.output.writeByte((byte) values[i]);
                }
            }
            this.itemCount++;
        } catch (IOException e) {
        }
    }

    public final boolean hasFlag() {
        return (this.flags & 1) != 0;
    }

    /**
     * Array readers skip the tag, read the count (four bytes here, two in the others), then step
     * past each element.
     */
    public final byte[] readBytes() {
        this.readOffset++;
        int length = (int) readBigEndian(this.data, this.readOffset, 4);
        this.readOffset += 4;
        byte[] out = new byte[length];
        System.arraycopy(this.data, this.readOffset, out, 0, length);
        this.readOffset += length;
        return out;
    }

    public final int[] readInts() {
        this.readOffset++;
        int count = (int) readBigEndian(this.data, this.readOffset, 2);
        this.readOffset += 2;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = (this.data[this.readOffset] & 0xff) << 24
                | (this.data[this.readOffset + 1] & 0xff) << 16
                | (this.data[this.readOffset + 2] & 0xff) << 8
                | this.data[this.readOffset + 3] & 0xff;
            this.readOffset += 4;
        }
        return result;
    }

    public final long[] readLongs() {
        this.readOffset++;
        int count = (int) readBigEndian(this.data, this.readOffset, 2);
        this.readOffset += 2;
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            for (int b = 0; b < 8; b++) {
                // Places bytes most-significant first; adding equals OR since the shifted bytes
                // never overlap.
                result[i] += (this.data[b + this.readOffset] & 0xFFL) << ((7 - b) << 3);
            }
            this.readOffset += 8;
        }
        return result;
    }

    public final String[] readStrings() {
        // Array tags are element tags with bit 7 set, as with 129 and 132 above, so masking
        // recovers the string tag, e.g. 134 becomes 6.
        byte type = (byte) (this.data[this.readOffset] & 0x7f);
        this.readOffset++;
        int count = (int) readBigEndian(this.data, this.readOffset, 2);
        this.readOffset += 2;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = readStringOfType(type);
        }
        return result;
    }

    public final short[] readShorts() {
        this.readOffset++;
        int count = (int) readBigEndian(this.data, this.readOffset, 2);
        this.readOffset += 2;
        short[] result = new short[count];
        for (int i = 0; i < count; i++) {
            result[i] = (short) ((this.data[this.readOffset] & 0xff) << 8 | this.data[this.readOffset + 1] & 0xff);
            this.readOffset += 2;
        }
        return result;
    }

    public final boolean[] readBooleans() {
        this.readOffset++;
        int count = (int) readBigEndian(this.data, this.readOffset, 2);
        this.readOffset += 2;
        boolean[] result = new boolean[count];
        for (int i = 0; i < count; i++) {
            // One byte per element, and only its bit 0 decides the value.
            result[i] = (this.data[this.readOffset++] & 0x01) == 1;
        }
        return result;
    }

    /**
     * Lets a packet be read again from its first item.
     */
    public final void rewind() {
        this.readOffset = 8;
    }

    public final boolean readBoolean() {
        this.readOffset += 2;
        return (this.data[this.readOffset - 1] & 0x01) == 1;
    }
}
