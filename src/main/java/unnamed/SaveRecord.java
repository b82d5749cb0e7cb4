/*
 * Plain data holder for a save slot's name, player, play time, timestamp and flags.
 */
package unnamed;

public final class SaveRecord {

    public String saveName;
    public int playTime;
    public long timestamp;
    public boolean autoSave;
    public boolean hasCheckpoint;
    public String playerName;
    public int slot;
}
