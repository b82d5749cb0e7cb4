/*
 * Reads and writes big-endian integers and shorts from streams and byte arrays, reads
 * length-prefixed modified UTF-8 strings, drains a stream to a byte array and formats bytes as
 * upper-case hex. The stream readers turn end of stream into EOFException and pass every failure
 * through rethrow, so checked exceptions escape methods that do not declare them. The array
 * readers never throw for a null or too-short array and return 0 instead.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public final class DataIo {

    DataIo() {
    }

    /**
     * 读取整数
     *
     * @param param 源
     * @return 结果
     */
    public static int readInt(InputStream param) {
        try {
            int ch1 = param.read();
            int ch2 = param.read();
            int ch3 = param.read();
            int ch4 = param.read();
            // Each read returns 0..255 or -1 at end of stream, so the OR of the four values is
            // negative only if at least one read hit the end.
            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                throw new EOFException();
            }
            // Bytes 01 02 03 04 give 0x01020304 = 16909060; a first byte of 0x80 or above makes
            // the result negative.
            return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4);
        } catch (Throwable e) {
            // rethrow never returns; the throw here only satisfies the compiler.
            throw rethrow(e);
        }
    }

    /**
     * 读取整数
     *
     * @param data     数据
     * @param startPos 开始位置
     * @return 结果
     */
    public static int readIntFrom(byte[] data, int startPos) {
        int value = 0;
        // A null array or fewer than four bytes from startPos returns 0 without reading anything.
        if (data != null && (data.length >= startPos + 4)) {
            for (int i = 0; i < 4; i++) {
                // The mask stops sign extension, so {FF, FF, FF, FE} builds 0xFFFFFFFE = -2.
                value = (value << 8) | (data[startPos + i] & 255);
            }
        }
        return value;
    }

    /**
     * 读取UTF字符串
     *
     * @param is 源
     * @return 字符串
     */
    public static String readUTF(InputStream is) throws IOException {
        int ch1 = is.read();
        int ch2 = is.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        int utflen = (ch1 << 8) + ch2;
        // The length is treated as unsigned, so length bytes FF FF mean 65535 bytes, not -1.
        utflen = 0xFFFF & ((short) utflen);  //按无符号16位长度处理

        // A character takes at least one byte, so utflen bounds both the char count and the byte
        // buffer.
        final StringBuffer str = new StringBuffer(utflen);
        final byte[] bytearr = new byte[utflen];
        int c, char2, char3;
        int count = 0;

        // Reads until the buffer is full. End of stream before that throws.
        new DataInputStream(is).readFully(bytearr);

        while (count < utflen) {
            // Masking maps negative bytes to 128..255, so the top nibble used by the switch is
            // 0..15.
            c = (int) bytearr[count] & 0xFF;  //取得低8位
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx*/
                    count++;
                    str.append((char) c);
                    break;
                // count is advanced before the bounds check, so a two-byte lead in the last
                // position throws UTFDataFormatException instead of reading past the buffer.
                case 12:
                case 13:
                    /* 110x xxxx   10xx xxxx*/
                    count += 2;
                    if (count > utflen) {
                        throw new UTFDataFormatException();
                    }
                    char2 = (int) bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException();
                    }
                    // Bytes C3 A9 give (3 << 6) | 0x29 = 0xE9.
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;
                case 14:
                    /* 1110 xxxx  10xx xxxx  10xx xxxx */
                    count += 3;
                    if (count > utflen) {
                        throw new UTFDataFormatException();
                    }
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw new UTFDataFormatException();
                    }
                    // Bytes E4 B8 AD give (4 << 12) | (0x38 << 6) | 0x2D = 0x4E2D.
                    str.append((char) (((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F))));
                    break;
                // Nibbles 8..11 are stray continuation bytes and 15 is a four-byte lead; both are
                // rejected.
                default:
                    /* 10xx xxxx,  1111 xxxx */
                    throw new UTFDataFormatException();
            }
        }
        // The number of chars produced may be less than utflen
        return new String(str);
    }

    /**
     * 读取短整数
     *
     * @param is 源
     * @return 结果
     */
    public static short readShort(InputStream is) {
        try {
            int ch1 = is.read();
            int ch2 = is.read();
            if ((ch1 | ch2) < 0) {
                throw new EOFException();
            }
            // Bytes FF FE give 65534, which the cast turns into -2.
            return (short) ((ch1 << 8) + ch2);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * 读取短整数
     *
     * @param srcA     源数组
     * @param startPos 起始位置
     * @return 结果
     */
    public static short readShortFrom(byte[] srcA, int startPos) {
        short rs = 0;
        // The high byte's sign extension is dropped by the short cast, while the low byte is
        // masked so it cannot overwrite it; {80, 01} gives 0x8001 = -32767.
        if (srcA != null && srcA.length >= startPos + 2) {
            rs = (short) ((srcA[startPos] << 8) | (srcA[startPos + 1] & 255));
        }
        return (rs);
    }

    /**
     * 读取整个流的数据
     *
     * @param is 流
     * @return 流里的数据
     * @throws IOException 读取时发生错误时抛出
     */
    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] _dt = new byte[512];
        // Reads 512-byte chunks until read returns -1, blocking until end of stream; the stream is
        // left open for the caller.
        int size = is.read(_dt, 0, 512);
        while (size != -1) {
            baos.write(_dt, 0, size);
            size = is.read(_dt, 0, 512);
        }
        baos.flush();
        _dt = baos.toByteArray();
        baos.close();
        return _dt;
    }

    /**
     * 整数转数组
     *
     * @param i 整数
     * @return 数组
     */
    public static byte[] intToBytes(int i) {
        byte[]    bb = new byte[4];
        // Filling from index 3 down puts the most significant byte first, so 0x01020304 becomes
        // {1, 2, 3, 4}.
        for (int ii = 3; ii >= 0; ii--) {
            bb[ii] = (byte) i;
            i >>= 8;
        }
        return bb;
    }

    /**
     * Short转字节数组
     *
     * @param s Short
     * @return 字节数组
     */
    public static byte[] shortToBytes(short s) {
        byte[] buf = new byte[2];
        // Stores the high byte first, matching readShort and readShortFrom.
        buf[0] = (byte) (s >> 8);
        buf[1] = (byte) (s);
        return buf;
    }

    /**
     * Indexed by a nibble value 0..15.
     */
    private static char[] hexChar = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 将字节数组转换为HEX（16进制）串
     *
     * @param infoA 字节数组
     * @return HEX串
     */
    public static String toHex(byte[] infoA) {
        String mess = null;
        // Null or empty input returns null rather than an empty string.
        if (infoA != null && infoA.length != 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < infoA.length; i++) {
                // Masking after the shift removes sign extension, so byte 0xAB gives "AB".
                sb.append(hexChar[(infoA[i] >> 4) & 0xf]);
                sb.append(hexChar[(infoA[i]) & 0xf]);
            }
            mess = sb.toString();
        }
        return (mess);
    }

    // 不经声明地重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the original Throwable is
        // thrown unchanged; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
