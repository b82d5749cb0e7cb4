/*
 * Maps 53 view identifier names to int resource ids that fill 2131230720 to 2131230772 exactly
 * once each. Most constants are listed alphabetically while the values follow other orders, so a
 * name's position says nothing about its number.
 */
package uld.sdk;

public final class R$id {
	public static final int btnAliPay = 2131230735;
	/**
	 * btnBack holds the lowest value of the run, 2131230720, though it is listed second.
	 */
	public static final int btnBack = 2131230720;
	public static final int btnClose = 2131230723;
	public static final int btnDX = 2131230738;
	public static final int btnJWYKT = 2131230741;
	public static final int btnJYYKT = 2131230746;
	public static final int btnLT = 2131230737;
	public static final int btnLogin = 2131230729;
	public static final int btnMore = 2131230739;
	public static final int btnPayPal = 2131230750;
	public static final int btnRecharge = 2131230763;
	public static final int btnRegister = 2131230724;
	public static final int btnRegisterQuick = 2131230730;
	public static final int btnSDK = 2131230742;
	public static final int btnSubmit = 2131230734;
	public static final int btnTXYKT = 2131230749;
	public static final int btnWMYKT = 2131230744;
	public static final int btnWYYKT = 2131230743;
	public static final int btnYBEKT = 2131230747;
	public static final int btnYD = 2131230736;
	public static final int btnZTK = 2131230745;
	public static final int btnZYYKT = 2131230748;
	public static final int cbRememberPassword = 2131230727;
	public static final int llCardNo = 2131230754;
	public static final int llCardPwd = 2131230757;
	public static final int llLoading = 2131230751;
	public static final int llRecharge = 2131230721;
	/**
	 * llMore breaks the alphabetical order of the ll group by sitting after llRecharge, and its
	 * value 2131230740 lies far from llRecharge's 2131230721.
	 */
	public static final int llMore = 2131230740;
	public static final int ltvForgetPassword = 2131230728;
	public static final int pbRechargeLoading = 2131230764;
	public static final int spMoney = 2131230761;
	public static final int tvCardNo = 2131230755;
	public static final int tvCardPwd = 2131230758;
	public static final int tvMoney = 2131230760;
	public static final int tvRechargeTitle = 2131230753;
	public static final int tvRechargeMsg = 2131230765;
	public static final int tvServiceHotline = 2131230722;
	public static final int txtCardNo = 2131230756;
	public static final int txtCardPwd = 2131230759;
	public static final int txtConfirmPassword = 2131230733;
	public static final int txtNewPassword = 2131230732;
	public static final int txtOldPassword = 2131230731;
	public static final int txtPassword = 2131230726;
	public static final int txtUserName = 2131230725;
	public static final int wvAli = 2131230752;
	/**
	 * The remaining constants are listed out of alphabetical order; their values, 2131230762 and
	 * 2131230766 to 2131230772, fill the top of the range.
	 */
	public static final int btnBackGame = 2131230768;
	public static final int tvRechargeGame = 2131230767;
	/**
	 * tvRechargeGameTip's 2131230762 lies between spMoney's 2131230761 and btnRecharge's
	 * 2131230763, so the run stays gapless.
	 */
	public static final int tvRechargeGameTip=2131230762;
	public static final int llRechargeGame = 2131230766;
	public static final int tvResultTip = 2131230769;
	public static final int tvUserName = 2131230770;
	public static final int tvPassword = 2131230771;
	/**
	 * btnModifyPassword holds the highest value, 2131230772; any new id needs a number not used
	 * elsewhere in this class to stay distinct.
	 */
	public static final int btnModifyPassword = 2131230772;
}
