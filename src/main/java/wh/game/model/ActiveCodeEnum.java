/*
 * Groups three byte-coded enums, each pairing its constants with a fixed byte and offering parse
 * to turn a stored byte back into a constant. Each parse scans values() in declaration order and
 * falls back to the constant holding 0 when no byte matches, so an unknown code never yields null.
 */
package wh.game.model;

public class ActiveCodeEnum {
    /**
     * 激活码类型
     */
    public enum ActiveCodeType {
        类型((byte) 0),
        新手卡((byte) 1),
        幸运礼包((byte) 2),
        平台激活码((byte) 3);

        private final byte value;

        public byte getValue() {
            return value;
        }

        ActiveCodeType(byte value) {
            this.value = value;
        }

        /**
         * Linear scan over the four constants: for example parse((byte) 3) returns 平台激活码, while
         * parse((byte) 9) matches nothing and returns 类型.
         */
        public static ActiveCodeType parse(byte value) {
            ActiveCodeType retValue = 类型;
            for (ActiveCodeType item : ActiveCodeType.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

    /**
     * 是否已使用
     */
    public enum UsedType {
        是否被使用((byte) 0),
        未被使用((byte) 1),
        被使用((byte) 2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        UsedType(byte value) {
            this.value = value;
        }

        /**
         * Same fallback rule: 1 maps to 未被使用, 2 to 被使用, and 0 or any other byte to 是否被使用, so
         * callers cannot tell a stored 0 from an unknown value.
         */
        public static UsedType parse(byte value) {
            UsedType retValue = 是否被使用;
            for (UsedType item : UsedType.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

    /**
     * 激活码状态
     */
    public enum ActiveCodeStatus {
        状态((byte) 0),
        有效((byte) 1),
        无效((byte) 2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        ActiveCodeStatus(byte value) {
            this.value = value;
        }

        public static ActiveCodeStatus parse(byte value) {
            ActiveCodeStatus retValue = 状态;
            for (ActiveCodeStatus item : ActiveCodeStatus.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }
}
