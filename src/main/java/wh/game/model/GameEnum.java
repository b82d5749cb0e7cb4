/*
 * Defines five byte-coded enums for game settings, each holding one byte per constant and a parse
 * method that maps a stored byte back to its constant. Every parse walks values() and returns the
 * constant valued 0 when nothing matches, so the zero constant serves both as an explicit value
 * and as the result for unknown input.
 */
package wh.game.model;

public class GameEnum {

    /**
     * 游戏币类型
     */
    public enum GameMoneyType {
        游戏币类型((byte) 0),
        元宝((byte) 1),
        金子((byte) 2),
        仙币((byte) 3),
        点卷((byte) 4);

        private final byte value;

        public byte getValue() {
            return value;
        }

        GameMoneyType(byte value) {
            this.value = value;
        }

        /**
         * Values run from 0 to 4 without gaps, so parse((byte) 4) gives 点卷, while a negative or
         * larger byte gives 游戏币类型.
         */
        public static GameMoneyType parse(byte value) {
            GameMoneyType retValue = 游戏币类型;
            for (GameMoneyType item : GameMoneyType.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

    /**
     * 游戏状态类型
     */
    public enum GameStatus {
        状态((byte) 0),
        显示((byte) 1),
        不显示((byte) 2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        GameStatus(byte value) {
            this.value = value;
        }

        /**
         * parse((byte) 1) returns 显示, and any byte outside 0 to 2 returns 状态.
         */
        public static GameStatus parse(byte value) {
            GameStatus retValue = 状态;
            for (GameStatus item : GameStatus.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

    /**
     * 游戏推荐类型
     */
    public enum RecommendType {
        推荐类型((byte) 0),
        推荐((byte) 1),
        不推荐((byte) 2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        RecommendType(byte value) {
            this.value = value;
        }

        public static RecommendType parse(byte value) {
            RecommendType retValue = 推荐类型;
            for (RecommendType item : RecommendType.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }


    /**
     * 游戏上下架状态类型
     */
    public enum GameType {
        上下架状态((byte) 0),
        上架((byte) 1),
        下架((byte) 2);

        private final byte value;

        public byte getValue() {
            return value;
        }

        GameType(byte value) {
            this.value = value;
        }

        /**
         * For example parse((byte) 2) returns 下架, and parse((byte) 3) returns the zero-valued
         * 上下架状态.
         */
        public static GameType parse(byte value) {
            GameType retValue = 上下架状态;
            for (GameType item : GameType.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }


    /**
     * 游戏启动类型
     */
    public enum EnableType {
        /**
         * Values 1, 2, 4 and 8 are distinct powers of two, but parse compares by equality, so a
         * combined byte such as 3 (1|2) matches no constant and resolves to 启用状态 rather than to a
         * set of flags.
         */
        启用状态((byte) 0),
        开启_时间无关((byte) 1),
        即将开启_时间相关((byte) 2),
        停止_维护((byte) 4),
        内测_需要激活码且时间相关((byte) 8);

        private final byte value;

        public byte getValue() {
            return value;
        }

        EnableType(byte value) {
            this.value = value;
        }

        /**
         * Only exact byte matches count: with the values above, parse((byte) 8) returns
         * 内测_需要激活码且时间相关 and parse((byte) 5) falls back to 启用状态.
         */
        public static EnableType parse(byte value) {
            EnableType retValue = 启用状态;
            for (EnableType item : EnableType.values()) {
                if (value == item.getValue()) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

}
