/*
 * Decodes one reward or condition entry: a type byte, then a payload chosen by that type and
 * stored in amount, value, text or a RewardInfo.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class QuestReward
{
    public byte type;
    public int  value;
    public String text;
    public RewardInfo ref;
    public int  amount;

    public final void readFrom(DataInputStream stream) throws IOException
    {
        this.type = stream.readByte();
        // Types 1, 3 and 12 fill amount; types 2, 6, 12, 13 and 14 fill value; type 11 reads an
        // int and drops it. Any type not listed reads only its type byte, so the next record
        // starts right after it.
        switch (this.type)
        {
            case 1:
            {
                this.amount = stream.readInt();
                return;
            }
            case 2:
            {
                this.value = stream.readInt();
                return;
            }
            case 3:
            {
                this.amount = stream.readInt();
                return;
            }
            case 4:
            {
                // Five fields in fixed order; the first int goes to price and the second to
                // defense, as in the type 2 and 6 goals of Quest.readFrom.
                this.ref = new RewardInfo();
                this.ref.price = stream.readInt();
                this.ref.defense = stream.readInt();
                this.ref.name = stream.readUTF();
                this.ref.maxCount = stream.readInt();
                this.ref.type = stream.readByte();
                return;
            }
            case 6:
            {
                this.value = stream.readInt();
                return;
            }
            case 11:
            {
                stream.readInt();
                return;
            }
            case 13:
            {
                this.value = stream.readInt();
                return;
            }
            case 12:
            {
                this.amount = stream.readInt();
                this.value = stream.readInt();
                return;
            }
            case 5:
            case 7:
            {
                // falls through to read the value as well
                this.text = stream.readUTF();
            }
            case 14:
            {
                this.value = stream.readInt();
            }
        }
    }
}
