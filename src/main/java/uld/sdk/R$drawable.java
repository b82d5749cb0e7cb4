/*
 * Maps 34 drawable names to int resource identifiers that together fill 2130837504 to 2130837537
 * with no gaps or repeats. Values ascend in alphabetical order of the names, not in the order the
 * constants are listed, so the groups below jump around the range.
 */
package uld.sdk;

public final class R$drawable {
	public static final int uld_btnbg = 2130837515;
	public static final int uld_btnbg_disabled = 2130837516;
	public static final int uld_btnbg_down = 2130837517;
	public static final int uld_btnbg_short = 2130837520;
	public static final int uld_btnbg_short_disabled = 2130837521;
	public static final int uld_btnbg_short_down = 2130837522;
	public static final int uld_btnbg_short_normal = 2130837523;
	public static final int uld_btnbg_short_normaldown = 2130837524;

	public static final int uld_btnbg_style = 2130837527;

	public static final int uld_btnbglong = 2130837528;
	public static final int uld_btnbglong_down = 2130837529;
	public static final int uld_btnbgshort = 2130837530;
	public static final int uld_btnbgshort_down = 2130837531;
	/**
	 * Here the value order follows the names, not the lines: rechargemoreup gets 2130837519 and
	 * rechargemoredown the lower 2130837518.
	 */
	public static final int uld_btnbg_rechargemoreup = 2130837519;
	public static final int uld_btnbg_rechargemoredown = 2130837518;

	/**
	 * This group holds the lowest values, 2130837504 through 2130837514, although it is listed
	 * after the uld entries.
	 */
	public static final int icon = 2130837504;
	public static final int ui_background = 2130837505;
	public static final int ui_form_context_back = 2130837506;
	public static final int ui_foucs = 2130837507;
	public static final int ui_list_foucs = 2130837508;
	public static final int ui_stage_edge = 2130837509;
	public static final int ui_text_back = 2130837510;
	public static final int ui_text_title = 2130837511;
	public static final int ui_widget_back = 2130837512;
	public static final int ui_widget_back2 = 2130837513;
	public static final int ui_widget_back3 = 2130837514;
	public static final int uld_btnbg_short_style = 2130837525;
	public static final int uld_btnbg_shortnormal_style = 2130837526;
	public static final int uld_btnlinkbg_style = 2130837532;
	public static final int uld_btnlong_style = 2130837533;
	public static final int uld_btnshort_style = 2130837534;
	public static final int uld_loginbg=2130837535;
	public static final int uld_registerbg=2130837536;
	/**
	 * A new drawable constant needs a value not already used here; 2130837538 is the first above
	 * the current run.
	 */
	public static final int uld_titlebj=2130837537;
}
