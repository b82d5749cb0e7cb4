/*
 * Applies one server update packet to a player character and builds the lines of text that
 * describe the changes. decode reads a mode byte, skips a second byte, then takes fifteen byte
 * sections from the packet in a fixed order and gives each to a parser. Every parser reads a
 * one-byte count and then that many records. Each record updates the player's attributes or its
 * item, storage, equipment, mount, title or name lists, and adds a newline-ended line to one
 * shared StringBuffer. The mode field is set before any section is parsed and decides where HP and
 * MP values go and where some items are placed. decode splits the collected text on newlines and
 * returns the lines.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class AttributeParser {

    /**
     * Set by decode from the packet's first byte before any section is parsed. Value 1 sends codes
     * 19 and 20 to the battle unit when a map is loaded. Value 2 puts item types 1 and 25 at the
     * front of the item list.
     */
    private byte mode;
    /**
     * Holds the last non-empty list read by parseNames. A packet whose name section has a count of
     * zero or less leaves the previous array in place, or null if no list was ever read.
     */
    private String[] names;
    /**
     * Every section parser reads and changes this object's fields and Vectors. A parser object
     * therefore serves only the character it was built with.
     */
    private PlayerCharacter player;

    /**
     * Indexed by attribute type code and used as the caption of each attribute line. Indices that
     * are never assigned stay null, for example 6 to 9, 37 to 46 and 63.
     */
    private static String[] labels = new String[76];

    static {
        labels[0] = "保留";
        labels[1] = "力量";
        labels[2] = "敏捷";
        labels[3] = "智力";
        labels[4] = "精神";
        labels[5] = "体力";
        labels[10] = "物防";
        labels[11] = "魔防";
        labels[12] = "速度";
        labels[13] = "命中";
        labels[14] = "躲闪";
        labels[15] = "反弹";
        labels[16] = "暴击";
        labels[17] = "生命上限";
        labels[18] = "魔法上限";
        labels[19] = "生命";
        labels[20] = "魔法";
        labels[21] = "移动速度";
        labels[22] = "阵营";
        labels[23] = "职业";
        labels[24] = "性别";
        labels[25] = "潜能点";
        labels[26] = "技能点";
        labels[27] = "魅力";
        labels[28] = "石化";
        labels[29] = "中毒";
        labels[30] = "封印";
        labels[31] = "石抗";
        labels[32] = "毒抗";
        labels[33] = "封抗";
        labels[34] = "等级";
        labels[35] = "升级所需经验";
        labels[36] = "当前经验";
        labels[47] = "金币";
        labels[48] = "背包常规空间";
        labels[49] = "背包材料空间";
        labels[50] = "储物空间";
        labels[51] = "升级";
        labels[52] = "经验";
        labels[53] = "玩家升级";
        labels[54] = "切磋胜利";
        labels[55] = "切磋失败";
        labels[56] = "杀戮胜利";
        labels[57] = "杀戮失败";
        labels[58] = "罪恶值";
        labels[59] = "荣誉值";
        labels[60] = "杀敌";
        labels[61] = "杀戮";
        labels[62] = "点券";
        labels[64] = "骑宠栏空间";
        labels[65] = "竞技功勋";
        labels[66] = "社团经验";
        labels[67] = "套装星级";
        labels[68] = "竞技胜利";
        labels[69] = "竞技失败";
        labels[70] = "社团资金";
        labels[71] = "能量";
        labels[72] = "能量上限";
        labels[73] = "能量累计";
        labels[74] = "VIP等级";
        labels[75] = "代金券";
    }

    /**
     * The character is kept for the object's lifetime, so one parser can decode any number of
     * packets for it.
     */
    public AttributeParser(PlayerCharacter ch) {
        player = ch;
    }

    /**
     * Reads pairs made of a type byte and a value, a 4-byte int for most codes and a UTF string
     * for code 51. Each value is stored in a player field and usually written as "label: value".
     * Codes that split one stat across two fields only set a flag inside the loop. Their combined
     * lines are added after the loop, so they always come after the single-value lines, whatever
     * order the packet used.
     */
    private void parseAttributes(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        // The count is a signed byte, so a value of 128 or more reads as negative and the loop
        // reads no records.
        byte count = dis.readByte();
        boolean physical = false;
        boolean magic = false;
        boolean powerHead = false;
        boolean swiftHair = false;
        boolean wisdomBody = false;
        boolean spiritGloves = false;
        boolean enduranceCape = false;
        for (int i = 0; i < count; i++) {
            // The type is read as a signed byte and widened to int. A code with no case reaches
            // default and reads no value, so the next byte is then read as the following record's
            // type.
            int type = dis.readByte();
            switch (type) {
                // Codes 6 and 7 form the two ends of one range shown after the loop. Codes 8 and 9
                // work the same way through the magic flag.
                case 6:
                    player.strength2 = dis.readInt();
                    physical = true;
                    break;
                case 7:
                    player.agility2 = dis.readInt();
                    physical = true;
                    break;
                case 8:
                    player.vitality = dis.readInt();
                    magic = true;
                    break;
                case 9:
                    player.intellect = dis.readInt();
                    magic = true;
                    break;
                case 10:
                    player.dexterity = dis.readInt();
                    sb.append(labels[10]).append(": ").append(player.dexterity).append("\n");
                    break;
                case 11:
                    player.luck2 = dis.readInt();
                    sb.append(labels[11]).append(": ").append(player.luck2).append("\n");
                    break;
                case 12:
                    player.level2 = dis.readInt();
                    sb.append(labels[12]).append(": ").append(player.level2).append("\n");
                    break;
                case 13:
                    player.experience = dis.readInt();
                    sb.append(labels[13]).append(": ").append(player.experience).append("\n");
                    break;
                case 14:
                    player.dodge = dis.readInt();
                    sb.append(labels[14]).append(": ").append(player.dodge).append("\n");
                    break;
                case 15:
                    player.counter = dis.readInt();
                    sb.append(labels[15]).append(": ").append(player.counter).append("\n");
                    break;
                case 16:
                    player.critical = dis.readInt();
                    sb.append(labels[16]).append(": ").append(player.critical).append("\n");
                    break;
                case 17:
                    player.mp = dis.readInt();
                    sb.append(labels[17]).append(": ").append(player.mp).append("\n");
                    break;
                case 18:
                    player.strength = dis.readInt();
                    sb.append(labels[18]).append(": ").append(player.strength).append("\n");
                    break;
                case 19: {
                    int hp = dis.readInt();
                    // In mode 1, in battle, the value goes to the own battle unit (enemyUnits[0]).
                    // Otherwise it goes to this player, so the same code updates different objects
                    // depending on the packet's mode byte.
                    if (mode == 1 && GameGlobals.currentMap != null) {
                        GameGlobals.currentMap.enemyUnits[0].setX(hp);
                    } else {
                        player.defense = hp;
                    }
                    sb.append(labels[19]).append(": ").append(hp).append("\n");
                }
                break;
                // Same routing as code 19. In mode 1 with a map loaded, the value goes to the
                // battle unit's setState, otherwise to player.attack. The line shows the value
                // either way.
                case 20: {
                    int mp = dis.readInt();
                    if (mode == 1 && GameGlobals.currentMap != null) {
                        GameGlobals.currentMap.enemyUnits[0].setState(mp);
                    } else {
                        player.attack = mp;
                    }
                    sb.append(labels[20]).append(": ").append(mp).append("\n");
                }
                break;
                case 21:
                    player.speed2 = dis.readInt();
                    sb.append(labels[21]).append(": ").append(player.speed2).append("\n");
                    break;
                case 22:
                    player.exp = dis.readInt();
                    sb.append(labels[22]).append(": ").append(player.exp).append("\n");
                    break;
                case 23:
                    player.maxHp = dis.readInt();
                    sb.append(labels[23]).append(": ").append(player.maxHp).append("\n");
                    break;
                case 24:
                    player.level = dis.readInt();
                    sb.append(labels[24]).append(": ").append(player.level).append("\n");
                    break;
                case 25:
                    player.potential = dis.readInt();
                    sb.append(labels[25]).append(": ").append(player.potential).append("\n");
                    break;
                case 26:
                    player.skillPoints = dis.readInt();
                    sb.append(labels[26]).append(": ").append(player.skillPoints).append("\n");
                    break;
                case 27:
                    player.charm = dis.readInt();
                    sb.append(labels[27]).append(": ").append(player.charm).append("\n");
                    break;
                case 28:
                    player.petrify = dis.readInt();
                    sb.append(labels[28]).append(": ").append(player.petrify).append("\n");
                    break;
                case 29:
                    player.poison = dis.readInt();
                    sb.append(labels[29]).append(": ").append(player.poison).append("\n");
                    break;
                case 30:
                    player.seal = dis.readInt();
                    sb.append(labels[30]).append(": ").append(player.seal).append("\n");
                    break;
                case 31:
                    player.stoneResist = dis.readInt();
                    sb.append(labels[31]).append(": ").append(player.stoneResist).append("\n");
                    break;
                case 32:
                    player.poisonResist = dis.readInt();
                    sb.append(labels[32]).append(": ").append(player.poisonResist).append("\n");
                    break;
                case 33:
                    player.sealResist = dis.readInt();
                    sb.append(labels[33]).append(": ").append(player.sealResist).append("\n");
                    break;
                case 34:
                    player.level3 = dis.readInt();
                    sb.append(labels[34]).append(": ").append(player.level3).append("\n");
                    break;
                case 35:
                    player.expToNext = dis.readInt();
                    sb.append(labels[35]).append(": ").append(player.expToNext).append("\n");
                    break;
                case 36:
                    player.currentExp = dis.readInt();
                    sb.append(labels[36]).append(": ").append(player.currentExp).append("\n");
                    break;
                case 37:
                    // Codes 37 to 46 form five pairs, 37 with 42, 38 with 43, 39 with 44, 40 with
                    // 45 and 41 with 46. Each pair shares one flag, so either half of a pair
                    // causes its summary line after the loop.
                    player.coatId = dis.readInt();
                    powerHead = true;
                    break;
                case 38:
                    player.pantsId = dis.readInt();
                    swiftHair = true;
                    break;
                case 39:
                    player.shoesId = dis.readInt();
                    wisdomBody = true;
                    break;
                case 40:
                    player.glovesId = dis.readInt();
                    spiritGloves = true;
                    break;
                case 41:
                    player.capeId = dis.readInt();
                    enduranceCape = true;
                    break;
                case 42:
                    player.headId = dis.readInt();
                    powerHead = true;
                    break;
                case 43:
                    player.hairId = dis.readInt();
                    swiftHair = true;
                    break;
                case 44:
                    player.bodyId = dis.readInt();
                    wisdomBody = true;
                    break;
                case 45:
                    player.weaponId = dis.readInt();
                    spiritGloves = true;
                    break;
                case 46:
                    player.shieldId = dis.readInt();
                    enduranceCape = true;
                    break;
                case 47:
                    player.gold = dis.readInt();
                    sb.append(labels[47]).append(": ").append(player.gold).append("\n");
                    break;
                case 48:
                    player.bagSpace = dis.readInt();
                    sb.append(labels[48]).append(": ").append(player.bagSpace).append("\n");
                    break;
                case 49:
                    player.materialSpace = dis.readInt();
                    sb.append(labels[49]).append(": ").append(player.materialSpace).append("\n");
                    break;
                case 50:
                    player.storageSpace = dis.readInt();
                    sb.append(labels[50]).append(": ").append(player.storageSpace).append("\n");
                    break;
                // Code 51 is the only code whose value is a UTF string. That string is shown as
                // read and is not stored on the player.
                case 51: {
                    String s2 = dis.readUTF();
                    // The level-up animation loads only on the first use and is then reused from
                    // Assets. Codes 51 and 53 share the same cached copy.
                    if (Assets.levelUpAnim == null) {
                        Assets.levelUpAnim = ImageManager.loadTile("levelup.apg");
                    }
                    // Reads GameGlobals.currentWorld with no null check, so a world must be loaded
                    // whenever code 51 arrives. Any overlay already on it is replaced.
                    GameGlobals.currentWorld.overlaySprite = new AnimationCursor(Assets.levelUpAnim, 0, GameGlobals.currentWorld.posX,
                            GameGlobals.currentWorld.posY, false);
                    sb.append(labels[51]).append(": ").append(s2).append("\n");
                }
                break;
                // The gained experience is only shown and no player field changes. The running
                // total arrives separately under code 36.
                case 52: {
                    int addedExp = dis.readInt();
                    sb.append(labels[52]).append(": ").append(addedExp).append("\n");
                }
                break;
                // The int read here is used as an id to look up a character sprite through
                // findSprite.
                case 53: {
                    int skillId = dis.readInt();
                    if (Assets.levelUpAnim == null) {
                        Assets.levelUpAnim = ImageManager.loadTile("levelup.apg");
                    }
                    // A player id not on the map still produces a line, showing the raw id in
                    // place of the name.
                    Character skill = GameGlobals.inventory.findSprite(skillId);
                    if (skill != null) {
                        // The animation is attached only to players whose sprite is built.
                        if (skill.mainSprite != null) {
                            skill.overlaySprite = new AnimationCursor(Assets.levelUpAnim, 0, skill.posX, skill.posY, false);
                        }
                        sb.append(labels[53]).append(": ").append(skill.name).append("\n");
                    } else {
                        sb.append(labels[53]).append(": ").append(skillId).append("\n");
                    }
                }
                break;
                case 54:
                    player.duelWins = dis.readInt();
                    sb.append(labels[54]).append(": ").append(player.duelWins).append("\n");
                    break;
                case 55:
                    player.duelLosses = dis.readInt();
                    sb.append(labels[55]).append(": ").append(player.duelLosses).append("\n");
                    break;
                case 56:
                    player.killWins = dis.readInt();
                    sb.append(labels[56]).append(": ").append(player.killWins).append("\n");
                    break;
                case 57:
                    player.killLosses = dis.readInt();
                    sb.append(labels[57]).append(": ").append(player.killLosses).append("\n");
                    break;
                case 58:
                    player.evilValue = dis.readInt();
                    sb.append(labels[58]).append(": ").append(player.evilValue).append("\n");
                    break;
                case 59:
                    player.honorValue = dis.readInt();
                    sb.append(labels[59]).append(": ").append(player.honorValue).append("\n");
                    break;
                // Codes 60 and 61 are read and shown but not stored anywhere.
                case 60:
                    sb.append(labels[60]).append(": ").append(dis.readInt()).append("\n");
                    break;
                case 61:
                    sb.append(labels[61]).append(": ").append(dis.readInt()).append("\n");
                    break;
                case 62:
                    player.mapType = dis.readInt();
                    sb.append(labels[62]).append(": ").append(player.mapType).append("\n");
                    break;
                case 64:
                    player.mountSlots = dis.readInt();
                    sb.append(labels[64]).append(": ").append(player.mountSlots).append("\n");
                    break;
                case 65:
                    player.arenaMerit = dis.readInt();
                    sb.append(labels[65]).append(": ").append(player.arenaMerit).append("\n");
                    break;
                case 67:
                    // Shown only: level holds the sex (code 24).
                    sb.append(labels[67]).append(": ").append(dis.readInt()).append("\n");
                    break;
                case 68:
                    player.guildExp = dis.readInt();
                    sb.append(labels[68]).append(": ").append(player.guildExp).append("\n");
                    break;
                case 69:
                    player.guildGold = dis.readInt();
                    sb.append(labels[69]).append(": ").append(player.guildGold).append("\n");
                    break;
                case 71:
                    player.mapWidth = dis.readInt();
                    sb.append(labels[71]).append(": ").append(player.mapWidth).append("\n");
                    break;
                case 72:
                    player.mapHeight = dis.readInt();
                    sb.append(labels[72]).append(": ").append(player.mapHeight).append("\n");
                    break;
                case 73:
                    player.rawSpeed = dis.readInt();
                    sb.append(labels[73]).append(": ").append(player.rawSpeed).append("\n");
                    break;
                // The int is narrowed to a byte, so only its low 8 bits survive. For example, 300
                // is stored as 44, and the line shows the stored value.
                case 74:
                    player.vipLevel = (byte) dis.readInt();
                    sb.append(labels[74]).append(": ").append(player.vipLevel).append("\n");
                    break;
                case 75:
                    player.voucher = dis.readInt();
                    sb.append(labels[75]).append(": ").append(player.voucher).append("\n");
                    break;
                // Besides unknown codes, this branch also catches 63, 66 and 70 and codes 0 to 5.
                // All of them consume only their type byte.
                default:
                    break;
            }
        }
        // Uses the player's current fields, not only values from this packet. If only code 6 = 50
        // arrived and agility2 was already 80, the line reads "物攻: 50~80".
        if (physical) {
            sb.append("物攻").append(": ").append(player.strength2).append("~").append(player.agility2).append("\n");
        }
        if (magic) {
            sb.append("魔攻").append(": ").append(player.vitality).append("~").append(player.intellect).append("\n");
        }
        // Each pair line shows the second code of the pair first. For example, headId comes before
        // coatId, so headId 12 and coatId 3 give "力量: 12+3".
        if (powerHead) {
            sb.append("力量").append(": ").append(player.headId).append("+").append(player.coatId).append("\n");
        }
        if (swiftHair) {
            sb.append("敏捷").append(": ").append(player.hairId).append("+").append(player.pantsId).append("\n");
        }
        if (wisdomBody) {
            sb.append("智力").append(": ").append(player.bodyId).append("+").append(player.shoesId).append("\n");
        }
        if (spiritGloves) {
            sb.append("精神").append(": ").append(player.weaponId).append("+").append(player.glovesId).append("\n");
        }
        if (enduranceCape) {
            sb.append("体质").append(": ").append(player.shieldId).append("+").append(player.capeId).append("\n");
        }
        dis.close();
    }

    /**
     * Each record is a RewardInfo read by its own readFrom, so the bytes per record are set by
     * that class. One "获得物品" line with the item's name and maxCount follows each record.
     */
    private void parseItems(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            RewardInfo item = new RewardInfo();
            item.readFrom(dis);
            // Only when the packet's mode is 2 do item types 1 and 25 go to index 0. Because each
            // goes to the front, two such items A then B in one packet end up as B, A ahead of the
            // older items.
            if (mode == 2 && (item.getType() == 1 || item.getType() == 25)) {
                player.items.insertElementAt(item, 0);
            } else {
                player.items.addElement(item);
            }
            sb.append("获得物品：").append(item.name).append("×").append(item.maxCount).append("\n");
        }
        dis.close();
    }

    /**
     * Like parseItems, but every record is appended to zoneList, with no special case for mode or
     * type.
     */
    private void parseStorage(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            RewardInfo item = new RewardInfo();
            item.readFrom(dis);
            player.zoneList.addElement(item);
            sb.append("存储：").append(item.name).append("×").append(item.maxCount).append("\n");
        }
        dis.close();
    }

    /**
     * Each record starts with an int that is passed to the RecordEntry2 constructor before
     * readFrom reads the rest. The new entry is appended to player.spells.
     */
    private void parseEquipment(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            RecordEntry2 equip = new RecordEntry2(dis.readInt());
            equip.readFrom(dis);
            player.spells.addElement(equip);
            sb.append("装备：").append(equip.name).append("\n");
        }
        dis.close();
    }

    /**
     * The player and a leading int are given to the MonsterTemplate constructor, then load reads
     * the rest of the record. The mount is appended to player.portals.
     */
    private void parseMounts(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            MonsterTemplate mount = new MonsterTemplate(player, dis.readInt());
            mount.load(dis);
            player.portals.addElement(mount);
            sb.append("获得骑宠：").append(mount.name).append("\n");
        }
        dis.close();
    }

    /**
     * Each record is just an int id. It is matched against getAttack() of the held items, not
     * against a separate id field.
     */
    private void removeItems(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            // Only the first matching item is removed because of the break, so the shifted indices
            // after removeElementAt are never used. An id with no match is skipped with no text.
            for (int j = 0; j < player.items.size(); j++) {
                RewardInfo item = (RewardInfo) player.items.elementAt(j);
                if (item.getAttack() == id) {
                    player.items.removeElementAt(j);
                    sb.append("失去物品：").append(item.name).append("×").append(item.maxCount).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Same matching as removeItems, applied to zoneList, with a "取出" line for each item removed.
     */
    private void removeStorage(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            for (int j = 0; j < player.zoneList.size(); j++) {
                RewardInfo item = (RewardInfo) player.zoneList.elementAt(j);
                if (item.getAttack() == id) {
                    player.zoneList.removeElementAt(j);
                    sb.append("取出：").append(item.name).append("×").append(item.maxCount).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Same matching as removeItems, applied to player.spells by getAttack(). Only the entry's name
     * is shown.
     */
    private void removeEquipment(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            for (int j = 0; j < player.spells.size(); j++) {
                RecordEntry2 equip = (RecordEntry2) player.spells.elementAt(j);
                if (equip.getAttack() == id) {
                    player.spells.removeElementAt(j);
                    sb.append("卸下：").append(equip.name).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Mounts are matched on their index field. As elsewhere, only the first match per id is
     * removed, and an unmatched id adds nothing.
     */
    private void removeMounts(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            for (int j = 0; j < player.portals.size(); j++) {
                MonsterTemplate mount = (MonsterTemplate) player.portals.elementAt(j);
                if (mount.index == id) {
                    player.portals.removeElementAt(j);
                    sb.append("失去骑宠：").append(mount.name).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Each record is an id followed by the entry's new body. The body is read only by the matching
     * entry's readFrom, so on a miss the next id is read from where that body starts.
     */
    private void updateEquipment(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            for (int j = 0; j < player.spells.size(); j++) {
                RecordEntry2 equip = (RecordEntry2) player.spells.elementAt(j);
                if (equip.getAttack() == id) {
                    equip.readFrom(dis);
                    sb.append("装备变化：").append(equip.name).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Each record holds a selector byte, an id and an amount. Both the id and the amount are read
     * before the search, so a miss still leaves the stream at the next record.
     */
    private void updateItemCount(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            // Selector 0 means the amount is added to a carried item's count. Any other selector
            // sets a stored item's count.
            if (dis.readByte() == 0) {
                int id = dis.readInt();
                int amount = dis.readInt();
                for (int j = 0; j < player.items.size(); j++) {
                    RewardInfo item = (RewardInfo) player.items.elementAt(j);
                    if (item.getAttack() == id) {
                        // The line shows the size of the change, not the new total. With maxCount
                        // 5 and amount -2, the line is "失去物品：name×2" and maxCount becomes 3.
                        if (amount < 0) {
                            sb.append("失去物品：").append(item.name).append("×").append(-amount).append("\n");
                        } else {
                            sb.append("获得物品：").append(item.name).append("×").append(amount).append("\n");
                        }
                        item.maxCount += amount;
                        break;
                    }
                }
            } else {
                int id = dis.readInt();
                int amount = dis.readInt();
                for (int j = 0; j < player.zoneList.size(); j++) {
                    RewardInfo item = (RewardInfo) player.zoneList.elementAt(j);
                    if (item.getAttack() == id) {
                        // For storage the amount replaces the count outright and no line is added,
                        // so a storage count change shows no text.
                        item.maxCount = amount;
                        break;
                    }
                }
            }
        }
        dis.close();
    }

    /**
     * The mount's new body is read only by load on a matching mount. As in updateEquipment, a
     * missing id leaves that body to be read as the next id.
     */
    private void updateMountState(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            for (int j = 0; j < player.portals.size(); j++) {
                MonsterTemplate mount = (MonsterTemplate) player.portals.elementAt(j);
                if (mount.index == id) {
                    mount.load(dis);
                    sb.append("坐骑变化：").append(mount.name).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Each title is an Effect read by its own readFrom and appended to player.effects with a
     * "获得称号" line.
     */
    private void parseTitles(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            Effect title = new Effect();
            title.readFrom(dis);
            // A new title with its flag set clears the flag on every title already held, including
            // ones added earlier in this packet. If two flagged titles arrive, only the later one
            // keeps its flag.
            if (title.flag) {
                for (int j = 0; j < player.effects.size(); j++) {
                    ((Effect) player.effects.elementAt(j)).flag = false;
                }
            }
            player.effects.addElement(title);
            sb.append("获得称号：").append(title.name).append("\n");
        }
        // sortEffects runs once after all additions, and only if at least one title was read.
        if (count > 0) {
            player.sortEffects();
        }
        dis.close();
    }

    /**
     * Titles are matched on their id field. Only the first match per id is removed, and unmatched
     * ids add nothing.
     */
    private void removeTitles(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            for (int j = 0; j < player.effects.size(); j++) {
                Effect title = (Effect) player.effects.elementAt(j);
                if (title.id == id) {
                    player.effects.removeElementAt(j);
                    sb.append("失去称号：").append(title.name).append("\n");
                    break;
                }
            }
        }
        dis.close();
    }

    /**
     * Each name is a UTF string. The names are stored in order and each one is also added as its
     * own line with no caption.
     */
    private void parseNames(byte[] data, StringBuffer sb) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        byte count = dis.readByte();
        // The array is replaced only for a positive count, which is why getNames can return names
        // from an earlier packet.
        if (count > 0) {
            this.names = new String[count];
            for (int i = 0; i < count; i++) {
                this.names[i] = dis.readUTF();
                sb.append(this.names[i]).append("\n");
            }
        }
        dis.close();
    }

    /**
     * Returns the field itself, so changes made by the caller show up in later calls until
     * parseNames replaces it.
     */
    public final String[] getNames() {
        return this.names;
    }

    /**
     * Every call adds to the same player, and one IOException anywhere in the try block skips all
     * remaining sections. The lines from the sections already parsed are still returned.
     */
    public final String[] decode(Packet packet) {
        StringBuffer sb = new StringBuffer();
        try {
            // mode must be stored before the sections are parsed because parseAttributes and
            // parseItems read it.
            mode = packet.readByte();
            // The second header byte is read only to move past it and its value is not used.
            packet.readByte();
            // The fifteen sections are read in sequence from the packet, so this call order must
            // match the order in which the sections were written. Adds happen before removals and
            // updates, and mounts come after titles and names.
            parseAttributes(packet.readBytes(), sb);
            parseItems(packet.readBytes(), sb);
            parseStorage(packet.readBytes(), sb);
            parseEquipment(packet.readBytes(), sb);
            removeItems(packet.readBytes(), sb);
            removeStorage(packet.readBytes(), sb);
            removeEquipment(packet.readBytes(), sb);
            updateEquipment(packet.readBytes(), sb);
            updateItemCount(packet.readBytes(), sb);
            parseTitles(packet.readBytes(), sb);
            parseNames(packet.readBytes(), sb);
            parseMounts(packet.readBytes(), sb);
            removeMounts(packet.readBytes(), sb);
            updateMountState(packet.readBytes(), sb);
            removeTitles(packet.readBytes(), sb);
        } catch (IOException e) {
            // ignore
        }
        // Every parser ends each line with a newline. Removing the final one means the text passed
        // to splitOn ends with the last entry and not a separator.
        int len = sb.length();
        if (len > 0 && sb.charAt(len - 1) == '\n') {
            sb.deleteCharAt(len - 1);
        }
        // Returns one array element per added line. If nothing was added, an empty string is
        // passed to splitOn.
        return DrawEntry.splitOn(sb.toString(), '\n');
    }
}
