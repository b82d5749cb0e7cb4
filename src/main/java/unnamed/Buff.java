/*
 * Buff record that comes in two stream layouts. readHeader fills id, category, label, subType,
 * extra2 and rewardId. readFull also fills type and mapId, and fills extra1 and extra3 only for
 * type 0. Getters expose the fields, draw renders the image whose id is rewardId, and desc is set
 * only through setDesc.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Buff
{
    /**
     * Four rows of three labels, the first row all empty strings.
     */
    public static final String[][] names = { { "", "", "" }, { "基础", "坦克", "狂战" }, { "基础", "光明", "黑暗" }, { "基础", "刺杀", "猎杀" } };
    private byte        type;
    private String      label;
    private short       mapId;
    public byte         level;
    private byte        category;
    private String      desc;
    private byte        subType;
    private byte        extra1;
    private byte        extra2;
    private byte        extra3;
    private int         rewardId;
    /**
     * Stays -1 until readHeader or readFull stores the first int of a record.
     */
    int                 id = -1;
    /**
     * Cooldown state read by QuickBar, which dims the slot while duration is later than the world
     * time or remaining is above 0. No reader fills them, so both stay 0 until set.
     */
    int                 duration;
    public int          remaining;

    public final int getDuration()
    {
        return this.duration;
    }

    public final byte getType()
    {
        return this.type;
    }

    public final int getId()
    {
        return this.id;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final short getMapId()
    {
        return this.mapId;
    }

    /**
     * Leaves type, mapId, extra1 and extra3 untouched, so after this call alone they keep their
     * defaults or earlier values.
     */
    public final void readHeader(DataInputStream stream) throws IOException
    {
        this.id = stream.readInt();
        this.category = stream.readByte();
        this.label = stream.readUTF();
        this.subType = stream.readByte();
        this.extra2 = stream.readByte();
        this.rewardId = stream.readInt();
    }

    public final void setDesc(String desc)
    {
        this.desc = desc;
    }

    public final void draw(ScreenGraphics graphics, int x, int y)
    {
        ImageManager.drawImage(graphics, x, y, this.rewardId);
    }

    public final byte getCategory()
    {
        return this.category;
    }

    public final String getDesc()
    {
        return this.desc;
    }

    public final void readFull(DataInputStream stream) throws IOException
    {
        this.id = stream.readInt();
        this.type = stream.readByte();
        this.category = stream.readByte();
        this.subType = stream.readByte();
        this.rewardId = stream.readInt();
        this.mapId = stream.readShort();
        this.label = stream.readUTF();
        // The two extra bytes are present in the stream only for type 0; any other type moves on
        // without reading them.
        if (this.type == 0)
        {
            this.extra1 = stream.readByte();
            this.extra3 = stream.readByte();
        }

        // extra2 is forced to 1 after every full read, whereas readHeader takes it from the
        // stream.
        this.extra2 = 1;
    }

    public final byte getSubType()
    {
        return this.subType;
    }

    public final byte getExtra1()
    {
        return this.extra1;
    }

    public final byte getExtra2()
    {
        return this.extra2;
    }

    public final byte getExtra3()
    {
        return this.extra3;
    }
}
