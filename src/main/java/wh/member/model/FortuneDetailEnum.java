/*
 * Groups byte-coded enums used for lucky-point detail records: use type, point type, how points
 * were obtained, and status. Each constant carries a fixed byte code. Each parse method scans
 * values() in declaration order and returns the constant whose code matches. A code with no match
 * falls back to the constant with code 0, so parse((byte) 9) on FortuneGetType yields 幸运点获得方式
 * rather than throwing or returning null.
 */
package wh.member.model;

public class FortuneDetailEnum
{
    public enum UseType
    {
        使用类型((byte) 0),
        获得((byte) 1),
        消费((byte) 2);

        /**
         * Byte code for this constant. Codes are distinct within each enum, so the first match
         * found in parse is the only match.
         */
        private final byte value;

        public byte getValue()
        {
            return value;
        }

        UseType(byte value)
        {
            this.value = value;
        }

        public static UseType parse(byte value)
        {
            // Preset to the code-0 constant so that an unknown code still returns a non-null
            // value.
            UseType retValue = UseType.使用类型;
            for (UseType item : UseType.values())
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
     * Knows only codes 0 and 1. FortuneEnum.FortuneType also has 红包 at 2, but passing 2 here
     * parses to 幸运点类型.
     */
    public enum FortuneType
    {
        幸运点类型((byte) 0),
        幸运点((byte) 1);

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
     * 幸运点获得方式
     *
     */
    public enum FortuneGetType
    {
        幸运点获得方式((byte) 0),
        充值((byte) 1),
        登录签到((byte) 2),
        注册((byte) 3),
        一元红包((byte) 4),
        满月红包((byte) 5),
        生日红包((byte) 6);
        
        private final byte value;
        
        public byte getValue()
        {
            return value;
        }
        
        FortuneGetType(byte value)
        {
            this.value = value;
        }

        /**
         * For example, parse((byte) 4) stops at 一元红包, the fifth constant in declaration order.
         */
        public static FortuneGetType parse(byte value)
        {
            FortuneGetType retValue = FortuneGetType.幸运点获得方式;
            for (FortuneGetType item : FortuneGetType.values())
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
    public enum FortuneDetailStatus
    {
        状态((byte) 0),
        有效((byte) 1),
        无效((byte) 2);
        
        private final byte value;
        
        public byte getValue()
        {
            return value;
        }
        
        FortuneDetailStatus(byte value)
        {
            this.value = value;
        }
        
        public static FortuneDetailStatus parse(byte value)
        {
            FortuneDetailStatus retValue = FortuneDetailStatus.状态;
            for (FortuneDetailStatus item : FortuneDetailStatus.values())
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
