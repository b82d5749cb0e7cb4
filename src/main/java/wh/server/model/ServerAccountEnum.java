/*
 * Groups two byte-backed enums, each of which maps a stored byte to a constant through a static
 * parse that scans values() in declaration order.
 */
package wh.server.model;

public class ServerAccountEnum {
	//游戏币类型
	public enum GameMoneyType
    {
		/**
		 * The bytes run from 0 through 4 with no gaps; the value-0 constant doubles as the default
		 * that parse returns.
		 */
		游戏币类型((byte)0),元宝((byte)1),金子((byte)2),仙币((byte)3),点卷((byte)4);
        private final byte value;
        public byte getValue() {
            return value;
        }
        GameMoneyType(byte value){
            this.value = value;
        }
        /**
         * An unmatched byte falls back rather than throwing: parse((byte)9) returns 游戏币类型, the
         * same result as parse((byte)0).
         */
        public static GameMoneyType parse(byte value){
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

    //状态
	public enum ServerAccountStatus
    {
		状态((byte)0),有效((byte)1),无效((byte)2);
        private final byte value;
        public byte getValue() {
            return value;
        }
        ServerAccountStatus(byte value){
            this.value = value;
        }
        /**
         * The same fallback applies here: any byte other than 1 or 2 yields 状态.
         */
        public static ServerAccountStatus parse(byte value){
            ServerAccountStatus retValue = 状态;
            for (ServerAccountStatus item : ServerAccountStatus.values()) {
                if (value == item.getValue()) {
                	retValue = item;
                    break;
                }
            }
            return retValue;            
        }
    }
	
}
