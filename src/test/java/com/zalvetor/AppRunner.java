/*
 * Runs tests in Robolectric's sandbox while the StandIns servers run in the host JVM. The
 * constructor starts the servers. The class-loader config keeps the standins package out of
 * instrumentation, so the sandboxed app and the tests see one copy of its static state. beforeTest
 * mounts external storage before the test starts, and until pumps the main looper while background
 * threads and server replies finish.
 */
package com.zalvetor;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.os.Environment;

import standins.StandIns;

/** Runs the app under Robolectric with the stand-in servers up; they live outside the sandbox, once per JVM. */
public class AppRunner extends RobolectricTestRunner {

	/**
	 * A failed server start becomes an InitializationError, so JUnit reports the whole class as
	 * unrunnable instead of each test failing on its own.
	 */
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			StandIns.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
		// Packages Robolectric does not acquire are loaded by the parent loader, so classes under
		// standins. are shared between the sandbox and the test code; the trailing dot limits the
		// match to that package prefix.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standins.").build();
	}

	/** The phone has its storage card in before the app is created (BaseApplication picks its folders by it). */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The call must go through the sandbox's bootstrapped ShadowEnvironment, since the host
		// copy of the class holds state the app never reads; it also has to come before
		// super.beforeTest.
		ReflectionHelpers.callStaticMethod(sandbox.bootstrappedClass(ShadowEnvironment.class), "setExternalStorageState",
				ClassParameter.from(String.class, Environment.MEDIA_MOUNTED));
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/** Runs the main looper until the condition holds (worker threads and stand-in replies included); fails after 10 s. */
	public static void until(BooleanSupplier condition) {
		// The deadline uses wall time, not Robolectric's paused clock, because the awaited work
		// runs on real threads; each pass idles the looper before checking, so posted callbacks
		// count, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
