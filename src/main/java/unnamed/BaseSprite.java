/*
 * Abstract Waypoint subtype that declares no members of its own.
 */
package unnamed;

public abstract class BaseSprite extends Waypoint {
}
