package unnamed;

public abstract class Screen2 {

    /**
     * We do not accept instantiation from others.
     */
    Screen2() {
    }
}
