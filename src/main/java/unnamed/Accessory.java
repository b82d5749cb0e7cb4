/*
 * Item subclass filled from a stream record whose image arrives through the ImageCallback hooks.
 * getImageId hands out the index that readFrom stores, and onImageLoaded builds the sprite and
 * calls the owner once the tile exists.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Accessory extends ItemData implements ImageCallback
{
    private SimpleSprite   image;
    int                    index;
    AnimationCursor        sprite;
    public boolean         loaded;
    BattleUnit   owner;

    /**
     * Fields absent from the stream get fixed values here; price, defense and index stay -1 until
     * readFrom replaces them.
     */
    public Accessory(BattleUnit owner, int attack)
    {
        this.type = 36;
        this.slot = 17;
        this.attack = attack;
        this.price = -1;
        this.defense = -1;
        this.index = -1;
        this.owner = owner;
    }

    @Override
    public final int getImageId()
    {
        return this.index;
    }

    public final void readFrom(DataInputStream stream) throws IOException
    {
        this.price = stream.readInt();
        this.name = stream.readUTF();
        this.type = stream.readByte();
        // This int, and the UTF string read after level, are read only to keep the stream aligned
        // and are not stored.
        stream.readInt();
        this.durabilityFlag = stream.readByte();
        this.durability = stream.readInt();
        this.stackFlag = stream.readByte();
        this.extraFlag = stream.readByte();
        this.level = stream.readByte();
        stream.readUTF();
        this.description = stream.readUTF();
        this.defense = stream.readInt();
        this.index = stream.readInt();
        this.bindState = stream.readByte();
    }

    @Override
    public final boolean onImageLoaded(String s)
    {
        this.image = ImageManager.loadTile(s);
        if(this.image != null)
        {
            this.sprite = new AnimationCursor(this.image , 0, 0, 0, true);
            this.loaded = true;

            if (this.owner != null)
            {
                this.owner.onDeath();
            }
        }

        // Returns true whether or not the tile loaded; sprite, loaded and the owner call happen
        // only on success.
        return true;
    }
}
