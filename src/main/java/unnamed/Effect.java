/*
 * Holds one record that readFrom reads as id, color int, name and boolean flag, in that fixed
 * stream order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Effect
{
    public int     id;
    public int     color;
    public String  name;
    public boolean flag;

    public final void readFrom(DataInputStream stream) throws IOException
    {
        this.id = stream.readInt();
        this.color = stream.readInt();
        this.name = stream.readUTF();
        this.flag = stream.readBoolean();
    }
}
