/*
 * Defines two enums that each pair a constant with a byte code; each enum's parse scans values()
 * and falls back to its zero-valued constant when no code matches.
 */
package wh.shop.model;

public class CouponEnum {
	
	public enum CouponType {
		优惠券类别((byte) 0),
		平台卷(( byte ) 1);
		
		private final byte value;

		public byte getValue() {
			return value;
		}

		private CouponType( byte value ) {
			this.value = value;
		}

		/**
		 * An unknown byte such as 7 returns 优惠券类别, the same constant as 0, so parse never yields
		 * null or throws.
		 */
		public static CouponType parse( byte value ) {
			CouponType retValue = 优惠券类别;
			for ( CouponType item : CouponType.values() ) {
				if ( value == item.getValue() ) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}
	
	public enum UsedType {
		
		是否被使用( ( byte ) 0 ), 
		未被使用( ( byte ) 1 ),
		被使用( ( byte ) 2 );

		private final byte value;

		public byte getValue() {
			return this.value;
		}

		private UsedType( byte value ) {
			this.value = value;
		}

		/**
		 * parse((byte) 2) gives 被使用; any byte outside 0..2 gives 是否被使用.
		 */
		public static UsedType parse( byte value ) {
			UsedType retValue = 是否被使用;
			for ( UsedType item : UsedType.values() ) {
				if ( value == item.getValue() ) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

}
