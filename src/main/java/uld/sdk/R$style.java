/*
 * Maps sixteen style names to int resource ids that fill 2131165184 to 2131165199 with no gaps;
 * the values do not follow the listing order.
 */
package uld.sdk;

public final class R$style {
	/**
	 * AppBaseTheme and AppTheme take the two lowest values, 2131165184 and 2131165185.
	 */
	public static final int AppBaseTheme = 2131165184;
	public static final int AppTheme = 2131165185;
	/**
	 * The two ButtonRechargeMore styles hold the top values, 2131165198 and 2131165199, despite
	 * being listed third and fourth.
	 */
	public static final int ButtonRechargeMoreDownStyle = 2131165198;
	public static final int ButtonRechargeMoreUpStyle = 2131165199;

	public static final int ButtonShortNormalStyle = 2131165192;
	public static final int ButtonShortStyle = 2131165191;
	public static final int ButtonStyle = 2131165190;
	public static final int EditTextStyle = 2131165189;
	public static final int FontBlackStyle = 2131165187;
	public static final int FontWhiteStyle = 2131165186;
	public static final int SdkStyle = 2131165193;
	public static final int TextViewStyle = 2131165188;
	public static final int TitleButtonLongStyle = 2131165197;
	public static final int TitleButtonShortStyle = 2131165196;
	public static final int TitleFontStyle = 2131165195;
	public static final int TitleStyle = 2131165194;
}
