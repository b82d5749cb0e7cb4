/*
 * Item record read from binary streams in several layouts: readFrom reads a full record,
 * readRewards and readSimple each begin with the shared readHeader layout and then add conditions
 * and rewards, and readCommon reads a short form. describe turns the stored conditions and rewards
 * into one Chinese text line, and clone copies the scalar fields into a new instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class RewardInfo extends ItemData
{
	public int maxCount;
	
	public int star;
	public int category;
	
	public int cost;
	
	private String description2;

	private byte flags;
	private int timeLimit;
	
	private Pair[] conditions;
	private ChatSlot[] rewards;

	public RewardInfo()
	{
		this.type = -1;
		this.attack = -1;
	}

	/**
	 * Unlike the no-argument constructor, the second argument goes to price and the third to
	 * attack.
	 */
	public RewardInfo(byte type, int quality, int quality2)
	{
		this.type = type;
		this.price = quality;
		this.attack = quality2;
	}

	/**
	 * Header shared by readRewards and readSimple; unlike readFrom it reads no attack, maxCount,
	 * flags, magic, weight or maxDurability, so those keep their prior values.
	 */
	private void readHeader(DataInputStream is) throws IOException
	{
		this.price = is.readInt();
		this.name = is.readUTF();
		this.type = is.readByte();
		this.star = is.readShort();
		this.category = is.readByte();
		this.timeLimit = is.readInt();
		this.durabilityFlag = is.readByte();
		this.durability = is.readInt();
		this.stackFlag = is.readByte();
		this.extraFlag = is.readByte();
		this.level = is.readByte();
		this.cost = is.readShort();
		this.description2 = is.readUTF();
		this.description = is.readUTF();
		this.defense = is.readInt();
		this.bindState = is.readByte();
		this.slot = is.readByte();
	}

	/**
	 * Each recognised entry appends a piece prefixed with a full-width comma; unknown codes add
	 * nothing, and null arrays give an empty string. Example: conditions [(3,5)] and rewards
	 * [(0,100)] yield "，需VIP5，金币100".
	 */
	public final String describe()
	{
		StringBuffer sb = new StringBuffer();

		if(this.conditions != null)
			for(int i=0; i<this.conditions.length; i++)
				switch(this.conditions[i].first)
				{
					case 0: sb.append("，需累计功勋").append(this.conditions[i].second); break;
					
					case 2: sb.append("，需").append(this.conditions[i].second).append("级社团"); break;
					case 3: sb.append("，需VIP").append(this.conditions[i].second); break;

					case 4: sb.append("，需已婚"); break;
				}
		
		if(this.rewards != null)
			for(int i=0; i<this.rewards.length; i++)
				switch(this.rewards[i].index)
				{
					case 0: sb.append("，金币").append(this.rewards[i].count); break;
					case 2: sb.append("，功勋").append(this.rewards[i].count); break;
					case 3: sb.append("，代金券").append(this.rewards[i].count); break;
					case 4: sb.append("，点券").append(this.rewards[i].count); break;
					case 5: sb.append("，社团资金").append(this.rewards[i].count); break;
					case 6: sb.append("，团贡").append(this.rewards[i].count); break;
					
					// Code 1 reads name and maxCount from the nested session record that
					// readRewards builds for item rewards.
					case 1: sb.append("，").append(this.rewards[i].session.name).append("×").append(this.rewards[i].session.maxCount); break;
				}
		
		return sb.toString();
	}

	/**
	 * Copies scalar fields only; conditions and rewards stay null in the copy, so its describe()
	 * returns an empty string.
	 */
	@Override
	public final RewardInfo clone()
	{
		RewardInfo ti = new RewardInfo();

		ti.attack = this.attack;
		ti.price = this.price;
		ti.name = this.name;

		ti.maxCount = this.maxCount;
		ti.type = this.type;
		ti.flags = this.flags;
		
		ti.star = this.star;
		ti.category = this.category;
		
		ti.timeLimit = this.timeLimit;
		ti.durabilityFlag = this.durabilityFlag;
		ti.durability = this.durability;

		ti.stackFlag = this.stackFlag;
		ti.extraFlag = this.extraFlag;

		ti.level = this.level;
		ti.magic = this.magic;
		ti.cost = this.cost;
		
		ti.description2 = this.description2;
		ti.description = this.description;
		
		ti.defense = this.defense;
		ti.bindState = this.bindState;
		ti.slot = this.slot;
		
		ti.weight = this.weight;
		ti.maxDurability = this.maxDurability;

		return ti;
	}

	/**
	 * Full layout; field order must match the stream exactly, as each read consumes a fixed width
	 * (int 4, short 2, byte 1 bytes, UTF length-prefixed).
	 */
	public final void readFrom(DataInputStream dis) throws IOException
	{
		this.attack = dis.readInt();
		this.price = dis.readInt();
		this.name = dis.readUTF();
		this.maxCount = dis.readShort();
		this.type = dis.readByte();
		this.flags = dis.readByte();
		this.star = dis.readShort();
		this.category = dis.readByte();
		this.timeLimit = dis.readInt();
		this.durabilityFlag = dis.readByte();
		this.durability = dis.readInt();
		this.stackFlag = dis.readByte();
		this.extraFlag = dis.readByte();
		this.level = dis.readByte();
		this.magic = dis.readInt();
		this.cost = dis.readShort();
		this.description2 = dis.readUTF();
		this.description = dis.readUTF();
		this.defense = dis.readInt();
		this.bindState = dis.readByte();
		this.slot = dis.readByte();
		this.weight = dis.readInt();
		this.maxDurability = dis.readInt();
	}

	public final void readRewards(DataInputStream dis) throws IOException
	{
		readHeader(dis);

		// Count is a signed byte: at most 127 entries, and a negative byte makes array creation
		// throw NegativeArraySizeException.
		this.conditions = new Pair[dis.readByte()];
		for(int i=0; i<this.conditions.length; i++)
		{
			this.conditions[i] = new Pair();
			Pair p = this.conditions[i];

			p.first = dis.readByte();
			// Codes 0 to 3 carry an int value; any other code, such as 4, has no payload and
			// leaves second unset.
			switch(p.first)
			{
				case 0: //accumulated merit required
				case 1:
				case 2: //club level required
				case 3: //vip level required
					p.second = dis.readInt();
					break;
			}
		}

		this.rewards = new ChatSlot[dis.readByte()];
		for(int i=0; i<this.rewards.length; i++)
		{
			this.rewards[i] = new ChatSlot();
			ChatSlot ri = this.rewards[i];

			ri.index = dis.readByte();
			// Item rewards carry four values stored into a nested record's price, defense, name
			// and maxCount; every other code carries just an int count.
			if(ri.index == 1) //item
			{
				ri.session = new RewardInfo();
				ri.session.price = dis.readInt();
				ri.session.defense = dis.readInt();
				ri.session.name = dis.readUTF();
				ri.session.maxCount = dis.readInt();
			}
			else //all other
				ri.count = dis.readInt();
		}
	}

	public final void readSimple(DataInputStream is)  throws IOException
	{
		readHeader(is);
		
		this.maxCount = is.readInt();
		
		ChatSlot rs = new ChatSlot();
		// The single reward gets code 6, which describe renders as 团贡 followed by the count.
		rs.index = 6;
		rs.count = is.readInt();
		
		this.rewards = new ChatSlot[]{rs};
	}
	
	public final int getQuality()
	{
		return this.category;
	}

	public final String getKey()
	{
		return this.description2;
	}

	/**
	 * true for a material bag item (the 材料 tab), from the flag byte readFrom reads after type.
	 */
	public final boolean isDone()
	{
		return this.flags != 0;
	}

	/**
	 * Short layout of five fields; everything else keeps its previous value.
	 */
	public final void readCommon(DataInputStream is) throws IOException
	{
		this.price = is.readInt();
		this.name = is.readUTF();
		this.defense = is.readInt();
		this.level = is.readByte();
		this.description = is.readUTF();
	}
}
