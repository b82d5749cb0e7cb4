/*
 * Maps refund bytes 0, 1, 2 and 4 to constants; parse returns 退款状态 for 3 or any other unlisted
 * byte.
 */
package wh.member.model;

public class RefundEnum {
	public enum RefundType{
		退款状态((byte)0),
		退款中((byte)1),
		退款成功((byte)2),
		退款失败((byte)4);
		
		private final byte value;	
		
		public byte getValue(){
			return value;
		}
			
		RefundType(byte value){
			this.value = value;
		}
		
		public static RefundType parse(byte value){
			RefundType retValue = RefundType.退款状态;
			for(RefundType item : values()){
				if(value== item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}	
	}
}
