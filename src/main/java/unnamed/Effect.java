package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Effect
{
    public int     x;
    public int     y;
    public String  name;
    public boolean flag;

    /**
     * Field order matters. readBoolean treats any nonzero byte as true.
     */
    public final void readFrom(DataInputStream stream) throws IOException
    {
        this.x = stream.readInt();
        this.y = stream.readInt();
        this.name = stream.readUTF();
        this.flag = stream.readBoolean();
    }
}
