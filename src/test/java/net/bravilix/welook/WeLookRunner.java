/*
 * Runs tests under Robolectric but keeps every class in the welook.server package out of the
 * sandbox's instrumenting class loader. Those backend classes are therefore loaded by the ordinary
 * JVM loader rather than re-instrumented inside each sandbox.
 */
package net.bravilix.welook;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the stand-in backend loaded once per JVM (outside the sandbox). */
public class WeLookRunner extends RobolectricTestRunner {
	public WeLookRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("welook.server").build();
	}
}
