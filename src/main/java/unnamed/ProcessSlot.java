/*
 * Holds one screen in the slot list: its type, the BaseScreen created for that type, an optional
 * dialog over it, lifecycle flags and a touch cooldown. It also picks a transport for an address
 * by its http: or socket: prefix.
 */
package unnamed;

import java.io.IOException;

/* 
 *游戏进程
 */
public final class ProcessSlot {

	public TitledPanel connection;
	public BaseScreen handler;
	public boolean initialized;
	public boolean finished;
	public int processType;
	int cooldown;

	public ProcessSlot() {
	}

	/**
	 * With no screen for the type the slot starts finished, so the next tick removes it.
	 */
	ProcessSlot(int p) {
		processType = p;
		handler = WindowRegistry.createWindow(processType);
		if (handler == null) {
			finished = true;
		} else {
			handler.uiState = this;
			initialized = false;
			finished = false;
		}
	}

	public static Connection2 createTransport(String s) throws IOException {
		Connection2 transport = null;
		if (s.startsWith("http:"))
			transport = new HttpConnection(s);
		else if (s.startsWith("socket:"))
			transport = new SocketConnection(s);
		else {
			throw new IOException("Unkown protocl:" + s);
		}
		return transport;
	}

	public final void release() {
		String str = "proc: exit " + WindowRegistry.windowNames[processType];

		if (connection != null) {
			connection.hidden = true;
			ImageManager.release("2130837506");
		}
		if (handler != null)
			handler.onExit();
		connection = null;
		handler = null;
	}

	public final boolean hasConnection() {

		return this.connection != null;
	}
}
