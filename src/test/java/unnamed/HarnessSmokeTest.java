package unnamed;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HarnessSmokeTest {

    @Test
    public void entersTheGameThroughTheStandIn() {
        WindowHarness h = new WindowHarness().loadAssets();
        h.enterGame();
        assertNotNull(GameGlobals.currentWorld);
    }
}
