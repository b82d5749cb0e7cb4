package unnamed;

import com.valvatix.college.util.WayFindingUtil;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with WayFindingUtil taken from the test class path's own loader: the JVM lets one
 * class loader only load libcastar, and each Robolectric sandbox has a loader of its own.
 */
public final class NativePathRunner extends RobolectricTestRunner {

    public NativePathRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(WayFindingUtil.class)
                .build();
    }
}
