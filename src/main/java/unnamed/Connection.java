/*
 * Contract for a packet transport that is opened, sent packets, then disconnected.
 */
package unnamed;

public abstract interface Connection
{
	public abstract int send(Packet packet);
	public abstract void open();
	public abstract void disconnect();
}
