/*
 * Holds one quest objective as filled by Quest.readFrom and renders it through describe, whose
 * format depends on type.
 */
package unnamed;

public final class QuestGoal
{
    byte type;
    int  id;
    int  targetId;
    public int  current;
    public int  total;
    String extra;
    int  value;
    String text;
    short rangeMin;
    short rangeMax;
    int playerClass;
    public byte flag;
    RewardInfo ref;

    /**
     * targetId and value start at -1, so goal types whose payload omits them read as unset;
     * Quest.pickTarget skips goals whose value is -1.
     */
    QuestGoal()
    {
        this.targetId = -1;
        this.value = -1;
    }

    /**
     * Types 1, 6 and 8 always append current/total inside a tag, so text X with 3 and 10 gives X
     * followed by 3/10. Type 2 appends it only when extra is not exactly empty. Type 4 adds a
     * fixed prefix and type 7 wraps the text. Any other type, including 9 to 12, yields an empty
     * string.
     */
    final String describe()
    {
        String result = null;
        switch (this.type)
        {
            case 0:
            {
                result = this.text;
                break;
            }
            case 1:
            {
                result = new StringBuffer(this.text).append("<c76FAF2>").append(this.current).append("/").append(this.total).append("</c>").toString();
                break;
            }
            case 2:
            {
                result = "".equals(this.extra) ? this.text : new StringBuffer(this.text).append("<c76FAF2>").append(this.current).append("/").append(this.total).append("</c>").toString();
                break;
            }
            case 4:
            {
                result = "战胜" + this.text;
                break;
            }
            case 6:
            {
                result = new StringBuffer(this.text).append("<c76FAF2>").append(this.current).append("/").append(this.total).append("</c>").toString();
                break;
            }
            case 7:
            {
                result = new StringBuffer("<c76FAF2>").append(this.text).append("内").append("</c>").toString();
                break;
            }
            case 8:
            {
                result = new StringBuffer(this.text).append("<c76FAF2>").append(this.current).append("/").append(this.total).append("</c>").toString();
                break;
            }
            default:
            {
                result = "";
            }
        }

        return result;
    }
}
