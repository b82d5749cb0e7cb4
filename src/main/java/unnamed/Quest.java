/*
 * Quest definition decoded by readFrom into header fields, a goal list and two lists of
 * QuestReward records. The goal list drives the rest: pickTarget chooses the goal whose location
 * data becomes a RecordEntry. describeTargets builds a multi-line objective text and
 * describeRequirements a one-line text, both through QuestGoal.describe. Goals that count as
 * targets are checked first, and type 0 goals serve as a fallback only when no such target exists.
 * getFactionLabel picks a one-character label from minLevel and faction.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Quest
{
    public int              id;
    public byte             kind;
    public String           name;
    /**
     * Null until readFrom runs; pickTarget and both describe methods index it without a null
     * check, while findGoal tolerates null.
     */
    private QuestGoal[]     goals;
    public QuestReward[]    rewards;
    public String           hint;
    public String           description;
    public String           prerequisite;
    public QuestReward[]    conditions;
    public int              faction;
    public int              level;
    public int              minLevel;
    public byte             state;

    /**
     * Returns a RecordEntry for the first goal of type 1, 2, 4, 6, 8, 9, 10, 11 or 12 whose flag
     * is not 3 and whose value is not -1. A matching goal with value -1, such as a type 8 or 10
     * goal, which never reads a value, still clears pending. That blocks the type 0 fallback, so
     * the result is null.
     */
    public final RecordEntry pickTarget(Actor actor)
    {
        int start = 0;
        int pending = 1;
        for (int index = 0; index < this.goals.length; ++index)
        {
            QuestGoal goal = this.goals[index];
            if ((goal.type == 1 || goal.type == 8 || goal.type == 6 || goal.type == 2 || goal.type == 4 || goal.type == 9 || goal.type == 10 || goal.type == 11 || goal.type == 12) && goal.flag != 3)
            {
                if (goal.value != -1)
                {
                    return new RecordEntry(goal.value, goal.extra, goal.rangeMin, goal.rangeMax, goal.targetId);
                }

                pending = 0;
            }
        }

        // Type 0 goals are tried only when no goal passed the type-and-flag test above.
        if (pending != 0)
        {
            while (start < this.goals.length)
            {
                QuestGoal goal = this.goals[start];
                if (goal.type == 0 && goal.value != -1)
                {
                    // When the actor's width equals the goal's targetId, the method returns null
                    // instead of trying later type 0 goals; for example, targetId 42 with
                    // actor.width 42 gives null.
                    if (actor != null && actor.width == goal.targetId)
                    {
                        return null;
                    }

                    return new RecordEntry(goal.value, goal.extra, goal.rangeMin, goal.rangeMax, goal.targetId);
                }

                ++start;
            }
        }

        return null;
    }

    /**
     * Returns the first goal with the given id, or null when goals is null or nothing matches;
     * with duplicate ids the earliest goal wins.
     */
    public final QuestGoal findGoal(int id)
    {
        if (this.goals != null)
        {
            for (int index = 0; index < this.goals.length; ++index)
            {
                QuestGoal goal = this.goals[index];
                if (goal.id == id)
                {
                    return goal;
                }
            }
        }

        return null;
    }

    /**
     * Always returns a string, empty when no goal qualifies; each listed goal becomes its own line
     * ending in a newline.
     */
    public final String describeTargets()
    {
        int start = 0;
        StringBuffer buffer = new StringBuffer();
        boolean found = false;
        for (int index = 0; index < this.goals.length; ++index)
        {
            QuestGoal goal = this.goals[index];
            // A goal counts as a target when its flag is not 3 and its type is 1, 4, 6, 8 or 10,
            // or 2 with value other than -1. Goals of type 9, 11 and 12 never print here, even
            // though pickTarget accepts them.
            if (goal.flag == 3 || (goal.type != 1 && goal.type != 8 && goal.type != 6 && (goal.type != 2 || goal.value == -1) && goal.type != 4 && goal.type != 10))
            {
                continue;
            }

            buffer.append("<cFFFF00>").append("目标：").append("</c>").append(goal.describe()).append("\n");
            found = true;
        }

        String result = null;
        if (found)
        {
            while (start < this.goals.length)
            {
                QuestGoal goal = this.goals[start];
                // Requirement lines cover type 7 goals and type 2 goals whose extra is exactly
                // empty; the equals call on the literal returns false for a null extra without
                // throwing. A type 2 goal with value 5 and empty extra therefore prints both as a
                // target and as a requirement.
                if (goal.type == 7 || (goal.type == 2 && "".equals(goal.extra)))
                {
                    buffer.append("<cFFFF00>").append("需要：").append("</c>").append(goal.describe()).append("\n");
                }

                ++start;
            }

            result = buffer.toString();
        }
        else
        {
            // With no target goals, type 0 goals supply the objective lines instead, regardless of
            // flag; the requirement lines follow as in the other branch.
            for (int index = 0; index < this.goals.length; ++index)
            {
                QuestGoal goal = this.goals[index];
                if (goal.type == 0)
                {
                    buffer.append("<cFFFF00>").append("目标：").append("</c>").append(goal.describe()).append("\n");
                }
            }

            while (start < this.goals.length)
            {
                QuestGoal goal = this.goals[start];
                if (goal.type == 7 || (goal.type == 2 && "".equals(goal.extra)))
                {
                    buffer.append("<cFFFF00>").append("需要：").append("</c>").append(goal.describe()).append("\n");
                }

                ++start;
            }

            result = buffer.toString();
        }

        return result;
    }

    /**
     * Reads header fields, then goals, then rewards, then conditions, each list preceded by its
     * count. The order must match the stream byte for byte, since only the goal type selects a
     * layout.
     */
    public final void readFrom(DataInputStream stream) throws IOException
    {
        int conditionIndex = 0;
        this.id = stream.readInt();
        this.level = stream.readInt();
        this.minLevel = stream.readByte();
        this.faction = stream.readByte();
        this.kind = stream.readByte();
        this.name = stream.readUTF();
        this.prerequisite = stream.readUTF();
        this.description = stream.readUTF();
        this.hint = stream.readUTF();
        // Counts are signed bytes: at most 127 entries, and a negative count makes array creation
        // throw NegativeArraySizeException.
        this.goals = new QuestGoal[stream.readByte()];
        for (int goalIndex = 0; goalIndex < this.goals.length; ++goalIndex)
        {
            QuestGoal goal = new QuestGoal();
            goal.id = stream.readInt();
            goal.type = stream.readByte();
            goal.flag = stream.readByte();
            // The payload after id, type and flag depends on type. Types without a case here, such
            // as 3 and 5, read nothing further. Fields a case skips keep the constructor defaults
            // of -1 for targetId and value.
            switch (goal.type)
            {
                case 0:
                {
                    // A leading string is read and dropped; case 4 does the same.
                    stream.readUTF();
                    goal.targetId = stream.readInt();
                    goal.extra = stream.readUTF();
                    goal.text = stream.readUTF();
                    goal.value = stream.readShort();
                    goal.rangeMin = stream.readShort();
                    goal.rangeMax = stream.readShort();
                    break;
                }
                case 1:
                {
                    goal.text = stream.readUTF();
                    goal.current = stream.readInt();
                    goal.total = stream.readInt();
                    goal.extra = stream.readUTF();
                    goal.value = stream.readShort();
                    goal.rangeMin = stream.readShort();
                    goal.rangeMax = stream.readShort();
                    break;
                }
                case 2:
                case 6:
                {
                    // The two ints are stored in ref.price and ref.defense, and the item name
                    // doubles as the goal text.
                    int refId = stream.readInt();
                    int refExtra = stream.readInt();
                    goal.ref = new RewardInfo();
                    goal.ref.price = refId;
                    goal.ref.name = stream.readUTF();
                    goal.text = goal.ref.name;
                    goal.ref.defense = refExtra;
                    goal.current = stream.readInt();
                    goal.total = stream.readInt();
                    goal.extra = stream.readUTF();
                    goal.value = stream.readShort();
                    goal.rangeMin = stream.readShort();
                    goal.rangeMax = stream.readShort();
                    break;
                }
                case 4:
                {
                    stream.readUTF();
                    goal.text = stream.readUTF();
                    goal.targetId = stream.readInt();
                    goal.extra = stream.readUTF();
                    goal.value = stream.readShort();
                    goal.rangeMin = stream.readShort();
                    goal.rangeMax = stream.readShort();
                    break;
                }
                case 7:
                {
                    goal.current = stream.readInt();
                    Clock.elapsedMillis();
                    // Integer division rounds down, so current 150 gives 2 followed by the minutes
                    // suffix.
                    goal.text = goal.current / 60 + "分钟";
                    break;
                }
                case 8:
                {
                    goal.playerClass = stream.readInt();
                    // Only classes 1 and 2 index BattleUnit.classNames; any other value, including
                    // 0, gets the generic other-player text.
                    if (goal.playerClass != 1 && goal.playerClass != 2)
                    {
                        goal.text = "其他玩家";
                    }
                    else
                    {
                        goal.text = BattleUnit.classNames[goal.playerClass] + "玩家";
                    }

                    goal.current = stream.readInt();
                    goal.total = stream.readInt();
                    break;
                }
                case 9:
                case 11:
                case 12:
                {
                    goal.text = goal.type == 9 ? "选择职业" : (goal.type == 11 ? "选择阵营" : "学习技能");
                    goal.targetId = stream.readInt();
                    goal.extra = stream.readUTF();
                    goal.value = stream.readShort();
                    goal.rangeMin = stream.readShort();
                    goal.rangeMax = stream.readShort();
                    break;
                }
                case 10:
                {
                    int attackBonus = stream.readInt();
                    int defenseBonus = stream.readInt();
                    int magicAttackBonus = stream.readInt();
                    int magicDefenseBonus = stream.readInt();
                    // Only the first positive bonus names the text, checked in the order attack,
                    // defense, magic attack, magic defense. For example, 0, 15, 30, 0 gives the
                    // defense label with 15. If all four are 0 or less, the fallback text is used.
                    if (attackBonus > 0)
                    {
                        goal.text = "物攻" + attackBonus;
                    }
                    else if (defenseBonus > 0)
                    {
                        goal.text = "物防" + defenseBonus;
                    }
                    else if (magicAttackBonus > 0)
                    {
                        goal.text = "魔攻" + magicAttackBonus;
                    }
                    else if (magicDefenseBonus > 0)
                    {
                        goal.text = "魔防" + magicDefenseBonus;
                    }
                    else
                    {
                        goal.text = "属性达标";
                    }

                    break;
                }
            }

            this.goals[goalIndex] = goal;
        }

        // Rewards and conditions share the QuestReward layout, each list with its own count byte.
        this.rewards = new QuestReward[stream.readByte()];
        for (int rewardIndex = 0; rewardIndex < this.rewards.length; ++rewardIndex)
        {
            QuestReward reward = new QuestReward();
            reward.readFrom(stream);
            this.rewards[rewardIndex] = reward;
        }

        this.conditions = new QuestReward[stream.readByte()];
        while (conditionIndex < this.conditions.length)
        {
            QuestReward reward = new QuestReward();
            reward.readFrom(stream);
            this.conditions[conditionIndex] = reward;
            ++conditionIndex;
        }
    }

    /**
     * Uses the same selection as describeTargets but on one line. The target label appears once
     * before the first target, later entries are joined by a full-width semicolon, and the
     * requirement label opens the requirement group.
     */
    public final String describeRequirements()
    {
        int start = 0;
        StringBuffer buffer = new StringBuffer();
        boolean hasTargets = false;
        for (int index = 0; index < this.goals.length; ++index)
        {
            QuestGoal goal = this.goals[index];
            if (goal.flag == 3 || (goal.type != 1 && goal.type != 8 && goal.type != 6 && (goal.type != 2 || goal.value == -1) && goal.type != 4 && goal.type != 10))
            {
                continue;
            }

            if (hasTargets)
            {
                buffer.append("；");
            }
            else
            {
                buffer.append("<cFFFF00>").append("目标 ").append("</c>");
                hasTargets = true;
            }

            buffer.append(goal.describe());
        }

        String result = null;
        if (hasTargets)
        {
            boolean needFilled = false;
            while (start < this.goals.length)
            {
                QuestGoal goal = this.goals[start];
                if (goal.type == 7 || (goal.type == 2 && "".equals(goal.extra)))
                {
                    if (needFilled)
                    {
                        buffer.append("；");
                    }
                    else
                    {
                        buffer.append("<cFFFF00>").append(" 需").append("</c>");
                        needFilled = true;
                    }

                    buffer.append(goal.describe());
                }

                ++start;
            }

            result = buffer.toString();
        }
        else
        {
            boolean needFilled = false;
            for (int index = 0; index < this.goals.length; ++index)
            {
                QuestGoal goal = this.goals[index];
                if (goal.type != 0)
                {
                    continue;
                }

                if (needFilled)
                {
                    buffer.append("；");
                }
                else
                {
                    buffer.append("<cFFFF00>").append("目标 ").append("</c>");
                    needFilled = true;
                }

                buffer.append(goal.describe());
            }

            // Reset so the requirement group gets its own label after the type 0 objectives.
            needFilled = false;
            while (start < this.goals.length)
            {
                QuestGoal goal = this.goals[start];
                if (goal.type == 7 || (goal.type == 2 && "".equals(goal.extra)))
                {
                    if (needFilled)
                    {
                        buffer.append("；");
                    }
                    else
                    {
                        buffer.append("<cFFFF00>").append(" 需").append("</c>");
                        needFilled = true;
                    }

                    buffer.append(goal.describe());
                }

                ++start;
            }

            result = buffer.toString();
        }

        return result;
    }

    /**
     * minLevel 0 takes precedence over faction. Otherwise faction 2 and 6 share a label, 4 and 5
     * each have their own, and any other value, including 0, gets the default.
     */
    public final String getFactionLabel()
    {
        String result = null;
        if (this.minLevel == 0)
        {
            result = "主";
        }
        else
        {
            switch (this.faction)
            {
                case 2:
                case 6:
                {
                    result = "日";
                    break;
                }
                case 4:
                {
                    result = "社";
                    break;
                }
                case 5:
                {
                    result = "商";
                    break;
                }
                default:
                {
                    result = "支";
                }
            }
        }

        return result;
    }
}
