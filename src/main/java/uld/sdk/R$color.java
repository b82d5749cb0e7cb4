/*
 * Maps ten color names to int resource identifiers, each a distinct value in the consecutive run
 * 2131099648 to 2131099657.
 */
package uld.sdk;

public final class R$color {
	/**
	 * These are compile-time constants, so classes that read them inline the value, and changing
	 * one only takes effect once those classes are recompiled.
	 */
	public static final int uld_bg = 2131099648;
	public static final int uld_tvcolor = 2131099649;
	public static final int uld_tvcolororange = 2131099650;
	public static final int uld_tvcolorred = 2131099651;
	public static final int uld_white = 2131099652;
	public static final int uld_black = 2131099653;
	public static final int uld_errmsgcolor=2131099654;
	public static final int uld_okmsgcolor=2131099655;
	public static final int uld_disabledcolor=2131099656;
	public static final int uld_btncolor_towhite=2131099657;
}
