/*
 * Serializable holder for a game interface record: a name, a URL, byte codes for interface and
 * pay-unit type, a status, three creation dates and a join-symbol string. The game id lives either
 * in an attached Game or in a local field, and the three date getters substitute
 * Utility.getDbMinDate() for null.
 */
package wh.game.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

public class GameInterface implements Serializable {
    private static final long serialVersionUID = 1L;
    private int gameId;
    private Game game;

    private int gameInterfaceId;
    private String name;
    private String url;
    private byte interfaceType;
    private byte payUnitType;
    private Date createDate;
    private Date createDateBegin;
    private Date createDateEnd;

    /**
     * Defaults to 0 until setStatus is called.
     */
    private byte status = 0;
    private String signJoinSymbol;//签名拼接符号


    public int getGameInterfaceId() {
        return gameInterfaceId;
    }

    public void setGameInterfaceId(int value) {
        gameInterfaceId = value;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * Delegates to the attached Game when one is set, so a gameId stored earlier via setGameId is
     * ignored once setGame is called with a non-null Game.
     */
    public int getGameId() {
        return game != null ? game.getGameId() : gameId;
    }

    /**
     * Writes through to the attached Game if present and otherwise stores locally, so the value
     * read back depends on whether setGame ran before or after this call.
     */
    public void setGameId(int value) {
        if (game != null) {
            game.setGameId(value);
        } else {
            gameId = value;
        }
    }

    public String getGameName() {
        // Returns an empty string rather than null when no Game is attached.
        return game != null ? game.getGameName() : "";
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        url = value;
    }

    public byte getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(byte value) {
        interfaceType = value;
    }

    public byte getPayUnitType() {
        return payUnitType;
    }

    public void setPayUnitType(byte value) {
        payUnitType = value;
    }

    public Date getCreateDate() {
        return createDate == null ? Utility.getDbMinDate() : createDate;
    }

    public void setCreateDate(Date value) {
        createDate = value;
    }

    public Date getCreateDateBegin() {
        return createDateBegin == null ? Utility.getDbMinDate() : createDateBegin;
    }

    public void setCreateDateBegin(Date value) {
        createDateBegin = value;
    }

    public Date getCreateDateEnd() {
        return createDateEnd == null ? Utility.getDbMinDate() : createDateEnd;
    }

    public void setCreateDateEnd(Date value) {
        createDateEnd = value;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte value) {
        status = value;
    }

    public String getSignJoinSymbol() {
        return signJoinSymbol;
    }

    public void setSignJoinSymbol(String value) {
        signJoinSymbol = value;
    }
}
