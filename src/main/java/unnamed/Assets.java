package unnamed;

/**
 * Assets loaded on first use and kept for the rest of the run.
 */
public final class Assets {

    /** The level-up tile, shared by the level-up and skill-up notices. */
    public static SimpleSprite levelUpAnim;
}
