/*
 * Item record that readFrom fills from a binary stream and that gets its picture through
 * ImageCallback: getImageId hands out the id read into rank, and onImageLoaded turns the loaded
 * tile into an AnimationCursor, sets loaded and calls the listener's onDeath.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ImageEntry extends ItemData implements ImageCallback
{
	public boolean loaded;
	
	private SimpleSprite image;
	AnimationCursor sprite;
	
	int rank;
	BattleUnit listener;

	public ImageEntry(BattleUnit listener, int quality)
	{
		this.type = 35;
		this.slot = 0x10;
		this.attack = quality;
		this.price = -1;
		this.defense = -1;
		this.rank = -1;
		this.listener = listener;
	}

	@Override
    public final int getImageId()
	{
		return this.rank;
	}

	public final void readFrom(DataInputStream dis) throws IOException
	{
		this.price = dis.readInt();
		this.name = dis.readUTF();
		this.type = dis.readByte();
		// Read and dropped, as is the UTF string further down, so later fields stay aligned with
		// the stream.
		dis.readInt();
		this.durabilityFlag = dis.readByte();
		this.durability = dis.readInt();
		this.stackFlag = dis.readByte();
		this.extraFlag = dis.readByte();
		this.level = dis.readByte();
		dis.readUTF();
		this.description = dis.readUTF();
		this.defense = dis.readInt();
		this.rank = dis.readInt();
		this.bindState = dis.readByte();
	}

	@Override
    public final boolean onImageLoaded(String imagePath)
	{
		this.image = ImageManager.loadTile(imagePath);
		
		// A null tile leaves loaded false and skips the listener, yet true is still returned.
		if(this.image != null)
		{
			this.sprite = new AnimationCursor(this.image, 0, 0, 0, true);
			this.loaded = true;
			
			if(this.listener != null)
				this.listener.onDeath();
		}
		return true;
	}
}
