package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * One battle packet queued by BattleHud.addPacket: the data opens with the round it starts at and
 * the number of rounds it covers (two big-endian ints). Data too short for both throws, and
 * BattleHud then drops it.
 */
final class BattlePacket {
    int start;
    int length;

    BattlePacket(BattleHud hud, byte[] data) throws IOException {
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        start = stream.readInt();
        length = stream.readInt();
    }
}
