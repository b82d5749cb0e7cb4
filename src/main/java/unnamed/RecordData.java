/*
 * Plain data holder for a role's name, level, title, gold, rank, experience, guild and reward.
 */
package unnamed;

public final class RecordData {

    public RewardInfo reward;
    public String roleName;
    public int roleLevel;
    public String title;
    public int gold;
    public int rank;
    public int exp;
    public String guild;
}
