/*
 * Lists the skills of one career, loaded from the server, and lets the player spend a point on the
 * highlighted skill after a yes/no confirmation. onEnter builds the SkillPage and sends the list
 * request, and the module 26, command 2 reply fills skills and the page. Each key or touch asks
 * for the description of the highlighted skill unless that skill already has one. A confirmed
 * learn sends the skill id; its command 4 reply goes to GameGlobals.currentWorld.setBuff and
 * triggers a fresh list request. Each send in this file stores its id in pendingRequestId, so only
 * the latest request's error reply is shown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class SkillLearnScreen extends BaseScreen {

    private SkillPage skillList;

    /**
     * Overwritten by every send, so a flagged reply to an older request is ignored.
     */
    private int pendingRequestId;

    /**
     * Parsed skills from the latest list reply. The vector is emptied and refilled on each reply,
     * and searched by id when a description arrives.
     */
    private Vector skills;

    /**
     * Index into BattleUnit.professionNames for the title, also sent as a byte with the list
     * request; it must be set before onEnter.
     */
    public int careerIndex;

    public SkillLearnScreen() {
        super(false, true, true);
    }

    private void sendSkillRequest(Buff skill) {
        // A skill whose description is already set is not requested again, so moving back over it
        // sends nothing.
        if (skill.getDesc() == null) {
            Packet packet = new Packet((byte) 26, (byte) 7);
            packet.writeInt(skill.getId());
            pendingRequestId = NetworkManager.send(packet);
        }
    }

    private void requestSkillList() {
        // This waiting dialog is hidden when the list reply or an error reply arrives.
        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u83b7\u53d6\u6280\u80fd\u5217\u8868\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
        Packet packet = new Packet((byte) 26, (byte) 1);
        packet.writeByte((byte) careerIndex);
        this.pendingRequestId = NetworkManager.send(packet);
    }

    @Override
    public final void update() {
        Buff selectedSkill = null;
        int result = 0;
        if (skillList != null) {
            skillList.update();
            switch (skillList.getParent().takeResult()) {
                case -3:
                    // The bounds check yields null when the cursor is past the end, as in an empty
                    // list with cursor 0, so no dialog opens.
                    selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                    if (selectedSkill != null) {
                        // With a maximum HP of 0, a notice replaces the confirmation, so no learn
                        // request can follow.
                        if (GameGlobals.currentWorld.getMaxHp() == 0) {
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u65e0\u6cd5\u5b66\u4e60\u6280\u80fd\uff0c\u8bf7\u5148\u9009\u62e9\u804c\u4e1a\u3002");
                        } else {
                            this.uiState.connection = new ButtonDialog(0, "\u7cfb\u7edf\u63d0\u793a", "\u786e\u5b9a\u5206\u914d\u6f5c\u80fd\u70b9\u5230\u6b64\u6280\u80fd\u5417\uff1f", 3);
                        }
                    }
                    break;
                case -2:
                    uiState.finished = true;
                default:
            }

            // Picking a row directly in the list leads to the same check and confirmation as the
            // confirm button.
            if (skillList.skillList.takeResult() != -1) {
                selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                if (selectedSkill != null) {
                    if (GameGlobals.currentWorld.getMaxHp() == 0) {
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u65e0\u6cd5\u5b66\u4e60\u6280\u80fd\uff0c\u8bf7\u5148\u9009\u62e9\u804c\u4e1a\u3002");
                    } else {
                        this.uiState.connection = new ButtonDialog(0, "\u7cfb\u7edf\u63d0\u793a", "\u786e\u5b9a\u5206\u914d\u6f5c\u80fd\u70b9\u5230\u6b64\u6280\u80fd\u5417\uff1f", 3);
                    }
                }
            }

            // Confirmed: spend a point on the selected skill
            result = uiState.connection != null && (uiState.connection instanceof ButtonDialog) ? ((ButtonDialog) uiState.connection).takeResult() : 0;
            if (result == 1) {
                // The skill is looked up again at answer time, so the id sent belongs to whichever
                // row is highlighted then.
                selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                if (selectedSkill != null) {
                    Packet packet = new Packet((byte) 26, (byte) 3);
                    packet.writeInt(selectedSkill.getId());
                    pendingRequestId = NetworkManager.send(packet);
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // Flagged replies carry an int code and a message, and the message is shown in place of
        // any open dialog.
        if (packet.hasFlag() && packet.requestId == pendingRequestId) {
            packet.ready = true;
            int code = packet.readInt();
            String message = packet.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", message);
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
        } else if (packet.module == 26) {
            int i;
            if (packet.command == 2) {
                packet.ready = true;
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The list is rebuilt from new objects, so descriptions fetched earlier are
                // dropped and requested again when highlighted.
                skills.removeAllElements();
                byte list = packet.readByte();
                // The entry count is a single byte, and each entry arrives as its own byte block
                // parsed by readHeader.
                for (i = 0; i < list; i++) {
                    byte[] skillData = packet.readBytes();
                    // An entry that fails to parse is skipped, and the rest are still read.
                    try {
                        DataInputStream input = new DataInputStream(new ByteArrayInputStream(skillData));
                        Buff skill = new Buff();
                        skill.readHeader(input);
                        skills.addElement(skill);
                        input.close();
                    } catch (IOException e) {
                    }
                }
                skillList.skills = skills;
                skillList.reloadSkills();
                // The point count shown is taken from GameGlobals.currentWorld when the list
                // arrives.
                skillList.skillPointText = new StringBuffer("\u6280\u80fd\u70b9:").append(GameGlobals.currentWorld.skillPoints).toString();
                Buff selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                if (selectedSkill != null) {
                    Buff currentSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                    // Fetches the description of the skill under the cursor once the list is in
                    // place.
                    sendSkillRequest(currentSkill);
                    skillList.updateDetail();
                }
            } else {
                byte[] skillData;
                if (packet.command == 4) {
                    packet.ready = true;
                    skillData = packet.readBytes();
                    try {
                        DataInputStream input = new DataInputStream(new ByteArrayInputStream(skillData));
                        Buff skill = new Buff();
                        // Command 4 carries the full record of the learned skill, which is handed
                        // to the world before the list is fetched again to show the new state.
                        skill.readFull(input);
                        GameGlobals.currentWorld.setBuff(skill);
                        input.close();
                    } catch (IOException e) {
                    }
                    requestSkillList();
                } else if (packet.command == 8) {
                    packet.ready = true;
                    if (uiState.connection != null) {
                        uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }
                    int skillId = packet.readInt();
                    String message = packet.readString();
                    // Stores the description on the first skill with a matching id and then stops.
                    // The detail view refreshes only if that skill is still highlighted.
                    for (i = 0; i < skills.size(); i++) {
                        Buff skill = (Buff) skills.elementAt(i);
                        if (skill.getId() == skillId) {
                            skill.setDesc(message);
                            Buff selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                            if (selectedSkill != null) {
                                Buff currentSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                                if (skillId == currentSkill.getId()) {
                                    skillList.updateDetail();
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (skillList != null) {
            skillList.getParent().onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int[] keyStates) {
        if (skillList != null) {
            skillList.onTouch(keyStates);
            // A key or touch may have moved the cursor, so the highlighted skill's description is
            // requested if it is missing.
            Buff selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
            if (selectedSkill != null) {
                Buff currentSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                sendSkillRequest(currentSkill);
            }
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 set here is undone by onExit.
        GameGlobals.currentWorld.setStance(1);
        skillList = new SkillPage(new FormWindow(BattleUnit.professionNames[careerIndex] + "\u804c\u4e1a\u6280\u80fd", "\u52a0\u70b9", "\u8fd4\u56de"), careerIndex);
        skills = new Vector();
        // The page and the skills vector must exist first, since the list reply writes into both.
        requestSkillList();
    }

    @Override
    public final void onKey(int keyCode) {
        if (skillList != null) {
            skillList.onKey(keyCode);
            // Same follow-up as in onTouch, after a key moves the cursor.
            Buff selectedSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
            if (selectedSkill != null) {
                Buff currentSkill = skillList.skillList.cursor < skillList.skillList.items.size() ? (Buff) skillList.skillList.items.elementAt(skillList.skillList.cursor) : null;
                sendSkillRequest(currentSkill);
            }
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }

}
