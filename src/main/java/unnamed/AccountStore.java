/*
 * Serializes strings with DataOutputStream.writeUTF and stores the bytes through
 * RecordEntry.saveRecord under the key ACTORNAME or ACCOUNTINFO; any IOException is swallowed, so
 * a failed write saves nothing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AccountStore {
	public String name;
	public String value;
	public int index = -1;

	public static void sendActorName(String name) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeUTF(name);
			byte[] serializedData = baos.toByteArray();

			baos.close();
			dos.close();
			RecordEntry.saveRecord("ACTORNAME", serializedData);
		} catch (IOException ex) {}
	}

	public static void sendAccountInfo(String name, String value) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// Name and then value are written, each with a two-byte length prefix; an encoding
			// longer than 65535 bytes throws before anything is saved.
			dos.writeUTF(name);
			dos.writeUTF(value);
			byte[] serializedData = baos.toByteArray();

			baos.close();
			dos.close();
			RecordEntry.saveRecord("ACCOUNTINFO", serializedData);
		} catch (IOException ex) {}
	}
}
