/*
 * Groups byte-coded enums that describe a game server: its network line, kind, display status,
 * recommendation, recharge permission, message switch and enable state. Each constant carries one
 * byte. Each parse method scans values() in declaration order and returns the constant whose byte
 * matches exactly. If nothing matches, it returns the first constant, whose byte is 0. Several
 * sets use powers of two (1, 2, 4, 8), but parse compares for equality only, so a combined byte
 * such as 3 or 6 falls back to the zero constant and is not read as a mix of flags.
 */
package wh.game.model;

/**
 * 服务器枚举类
 */
public class ServerEnum {

    /**
     * 线路类型
     */
    public enum LineType {
        /**
         * The 0 constant is what parse returns both for byte 0 and for any byte that matches no
         * other constant.
         */
        线路类型((byte) 0x0), 电信((byte) 0x1), 网通((byte) 0x2), 双线((byte) 0x4);

        private final byte value;

        public byte getValue() {
            return value;
        }

        LineType(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 2) returns 网通, while parse((byte) 3) matches nothing and returns 线路类型.
         */
        public static LineType parse(byte value) {
            LineType retValue = 线路类型;
            for (LineType item : LineType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 服务器类型
     */
    public enum ServerType {
        /**
         * The bytes run 0, 1, 2, 4, 8, and all of them fit in a signed byte without overflow.
         */
        服务器类型((byte) 0x0), 普通((byte) 0x1), 新服((byte) 0x2), 维护((byte) 0x4), 火爆((byte) 0x8);

        private final byte value;

        public byte getValue() {
            return value;
        }

        ServerType(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 0x8) returns 火爆, while parse((byte) 0x5) returns 服务器类型 because values are
         * not split into bits.
         */
        public static ServerType parse(byte value) {
            ServerType retValue = 服务器类型;
            for (ServerType item : ServerType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 状态
     */
    public enum ServerStatus {
        /**
         * Only 1 and 2 are meaningful here, and every other byte parses to 状态.
         */
        状态((byte) 0x0), 显示((byte) 0x1), 不显示((byte) 0x2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        ServerStatus(byte value) {
            this.value = value;
        }

        public static ServerStatus parse(byte value) {
            ServerStatus retValue = 状态;
            for (ServerStatus item : ServerStatus.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 推荐类型
     */
    public enum RecommendType {
        推荐类型((byte) 0x0), 推荐((byte) 0x1), 不推荐((byte) 0x2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        RecommendType(byte value) {
            this.value = value;
        }

        public static RecommendType parse(byte value) {
            RecommendType retValue = 推荐类型;
            for (RecommendType item : RecommendType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 充值枚举
     */
    public enum RechargeType {
        /**
         * A byte stored as recharge setting converts back through parse, and unknown bytes become
         * 充值类型.
         */
        充值类型((byte) 0x0), 允许充值((byte) 0x1), 禁用充值((byte) 0x2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        RechargeType(byte value) {
            this.value = value;
        }

        public static RechargeType parse(byte value) {
            RechargeType retValue = 充值类型;
            for (RechargeType item : RechargeType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }

    /**
     * 启用游戏消息类型
     */
    public enum EnableMessageType {
        启用消息类型((byte) 0x0), 启用((byte) 0x1), 不启用((byte) 0x2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        EnableMessageType(byte value) {
            this.value = value;
        }

        /**
         * Because values() keeps declaration order, the zero constant is checked first, so
         * parse((byte) 0) returns 启用消息类型.
         */
        public static EnableMessageType parse(byte value) {
            EnableMessageType retValue = 启用消息类型;
            for (EnableMessageType item : EnableMessageType.values())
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
         * This is a separate type from CustomerServiceEnum.EnableType and uses the extra value
         * 0x8, so code that holds both must qualify the name.
         */
        启用状态((byte) 0x0), 开启_时间无关((byte) 0x1), 即将开启_时间相关((byte) 0x2), 停止_维护((byte) 0x4), 内测_需要激活码且时间相关(
                (byte) 0x8);

        private final byte value;

        public byte getValue() {
            return value;
        }

        EnableType(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 0x4) returns 停止_维护, and parse((byte) 0x10) falls back to 启用状态.
         */
        public static EnableType parse(byte value) {
            EnableType retValue = 启用状态;
            for (EnableType item : EnableType.values())
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            return retValue;
        }
    }
}
