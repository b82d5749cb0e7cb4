package unnamed;

/**
 * 社团信息: one club as the club list, club war and club info replies fill it; GuildInfoWindow
 * shows name, level, leader, memberCount/maxMembers, experience, activity, fund and announcement.
 * Plain holder with public fields.
 */
public final class ClubInfo {
    public int clubId;
    public String name;
    public int level;
    public int leaderId;
    public String leader;
    public int memberCount;
    public int maxMembers;
    public int experience;
    public int activity;
    public int fund;
    public String announcement;
    /** 约战: the war's id, the challenger's message and the stake in club funds */
    public int warId;
    public String message;
    public int funds;
    /** the player has applied to join this club */
    public boolean applying;
    public int upgradeFunds;
    public int upgradeExperience;
    public int upgradeMinMembers;
    public int permissions;
}
