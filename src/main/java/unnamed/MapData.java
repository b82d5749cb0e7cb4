/*
 * Keeps a 120-byte block of per-character settings that is loaded from a stream once and written
 * back whole. Each setter stores a byte, short or run of ints at a fixed offset and then calls
 * commit. commit recomputes belowLimit and sends all 120 bytes as one packet, returning the result
 * of NetworkManager.send. Getters read the same offsets from memory with no network traffic. Bytes
 * 60 to 72 are stage values that hasLowStat compares with per-offset limits, and isBelowLimit
 * reports the cached answer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapData
{
    /**
     * Parallel to statLimits: the byte at statOffsets[i] is compared with statLimits[i], so both
     * arrays must keep the same length and order.
     */
    private static int[]  statOffsets = { 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72 };
    private static byte[] statLimits  = { 7, 8, 1, 6, 5, 1, 1, 1, 9, 8, 9, 5, 9 };
    private byte[]        data;
    /**
     * Cached result of hasLowStat, refreshed by the constructor and by every commit.
     */
    private boolean       belowLimit;

    MapData(DataInputStream stream) throws IOException
    {
        // The buffer is sized before the read, so the stream supplies at most 120 bytes.
        this.data = new byte[120];

        // Defaults of 200 at offset 49 and 50 at offset 51 are written before the read, so they
        // survive only if the stream stops short of those bytes.
        byte[] maxHp = DataIo.shortToBytes((short) 200);
        System.arraycopy(maxHp, 0, this.data, 49, 2);

        byte[] maxMp = DataIo.shortToBytes((short) 50);
        System.arraycopy(maxMp, 0, this.data, 51, 2);

        // read may return fewer than 120 bytes; any byte it does not reach keeps the default above
        // or zero.
        stream.read(this.data);
        this.belowLimit = this.hasLowStat();
    }

    private int commit()
    {
        // Recomputed before sending so that isBelowLimit matches the block just sent.
        this.belowLimit = this.hasLowStat();

        // The whole block goes out on every change, never a single field.
        Packet packet = new Packet((byte) 18, (byte) 25);
        packet.writeBytes(this.data);
        return NetworkManager.send(packet);
    }

    /**
     * Returns true as soon as any stage byte is under its limit. For example, data[62] = 0 against
     * limit 1 gives true, and all stages at or above their limits give false. Bytes compare as
     * signed values.
     */
    private boolean hasLowStat()
    {
        boolean result = false;
        for (int index = 0; index < statOffsets.length; ++index)
        {
            if (this.data[statOffsets[index]] < statLimits[index])
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public final byte getPetFeedStage()
    {
        return this.data[71];
    }

    /**
     * Offset 72 is the last entry of statOffsets, so this write can change belowLimit on commit.
     */
    public final int setHangSetStage(byte value)
    {
        this.data[72] = value;
        return this.commit();
    }

    public final byte getHangSetStage()
    {
        return this.data[72];
    }

    /**
     * The single-byte options at offsets 0 to 11, 14 and 15 each have a getter and a setter. Each
     * setter commits at once, so changing several options sends one packet per option.
     */
    public final byte getSurroundPlayers()
    {
        return this.data[0];
    }

    public final int setSurroundPlayers(byte value)
    {
        this.data[0] = value;
        return this.commit();
    }

    /**
     * Writes byte 48 and the shorts at 49 and 51, replacing the constructor defaults, then commits
     * once for all three.
     */
    public final int setHeader(byte value, short value49, short value51)
    {
        this.data[48] = value;

        byte[] hp = DataIo.shortToBytes(value49);
        System.arraycopy(hp, 0, this.data, 49, 2);

        byte[] mp = DataIo.shortToBytes(value51);
        System.arraycopy(mp, 0, this.data, 51, 2);

        return this.commit();
    }

    /**
     * Each value takes four bytes starting at offset 20. Seven values fill 20..47, which is what
     * loadShortcuts reads back; an eighth would reach byte 48.
     */
    public final int saveShortcuts(int[] values)
    {
        for (int index = 0; index < values.length; ++index)
        {
            byte[] raw = DataIo.intToBytes(values[index]);
            System.arraycopy(raw, 0, this.data, (index << 2) + 20, raw.length);
        }

        return this.commit();
    }

    /**
     * Reads the short that setHeader or the constructor default placed at offset 49.
     */
    public final short getShort49()
    {
        return DataIo.readShortFrom(this.data, 49);
    }

    public final boolean isBelowLimit()
    {
        return this.belowLimit;
    }

    /**
     * Always returns seven ints, whatever length saveShortcuts was given.
     */
    public final int[] loadShortcuts()
    {
        int[] result = new int[7];
        for (int index = 0; index < result.length; ++index)
        {
            result[index] = DataIo.readIntFrom(this.data, (index << 2) + 20);
        }

        return result;
    }

    public final byte getOwnNameStyle()
    {
        return this.data[1];
    }

    public final int setOwnNameStyle(byte value)
    {
        this.data[1] = value;
        return this.commit();
    }

    /**
     * Values go four bytes apart from offset 80, so index 3 lands at 92. Ten values reach the end
     * of the block, and an eleventh makes System.arraycopy throw ArrayIndexOutOfBoundsException.
     */
    public final int setEquippedIds(int[] values)
    {
        for (int index = 0; index < values.length; ++index)
        {
            byte[] raw = DataIo.intToBytes(values[index]);
            System.arraycopy(raw, 0, this.data, (index << 2) + 80, raw.length);
        }

        return this.commit();
    }

    public final short getShort51()
    {
        return DataIo.readShortFrom(this.data, 51);
    }

    /**
     * Always returns ten ints read four bytes apart from offset 80, matching setEquippedIds.
     */
    public final int[] getEquippedIds()
    {
        int[] result = new int[10];
        for (int index = 0; index < result.length; ++index)
        {
            result[index] = DataIo.readIntFrom(this.data, (index << 2) + 80);
        }

        return result;
    }

    public final byte getOtherNameStyle()
    {
        return this.data[2];
    }

    public final int setOtherNameStyle(byte value)
    {
        this.data[2] = value;
        return this.commit();
    }

    public final byte getChatDisplay()
    {
        return this.data[3];
    }

    public final int setChatDisplay(byte value)
    {
        this.data[3] = value;
        return this.commit();
    }

    public final byte getMiniMapNav()
    {
        return this.data[4];
    }

    public final int setMiniMapNav(byte value)
    {
        this.data[4] = value;
        return this.commit();
    }

    public final byte getTaskPanel()
    {
        return this.data[5];
    }

    public final int setTaskPanel(byte value)
    {
        this.data[5] = value;
        return this.commit();
    }

    public final byte getMailReminder()
    {
        return this.data[6];
    }

    public final int setMailReminder(byte value)
    {
        this.data[6] = value;
        return this.commit();
    }

    public final byte getNpcAvatar()
    {
        return this.data[7];
    }

    public final int setNpcAvatar(byte value)
    {
        this.data[7] = value;
        return this.commit();
    }

    public final byte getTeamJoinMode()
    {
        return this.data[8];
    }

    public final int setTeamJoinMode(byte value)
    {
        this.data[8] = value;
        return this.commit();
    }

    public final byte getWorldChannel()
    {
        return this.data[9];
    }

    public final int setWorldChannel(byte value)
    {
        this.data[9] = value;
        return this.commit();
    }

    public final byte getCampChannel()
    {
        return this.data[10];
    }

    public final int setCampChannel(byte value)
    {
        this.data[10] = value;
        return this.commit();
    }

    public final byte getAreaChannel()
    {
        return this.data[11];
    }

    public final int setAreaChannel(byte value)
    {
        this.data[11] = value;
        return this.commit();
    }

    public final byte getGuildChannel()
    {
        return this.data[14];
    }

    public final int setGuildChannel(byte value)
    {
        this.data[14] = value;
        return this.commit();
    }

    public final byte getTeamChannel()
    {
        return this.data[15];
    }

    public final int setTeamChannel(byte value)
    {
        this.data[15] = value;
        return this.commit();
    }

    /**
     * Reads the byte that setHeader stores; no setter in this class writes offset 48 alone.
     */
    public final byte getByte48()
    {
        return this.data[48];
    }

    /**
     * Offsets 60 to 72, written by this setter and the stage setters after it, are all checked by
     * hasLowStat, so any of these writes can flip isBelowLimit at commit.
     */
    public final int setMainStage(byte value)
    {
        this.data[60] = value;
        return this.commit();
    }

    public final byte getMainStage()
    {
        return this.data[60];
    }

    public final int setSkillBarStage(byte value)
    {
        this.data[61] = value;
        return this.commit();
    }

    public final byte getSkillBarStage()
    {
        return this.data[61];
    }

    public final int setAutoBattleStage(byte value)
    {
        this.data[62] = value;
        return this.commit();
    }

    public final byte getAutoBattleStage()
    {
        return this.data[62];
    }

    public final int setAttributeStage(byte value)
    {
        this.data[63] = value;
        return this.commit();
    }

    public final byte getAttributeStage()
    {
        return this.data[63];
    }

    public final int setEquipStage(byte value)
    {
        this.data[64] = value;
        return this.commit();
    }

    public final byte getEquipStage()
    {
        return this.data[64];
    }

    public final int setSkillLearnStage(byte value)
    {
        this.data[65] = value;
        return this.commit();
    }

    public final byte getSkillLearnStage()
    {
        return this.data[65];
    }

    public final int setSelectItemStage(byte value)
    {
        this.data[66] = value;
        return this.commit();
    }

    public final byte getSelectItemStage()
    {
        return this.data[66];
    }

    public final int setGatherStage(byte value)
    {
        this.data[67] = value;
        return this.commit();
    }

    public final byte getGatherStage()
    {
        return this.data[67];
    }

    public final int setPetTrainStage(byte value)
    {
        this.data[68] = value;
        return this.commit();
    }

    public final byte getPetTrainStage()
    {
        return this.data[68];
    }

    public final int setSmeltStage(byte value)
    {
        this.data[69] = value;
        return this.commit();
    }

    public final byte getSmeltStage()
    {
        return this.data[69];
    }

    public final int setStarUpStage(byte value)
    {
        this.data[70] = value;
        return this.commit();
    }

    public final byte getStarUpStage()
    {
        return this.data[70];
    }

    public final int setPetFeedStage(byte value)
    {
        this.data[71] = value;
        return this.commit();
    }
}
