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
    /** Then a byte count of units, each an int unit id and its int hp after the rounds; a byte result (0 going on). */
    int[] units;
    int result;

    BattlePacket(BattleHud hud, byte[] data) throws IOException {
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        start = stream.readInt();
        length = stream.readInt();
        units = new int[stream.readByte() * 2];
        for (int i = 0; i < units.length; i++) {
            units[i] = stream.readInt();
        }
        result = stream.readByte();
    }
}
