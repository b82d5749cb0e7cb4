/*
 * Pairs a four-value type enum with a three-value status enum, both stored as bytes and decoded by
 * a linear parse with a zero-valued fallback.
 */
package wh.server.model;

public class UserActiveCodeEnum {
	//类型
	public enum ActiveCodeType
	{
		类型((byte)0),新手卡((byte)1),幸运礼包((byte)2),平台激活码((byte)3);
		private final byte value;
		public byte getValue() {
			return value;
		}
		ActiveCodeType(byte value){
			this.value = value;
		}
		/**
		 * Returns 类型 for any byte outside 0 to 3, for example parse((byte)-1).
		 */
		public static ActiveCodeType parse(byte value){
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
	
	//状态
	public enum UserActiveCodeStatus
	{
		状态((byte)0),有效((byte)1),无效((byte)2);
		private final byte value;
		public byte getValue() {
			return value;
		}
		UserActiveCodeStatus(byte value){
			this.value = value;
		}
		/**
		 * Bytes 1 and 2 map to 有效 and 无效; any other byte, including 0, yields 状态.
		 */
		public static UserActiveCodeStatus parse(byte value){
			UserActiveCodeStatus retValue = 状态;
			for (UserActiveCodeStatus item : UserActiveCodeStatus.values()) {
				if (value == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;            
		}
	}
	
	
}
