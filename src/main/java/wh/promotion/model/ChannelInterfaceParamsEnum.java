/*
 * Groups four enums, each tying its constants to a byte code that is stored on channel interface
 * parameters. In every enum the constant with code 0 carries the enum's own name and serves as the
 * fallback. Each parse method scans values() in order and returns the first constant whose code
 * matches, or that code-0 fallback when none does.
 */
package wh.promotion.model;

// 渠道接口参数定义 的摘要说明
public class ChannelInterfaceParamsEnum {
	
	// 参数类型
	public enum ParamType {
		参数类型((byte) 0),// 参数类型
		传入参数((byte) 1),// 传入参数
		返回参数((byte) 2);// 返回参数

		private final byte value;
		public byte getValue() {
			return this.value;
		}

		ParamType(byte val) {
			this.value = val;
		}

		/**
		 * For example, parse((byte) 2) returns 返回参数, and parse((byte) 9) matches nothing and
		 * returns 参数类型.
		 */
		public static ParamType parse(byte val) {
			// 默认值
			ParamType retValue = 参数类型;
			ParamType[] enums = ParamType.values();
			for (ParamType item : enums) {
				if (val == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

	// 签名类型
	public enum SignType {
		签名类型((byte) 0),// 签名类型
		参与签名((byte) 1),// 参与签名
		不参与签名((byte) 2);// 不参与签名

		private final byte value;
		public byte getValue() {
			return this.value;
		}

		SignType(byte val) {
			this.value = val;
		}

		/**
		 * Code 1 maps to 参与签名 and code 2 to 不参与签名; any other byte falls back to 签名类型.
		 */
		public static SignType parse(byte val) {
			// 默认值
			SignType retValue = 签名类型;
			SignType[] enums = SignType.values();
			for (SignType item : enums) {
				if (val == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

	// 传入参数类型
	public enum CIInType {
		传入参数类型((byte) 0),// 传入参数类型
		合作方用户帐号编号((byte) 1),// 合作方用户帐号编号
		广告验证码常量((byte) 2),// 广告验证码常量
		用户编号((byte) 3),// 用户编号
		用户名称((byte) 4),// 用户名称
		签名((byte) 5),// 签名
		签名Key((byte) 6);// 签名Key

		private final byte value;
		public byte getValue() {
			return this.value;
		}

		CIInType(byte val) {
			this.value = val;
		}

		/**
		 * Codes 1 to 6 map to the listed constants; for example, parse((byte) 5) gives 签名, and any
		 * other byte gives 传入参数类型.
		 */
		public static CIInType parse(byte val) {
			// 默认值
			CIInType retValue = 传入参数类型;
			CIInType[] enums = CIInType.values();
			for (CIInType item : enums) {
				if (val == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}

	// 传出参数类型
	public enum CIOutType {
		/**
		 * With only this one constant, parse returns it for every input byte.
		 */
		传出参数类型((byte) 0);// 传出参数类型

		private final byte value;
		public byte getValue() {
			return this.value;
		}

		CIOutType(byte val) {
			this.value = val;
		}

		public static CIOutType parse(byte val) {
			// 默认值
			CIOutType retValue = 传出参数类型;
			CIOutType[] enums = CIOutType.values();
			for (CIOutType item : enums) {
				if (val == item.getValue()) {
					retValue = item;
					break;
				}
			}
			return retValue;
		}
	}
}
