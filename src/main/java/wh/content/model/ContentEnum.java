/*
 * Groups four byte-backed enums, each with three constants valued 0, 1 and 2 and a parse method
 * that maps a byte back to its constant. parse scans values() in declaration order and falls back
 * to the value-0 constant for any byte without a match.
 */
package wh.content.model;

/**
 * 内容枚举
 */
public class ContentEnum {
	
	/**
	 * 状态枚举<br>
	 *  状态（0：状态 1：有效 2：无效）
	 */
	public enum ContentStatus {
		状态((byte)0),
		有效((byte)1),
		无效((byte)2);
		
		/**
		 * Fixed at construction; getValue exposes it, and parse matches against it.
		 */
		private final byte value;
		public byte getValue(){
			return value;
		}
		
		ContentStatus(byte value){
			this.value = value;
		}
		
		/**
		 * Example: parse((byte)1) returns 有效, while parse((byte)5) or parse((byte)-1) find no
		 * match and return 状态.
		 */
		public static ContentStatus parse(byte value){
			ContentStatus retValue = 状态;
			for(ContentStatus item :values()){
				if(value == item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}
	
	/**
	 * 推荐类型<br>
	 *  推荐类型（0：推荐类型 1：推荐 2：不推荐）
	 */
	public enum RecommendType {
		推荐类型((byte)0),
		推荐((byte)1),
		不推荐((byte)2);
		
		private final byte value;
		public byte getValue(){
			return value;
		}
		
		RecommendType(byte value){
			this.value = value;
		}
		
		/**
		 * Same lookup: parse((byte)2) returns 不推荐, and unmatched bytes give 推荐类型.
		 */
		public static RecommendType parse(byte value){
			RecommendType retValue = 推荐类型;
			for(RecommendType item :values()){
				if(value == item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}
	
	/**
	 * 显示位置<br>
	 *  显示位置（0：显示位置 1：首页 2：新闻页）
	 */
	public enum DisplayPositionType {
		显示位置((byte)0),
		首页((byte)1),
		新闻页((byte)2);
		
		private final byte value;
		public byte getValue(){
			return value;
		}
		
		DisplayPositionType(byte value){
			this.value = value;
		}
		
		/**
		 * Same lookup; unmatched bytes give 显示位置.
		 */
		public static DisplayPositionType parse(byte value){
			DisplayPositionType retValue = 显示位置;
			for(DisplayPositionType item :values()){
				if(value == item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}
	
	/**
	 * 外键表名称类型<br>
	 *  外键表名称类型（0：外键表名称类型 1：服务器 2：游戏）
	 */
	public enum FKTableNameType {
		外键表名称类型((byte)0),
		服务器((byte)1),
		游戏((byte)2);
		
		private final byte value;
		public byte getValue(){
			return value;
		}
		
		FKTableNameType(byte value){
			this.value = value;
		}
		
		/**
		 * Same lookup; unmatched bytes give 外键表名称类型.
		 */
		public static FKTableNameType parse(byte value){
			FKTableNameType retValue = 外键表名称类型;
			for(FKTableNameType item :values()){
				if(value == item.getValue()){
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

}
