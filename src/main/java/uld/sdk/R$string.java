/*
 * Maps 72 string names to int resource ids that fill 2131034112 to 2131034183 once each. Each int
 * identifies a string resource rather than holding text, so a name such as uld_serverport yields
 * an id, and the text must be fetched through that id. The constants are listed alphabetically,
 * but their values follow another order.
 */
package uld.sdk;

public final class R$string {
	/**
	 * app_name is listed first but holds the highest value, 2131034183.
	 */
	public static final int app_name = 2131034183;
	public static final int uld_alipay = 2131034149;
	public static final int uld_back = 2131034147;
	public static final int uld_backgame = 2131034182;
	public static final int uld_cancel = 2131034177;
	public static final int uld_cardno = 2131034178;
	public static final int uld_cardnotip = 2131034179;
	public static final int uld_cardpwd = 2131034180;
	public static final int uld_cardpwdtip = 2131034181;
	public static final int uld_cft = 2131034163;
	/**
	 * uld_channelid holds the lowest value, 2131034112, and uld_channelsubid, uld_serverid and
	 * uld_serverport take the next three, 2131034113 to 2131034115.
	 */
	public static final int uld_channelid = 2131034112;
	public static final int uld_channelsubid = 2131034113;
	public static final int uld_close = 2131034117;
	public static final int uld_confirmpassword = 2131034135;
	public static final int uld_confirmpassworderrmsg = 2131034136;
	public static final int uld_dialogmsg = 2131034146;
	public static final int uld_dialogtitle = 2131034145;
	public static final int uld_findpassword = 2131034139;
	public static final int uld_forgetpassword = 2131034138;
	public static final int uld_forgetpasswordmsgtip = 2131034175;
	public static final int uld_goon = 2131034165;
	/**
	 * uld_inputphonetip (2131034125) sorts before uld_inputtip (2131034124) by name yet has the
	 * higher value, so listing order and numbers are unrelated.
	 */
	public static final int uld_inputphonetip = 2131034125;
	public static final int uld_inputtip = 2131034124;
	public static final int uld_jwykt = 2131034153;
	public static final int uld_jyykt = 2131034158;
	public static final int uld_login = 2131034141;
	public static final int uld_logintitle = 2131034119;
	public static final int uld_modifypassword = 2131034140;
	public static final int uld_musttip = 2131034127;
	public static final int uld_newpassword = 2131034130;
	public static final int uld_oldpassword = 2131034129;
	public static final int uld_password = 2131034128;
	/**
	 * The password messages show the same split between listing and numbering:
	 * uld_passwordemptymsg is 2131034134, uld_passworderrmsg 2131034133 and uld_passwordex
	 * 2131034132, so the values fall as the names rise.
	 */
	public static final int uld_passwordemptymsg = 2131034134;
	public static final int uld_passworderrmsg = 2131034133;
	public static final int uld_passwordex = 2131034132;
	public static final int uld_paypal = 2131034162;
	public static final int uld_quickregister = 2131034118;
	public static final int uld_recharge = 2131034121;
	public static final int uld_rechargegametip = 2131034171;
	public static final int uld_rechargemoney = 2131034168;
	public static final int uld_rechargemoneypay = 2131034169;
	public static final int uld_rechargemoneytip = 2131034170;
	public static final int uld_rechargetitle = 2131034148;
	public static final int uld_rechargetitlenext = 2131034167;
	public static final int uld_rechargetitlepre = 2131034166;
	public static final int uld_recharging = 2131034172;
	public static final int uld_rechargmsg = 2131034173;
	public static final int uld_rechargmsgtip = 2131034174;
	public static final int uld_register = 2131034142;
	public static final int uld_registertitle = 2131034120;
	public static final int uld_rememberpassword = 2131034137;
	public static final int uld_sdk = 2131034154;
	public static final int uld_serverid = 2131034114;
	public static final int uld_serverport = 2131034115;
	public static final int uld_servicehotline = 2131034176;
	public static final int uld_submit = 2131034131;
	public static final int uld_txykt = 2131034161;
	public static final int uld_userinfo = 2131034143;
	public static final int uld_userinfotip = 2131034144;
	public static final int uld_username = 2131034122;
	public static final int uld_usernameerrmsg = 2131034126;
	public static final int uld_usernameex = 2131034123;
	public static final int uld_welcome = 2131034116;
	public static final int uld_wmykt = 2131034156;
	public static final int uld_wyykt = 2131034155;
	public static final int uld_ybekt = 2131034159;
	/**
	 * The last six constants, uld_ylzf through uld_zyykt, carry scattered values from 2131034150
	 * to 2131034164; a new string needs a value not taken anywhere in the run, such as 2131034184.
	 */
	public static final int uld_ylzf = 2131034164;
	public static final int uld_zgdx = 2131034152;
	public static final int uld_zglt = 2131034151;
	public static final int uld_zgydk = 2131034150;
	public static final int uld_ztk = 2131034157;
	public static final int uld_zyykt = 2131034160;
}
