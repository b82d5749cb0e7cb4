/*
 * Item record whose constructor sets type 1 and stores its argument in attack; readFrom then
 * overwrites most fields, including type, from a stream in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class RecordEntry2 extends ItemData
{
	byte flag;

	public RecordEntry2(int type)
	{
		this.type = 1;
		this.attack = type;
	}

	public final void readFrom(DataInputStream dis) throws IOException
	{
		this.price = dis.readInt();
		this.name = dis.readUTF();
		this.type = dis.readByte();
		this.bindState = dis.readByte();
		this.maxDurability = dis.readInt();
		this.magic = dis.readInt();
		this.level = dis.readByte();
		this.weight = dis.readInt();
		this.defense = dis.readInt();

		this.slot = dis.readByte();
		this.flag = dis.readByte();

		this.durabilityFlag = dis.readByte();
		this.stackFlag = dis.readByte();
		this.extraFlag = dis.readByte();
		this.durability = dis.readInt();

		// Byte read and discarded so the description string starts at the right offset.
		dis.readByte();

		this.description = dis.readUTF();
	}
}
