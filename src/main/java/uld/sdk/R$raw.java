/*
 * Maps seven raw resource names, all prefixed music_, to consecutive int ids 2130968576 to
 * 2130968582 in listed order.
 */
package uld.sdk;

public final class R$raw {
	public static final int music_login = 2130968576;
	public static final int music_magic = 2130968577;
	public static final int music_physics = 2130968578;
	public static final int music_scene_nervous = 2130968579;
	public static final int music_scene_peace = 2130968580;
	public static final int music_scene_relax = 2130968581;
	public static final int music_victory = 2130968582;
}
