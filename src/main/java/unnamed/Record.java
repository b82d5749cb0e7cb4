/*
 * Parses one typed entry from a stream: a type byte, a UTF string that is read and discarded, then
 * fields chosen by the type.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Record {
    public byte type;
    public long value;
    public long extra;
    int elapsed;

    public final void read(DataInputStream in) throws IOException {
        type = in.readByte();
        in.readUTF();
        // Types 1 and 2 read only a long value; unknown types read nothing more and keep earlier
        // fields.
        switch (type) {
        case 0:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            // The int is widened into the long field, and elapsed stamps when the entry was read.
            value = in.readInt();
            extra = in.readLong();
            elapsed = Clock.elapsedMillis();
            break;

        case 1:
            value = in.readLong();
            break;

        case 2:
            value = in.readLong();
            break;
        }
    }
}
