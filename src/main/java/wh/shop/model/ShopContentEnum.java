/*
 * Groups three byte-coded enums for shop content: each constant carries a fixed byte, and each
 * parse method scans values() for the first constant with an equal byte. A code with no match
 * yields the constant holding 0 rather than null or an exception, so parse(5) and parse(0) return
 * the same constant.
 */
package wh.shop.model;

public class ShopContentEnum {

	/**
	 * 外键表名称类型
	 */
	public enum FKTableNameType {
		外键表名称类型((byte)0),
		服务器((byte)1),
		游戏((byte)2);

		private final byte value;

		public byte getValue() {
			return this.value;
		}

		private FKTableNameType(byte value) {
			this.value = value;
		}

		public static FKTableNameType parse(byte value) {
			// Default for unmatched codes; the break stops at the first match, and each enum's
			// codes are distinct.
			FKTableNameType retValue = 外键表名称类型;
			for (FKTableNameType item : values()) {
				if (value == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

	/**
	 * 推荐类型
	 */
	public enum RecommendType {
		推荐类型((byte)0),
		推荐((byte)1),
		不推荐((byte)2);

		private final byte value;

		public byte getValue() {
			return this.value;
		}

		private RecommendType(byte value) {
			this.value = value;
		}

		public static RecommendType parse(byte value) {
			RecommendType retValue = 推荐类型;
			for (RecommendType item : values()) {
				if (value == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

	/**
	 * 显示位置类型
	 */
	public enum DisplayPositionType {
		显示位置((byte)0),
		首页((byte)1),
		新闻页((byte)2);

		private final byte value;

		public byte getValue() {
			return this.value;
		}

		private DisplayPositionType(byte value) {
			this.value = value;
		}

		public static DisplayPositionType parse(byte value) {
			DisplayPositionType retValue = 显示位置;
			for (DisplayPositionType item : values()) {
				if (value == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

}
