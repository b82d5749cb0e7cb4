/*
 * Entry with a main flag, name, target, score and faction. sortRanks orders an array of them in
 * place, and getFactionLabel gives the same one-character label that Quest.getFactionLabel uses,
 * keyed on isMain instead of minLevel.
 */
package unnamed;

public final class TaskEntry
{
    public boolean    isMain;
    public String     name;
    public RecordEntry target;
    public int        score;
    public int        faction;

    /**
     * Sorts in place in two passes. The first moves every main entry ahead of every non-main one,
     * and the second orders each group by ascending score, so [side 5, main 9, main 3] ends as
     * [main 3, main 9, side 5]. Arrays of fewer than two entries are left as they are. Equal
     * scores can change order, as [a 5, b 5, c 3] ends as [c 3, b 5, a 5].
     */
    public static void sortRanks(TaskEntry[] entries)
    {
        int start = 0;
        if (entries.length >= 2)
        {
            for (int outer = 0; outer < entries.length; ++outer)
            {
                for (int inner = outer; inner < entries.length; ++inner)
                {
                    if (entries[inner].isMain && !entries[outer].isMain)
                    {
                        TaskEntry temp = entries[inner];
                        entries[inner] = entries[outer];
                        entries[outer] = temp;
                    }
                }
            }

            while (start < entries.length)
            {
                for (int inner = start; inner < entries.length; ++inner)
                {
                    // Entries are compared only within the same group, so the main/non-main split
                    // from the first pass is kept.
                    if (((entries[inner].isMain && entries[start].isMain) || (!entries[inner].isMain && !entries[start].isMain)) && entries[inner].score < entries[start].score)
                    {
                        TaskEntry temp = entries[inner];
                        entries[inner] = entries[start];
                        entries[start] = temp;
                    }
                }

                ++start;
            }
        }
    }

    public final String getFactionLabel()
    {
        String result = null;
        if (this.isMain)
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
