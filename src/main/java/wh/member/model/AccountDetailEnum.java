/*
 * Byte-coded enums for a ledger entry's validity and direction, with 获得 and 消费 as the two
 * directions. Each parse returns the constant with the exactly equal byte, or the zero constant
 * when nothing matches.
 */
package wh.member.model;

/**
 * 帐户明细枚举
 */
public class AccountDetailEnum {

    /**
     * 状态
     */
    public enum AccountDetailStatus {
        状态((byte) 0x0),
        有效((byte) 0x1),
        无效((byte) 0x2);

        private final byte value;

        public byte getValue() {
            return this.value;
        }

        AccountDetailStatus(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 1) returns 有效, and parse((byte) -1) matches nothing and returns 状态.
         */
        public static AccountDetailStatus parse(byte value) {
            AccountDetailStatus retValue = 状态;
            // Uses local type inference, so this file needs Java 10 or later to compile.
            for (var item : AccountDetailStatus.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 使用类型
     */
    public enum UseType {
        使用类型((byte) 0x0),
        获得((byte) 0x1),
        消费((byte) 0x2);


        private final byte value;

        public byte getValue() {
            return this.value;
        }

        UseType(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 2) returns 消费, and an unknown byte such as 3 returns 使用类型.
         */
        public static UseType parse(byte value) {
            UseType retValue = 使用类型;
            for (var item : UseType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }
}
