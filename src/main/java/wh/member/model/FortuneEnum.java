/*
 * Byte-coded enums for the type and status of a lucky-point record. Each has a parse method that
 * scans values() for a matching code and falls back to the code-0 constant when none matches.
 */
package wh.member.model;

public class FortuneEnum
{
    public enum FortuneType
    {
        幸运点类型((byte) 0),
        幸运点((byte) 1),
        /**
         * Code 2 exists only in this FortuneType, not in FortuneDetailEnum.FortuneType, so the
         * same byte can parse to different constants in the two enums.
         */
        红包((byte) 2);

        private final byte value;

        public byte getValue()
        {
            return value;
        }

        FortuneType(byte value)
        {
            this.value = value;
        }

        public static FortuneType parse(byte value)
        {
            FortuneType retValue = FortuneType.幸运点类型;
            for (FortuneType item : FortuneType.values())
            {
                if (value == item.getValue())
                {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }
    
    
    
    /**
     * 状态
     *
     */
    public enum FortuneStatus
    {
        状态((byte) 0),
        有效((byte) 1),
        无效((byte) 2);
        
        private final byte value;
        
        public byte getValue()
        {
            return value;
        }
        
        FortuneStatus(byte value)
        {
            this.value = value;
        }
        
        public static FortuneStatus parse(byte value)
        {
            // Any code outside 0 to 2, such as -1, parses to 状态.
            FortuneStatus retValue = FortuneStatus.状态;
            for (FortuneStatus item : FortuneStatus.values())
            {
                if (value == item.getValue())
                {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

}
