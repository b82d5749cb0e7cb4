/*
 * Byte-coded enums for a customer-service record's validity and enable state. parse returns the
 * exactly matching constant, or the zero-valued first constant for any other byte.
 */
package wh.member.model;

/**
 * 客服枚举类
 */
public class CustomerServiceEnum {
    /**
     * 状态
     */
    public enum CustomerServiceStatus {
        状态((byte) 0x0),
        有效((byte) 0x1),
        无效((byte) 0x2);

        private final byte value;

        public byte getValue() {
            return this.value;
        }

        CustomerServiceStatus(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 2) returns 无效, and parse((byte) 5) returns 状态.
         */
        public static CustomerServiceStatus parse(byte value) {
            CustomerServiceStatus retValue = 状态;
            for (var item : CustomerServiceStatus.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 启用类型
     */
    public enum EnableType {
        /**
         * Values 0, 1, 2 and 4 differ from the same-named ServerEnum.EnableType, so the two are
         * not interchangeable.
         */
        启用状态((byte) 0x00),
        开启((byte) 0x01),
        暂停((byte) 0x02),
        停止((byte) 0x04);

        private final byte value;

        public byte getValue() {
            return this.value;
        }

        EnableType(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 0x04) returns 停止, and a combined byte such as 0x03 returns 启用状态.
         */
        public static EnableType parse(byte value) {
            EnableType retValue = 启用状态;
            for (var item : EnableType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }
}
