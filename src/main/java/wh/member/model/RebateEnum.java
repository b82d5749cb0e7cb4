/*
 * Holds byte-backed enums for a rebate's status and progress. Each parse falls back to the
 * 0-valued constant when no value matches.
 */
package wh.member.model;

public class RebateEnum {
	public enum RebateStatus{
		状态((byte)0),
		有效((byte)1),
		无效((byte)2);
		
		private final byte value;	
		
		public byte getValue(){
			return value;
		}
			
		RebateStatus(byte value){
			this.value = value;
		}
		
		public static RebateStatus parse(byte value){
			RebateStatus retValue = RebateStatus.状态;
			for(RebateStatus item : values()){
				if(value== item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}	
	}
	
	public enum ProcessType{
		返利进度类型((byte)0),
		未开始执行((byte)1),
		执行中((byte)2),
		/**
		 * The values skip 3, so parse((byte)3) finds no match and returns 返利进度类型, as it does for
		 * any other unlisted byte.
		 */
		执行结束((byte)4);
		
		private final byte value;	
		
		public byte getValue(){
			return value;
		}
			
		ProcessType(byte value){
			this.value = value;
		}
		
		public static ProcessType parse(byte value){
			ProcessType retValue = ProcessType.返利进度类型;
			for(ProcessType item : values()){
				if(value== item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}	
	}
}
