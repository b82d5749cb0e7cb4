/*
 * Groups two byte-backed enums for rebate detail records. Each parse scans the constants for a
 * matching byte and falls back to its 0-valued constant when none match.
 */
package wh.member.model;

public class RebateDetailEnum {
	public enum RebateDetailStatus{
		状态((byte)0),
		有效((byte)1),
		无效((byte)2);
		
		private final byte value;	
		
		public byte getValue(){
			return value;
		}
			
		RebateDetailStatus(byte value){
			this.value = value;
		}
		
		/**
		 * Example: parse((byte)2) returns 无效, while parse((byte)9) returns 状态, exactly as
		 * parse((byte)0) does, so an unknown byte cannot be told apart from 0 afterwards.
		 */
		public static RebateDetailStatus parse(byte value){
			RebateDetailStatus retValue = RebateDetailStatus.状态;
			for(RebateDetailStatus item : values()){
				if(value== item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}	
	}
	
	public enum ExecuteType{
		返利执行情况((byte)0),
		执行成功((byte)1),
		执行失败((byte)2);
		
		private final byte value;	
		
		public byte getValue(){
			return value;
		}
			
		ExecuteType(byte value){
			this.value = value;
		}
		
		/**
		 * The loop stops at the first match; a byte outside 0 to 2 gives 返利执行情况.
		 */
		public static ExecuteType parse(byte value){
			ExecuteType retValue = ExecuteType.返利执行情况;
			for(ExecuteType item : values()){
				if(value== item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}	
	}
}
