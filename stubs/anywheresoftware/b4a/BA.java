/*
 * Stand-in for the B4A host's BA object, which a B4A program hands to its libraries. Only the
 * members that the library calls are here. An event reaches a sub of the program: a public method
 * of the object given to the constructor, whose lower-case name is the event name.
 */
package anywheresoftware.b4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class BA {
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Hide {
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface ShortName {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Author {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Version {
		float value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface ActivityObject {
	}

	public static Locale cul = Locale.US;

	public Context context;
	private final Object program;

	public BA(Context context, Object program) {
		this.context = context;
		this.program = program;
	}

	private Method findSub(String sub) {
		for (Method method : program.getClass().getMethods()) {
			if (method.getName().toLowerCase(cul).equals(sub.toLowerCase(cul))) {
				return method;
			}
		}
		return null;
	}

	public boolean subExists(String sub) {
		return findSub(sub) != null;
	}

	/**
	 * Calls the sub on the caller's thread and returns what it returns; null when there is none.
	 */
	public Object raiseEvent(Object sender, String event, Object... params) {
		Method sub = findSub(event);
		if (sub == null) {
			return null;
		}
		try {
			return sub.invoke(program, params);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * Delivers the event on the main thread.
	 */
	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			boolean throwErrorIfMissing, final Object[] params) {
		if (throwErrorIfMissing && !subExists(event)) {
			throw new RuntimeException("Sub not found: " + event);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	/**
	 * Runs the runnable off the main thread.
	 */
	public static void submitRunnable(Runnable runnable, Object container, int taskId) {
		new Thread(runnable, "b4a-task-" + taskId).start();
	}
}
