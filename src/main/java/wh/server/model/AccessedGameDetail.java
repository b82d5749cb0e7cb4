/*
 * Carries one record of a user's access to a game server as a Serializable bean: login and leave
 * times, online counters and a status byte. Each of the four linked objects (Server, Game,
 * AccessedGame, User) sits beside a plain int id. The id getters and setters read and write
 * through the object when it is set, and fall back to the int field only when it is null. The date
 * getters never return null but substitute Utility.getDbMinDate(), and each Begin/End date pair is
 * stored apart from the single date it sits next to.
 */
package wh.server.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.game.model.Game;
import wh.game.model.Server;
import wh.member.model.User;

public class AccessedGameDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private int accessedGameDetailId;

    public int getAccessedGameDetailId() {
        return accessedGameDetailId;
    }

    public void setAccessedGameDetailId(int value) {
        accessedGameDetailId = value;
    }

    private Server server;

    public Server getServer() {
        return server;
    }

    public void setServer(Server value) {
        server = value;

    }

    /**
     * Used only while server is null; once a Server is attached, this value is neither read nor
     * copied into it. So setServerId(5) followed by setServer(s) makes getServerId() report
     * s.getServerId(), not 5.
     */
    private int serverId;

    public int getServerId() {
        return server != null ? server.getServerId() : serverId;
    }

    public void setServerId(int value) {
        // Writes into the attached Server object itself, so every other holder of that same
        // instance sees the change.
        if (server != null) {
            server.setServerId(value);
        } else {
            serverId = value;
        }

    }

    public String getServerName() {
        // Returns an empty string rather than null when no Server is attached, since there is no
        // stored name to fall back on.
        return server != null ? server.getServerName() : "";
    }

    private Game game;

    public Game getGame() {
        return game;
    }

    public void setGame(Game value) {
        game = value;

    }

    /**
     * Follows the same fallback rule as serverId: it is ignored whenever game is non-null.
     */
    private int gameId;

    public int getGameId() {
        return game != null ? game.getGameId() : gameId;
    }

    public void setGameId(int value) {
        if (game != null) {
            game.setGameId(value);
        } else {
            gameId = value;
        }

    }

    public String getGameName() {
        return game != null ? game.getGameName() : "";
    }


    private AccessedGame accessedGame;

    public AccessedGame getAccessedGame() {
        return accessedGame;
    }

    public void setAccessedGame(AccessedGame value) {
        accessedGame = value;

    }

    private int accessedGameId;

    public int getAccessedGameId() {
        return accessedGame != null ? accessedGame.getAccessedGameId() : accessedGameId;
    }

    /**
     * Like setServerId, this changes the attached AccessedGame rather than this object when one is
     * set.
     */
    public void setAccessedGameId(int value) {
        if (accessedGame != null) {
            accessedGame.setAccessedGameId(value);
        } else {
            accessedGameId = value;
        }

    }


    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User value) {
        user = value;

    }

    private int userId;

    public int getUserId() {
        return user != null ? user.getUserId() : userId;
    }

    public void setUserId(int value) {
        if (user != null) {
            user.setUserId(value);
        } else {
            userId = value;
        }

    }

    /**
     * Returns an empty string, not null, when user is absent, matching getServerName and
     * getGameName.
     */
    public String getUserName() {
        return user != null ? user.getUserName() : "";
    }

    private String sourceIP;

    public String getSourceIP() {
        return sourceIP;
    }

    public void setSourceIP(String value) {
        sourceIP = value;
    }


    private Date accessedDate;

    public Date getAccessedDate() {
        // A null field is reported as Utility.getDbMinDate(), so callers cannot tell an unset date
        // from one explicitly set to that value.
        return accessedDate == null ? Utility.getDbMinDate() : accessedDate;
    }

    public void setAccessedDate(Date value) {
        accessedDate = value;

    }


    /**
     * The Begin and End bounds are plain stored values; nothing here checks that begin precedes
     * end or that accessedDate lies between them.
     */
    private Date accessedDateBegin;

    public Date getAccessedDateBegin() {
        return accessedDateBegin == null ? Utility.getDbMinDate() : accessedDateBegin;
    }

    public void setAccessedDateBegin(Date value) {
        accessedDateBegin = value;

    }

    private Date accessedDateEnd;

    public Date getAccessedDateEnd() {
        return accessedDateEnd == null ? Utility.getDbMinDate() : accessedDateEnd;
    }

    public void setAccessedDateEnd(Date value) {
        accessedDateEnd = value;

    }

    /**
     * Year, month and day are set on their own and are not derived from accessedDate; each is 0
     * until set.
     */
    private int accessedDateYear;

    public int getAccessedDateYear() {
        return accessedDateYear;
    }

    public void setAccessedDateYear(int value) {
        accessedDateYear = value;

    }

    private int accessedDateMonth;

    public int getAccessedDateMonth() {
        return accessedDateMonth;
    }

    public void setAccessedDateMonth(int value) {
        accessedDateMonth = value;

    }

    private int accessedDateDay;

    public int getAccessedDateDay() {
        return accessedDateDay;
    }

    public void setAccessedDateDay(int value) {
        accessedDateDay = value;

    }


    private Date leaveDate;

    public Date getLeaveDate() {
        return leaveDate == null ? Utility.getDbMinDate() : leaveDate;
    }

    public void setLeaveDate(Date value) {
        leaveDate = value;

    }


    private Date leaveDateBegin;

    public Date getLeaveDateBegin() {
        return leaveDateBegin == null ? Utility.getDbMinDate() : leaveDateBegin;
    }

    public void setLeaveDateBegin(Date value) {
        leaveDateBegin = value;

    }

    private Date leaveDateEnd;

    public Date getLeaveDateEnd() {
        return leaveDateEnd == null ? Utility.getDbMinDate() : leaveDateEnd;
    }

    public void setLeaveDateEnd(Date value) {
        leaveDateEnd = value;

    }


    /**
     * Stored as given; it is not computed from accessedDate and leaveDate in this class.
     */
    private int onLineDuration;

    public int getOnLineDuration() {
        return onLineDuration;
    }

    public void setOnLineDuration(int value) {
        onLineDuration = value;
    }


    private byte onLineType;

    public byte getOnLineType() {
        return onLineType;
    }

    public void setOnLineType(byte value) {
        onLineType = value;

    }

    /**
     * These counters all start at 0 and have plain setters with no validation or increment logic.
     */
    private int currentContinuousDays;

    public int getCurrentContinuousDays() {
        return currentContinuousDays;
    }

    public void setCurrentContinuousDays(int value) {
        currentContinuousDays = value;

    }

    private int currentLoginTimes;

    public int getCurrentLoginTimes() {
        return currentLoginTimes;
    }

    public void setCurrentLoginTimes(int value) {
        currentLoginTimes = value;
    }

    private int currentLoginDays;

    public int getCurrentLoginDays() {
        return currentLoginDays;
    }

    public void setCurrentLoginDays(int value) {
        currentLoginDays = value;
    }

    private int continuousServerDays;

    public int getContinuousServerDays() {
        return continuousServerDays;
    }

    public void setContinuousServerDays(int value) {
        continuousServerDays = value;
    }

    private int loginServerTimes;

    public int getLoginServerTimes() {
        return loginServerTimes;
    }

    public void setLoginServerTimes(int value) {
        loginServerTimes = value;
    }

    private int continuousGameDays;

    public int getContinuousGameDays() {
        return continuousGameDays;
    }

    public void setContinuousGameDays(int value) {
        continuousGameDays = value;
    }

    private int loginGameTimes;

    public int getLoginGameTimes() {
        return loginGameTimes;
    }

    public void setLoginGameTimes(int value) {
        loginGameTimes = value;
    }

    //状态
    private byte status = 0;

    /**
     * Held as a raw byte with initial value 0; no enum is applied to it in this class.
     */
    public byte getStatus() {
        return status;
    }

    public void setStatus(byte value) {
        status = value;
    }
}
