/*
 * Maps eleven layout names to int resource ids whose values run consecutively from 2130903040 to
 * 2130903050, in the same alphabetical order as the constants.
 */
package uld.sdk;

public final class R$layout {
	public static final int activity_forgetpassword = 2130903040;
	public static final int activity_login = 2130903041;
	public static final int activity_modifypassword = 2130903042;
	public static final int activity_recharge = 2130903043;
	public static final int activity_rechargealiconfirm = 2130903044;
	public static final int activity_rechargeconfirm = 2130903045;
	public static final int activity_rechargeitem = 2130903046;
	public static final int activity_rechargeview = 2130903047;
	public static final int activity_rechargewaiting = 2130903048;
	public static final int activity_register = 2130903049;
	/**
	 * activity_registerresult takes the last value, 2130903050, so the next free one above the run
	 * is 2130903051.
	 */
	public static final int activity_registerresult = 2130903050;
}
