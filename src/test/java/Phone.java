import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts unnamed.GameMidlet as the start command does, but headless, and reaches its classes,
 * which live in MicroEmulator's MIDlet class loader, by reflection.
 */
class Phone {

	/** The class loader of the MIDlet last started. */
	static ClassLoader loader;

	static final int LEFT_SOFT = -1, DOWN = -2, RIGHT_SOFT = -4, FIRE = -5;

	/** Starts the MIDlet; returns the names of the screens it showed until the menu. */
	static List<String> start() {
		return start("memory");
	}

	/** rms is "memory", or "file" for stores under user.home that outlast the start. */
	static List<String> start(String rms) {
		List<String> seen = new ArrayList<>();
		Headless.main(new String[] { "--rms", rms, "--classpath", "target/classes/", "unnamed.GameMidlet" });
		waitFor(() -> {
			String name = currentName();
			if (!seen.contains(name)) {
				seen.add(name);
			}
			return name.equals("unnamed.MainCanvas");
		});
		loader = current().getClass().getClassLoader();
		return seen;
	}

	/** Starts the MIDlet and chooses "new game": returns its GameWorld, on the ready screen. */
	static Object newGame() {
		start();
		key(FIRE);
		showing("unnamed.GameCanvas");
		return game();
	}

	/** Ends the MIDlet as the menu's exit does. */
	static void quit() {
		call(cls("unnamed.GameMidlet"), "quit");
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess() == null ? null : access().getCurrent();
	}

	static String currentName() {
		Displayable d = current();
		return d == null ? "" : d.getClass().getName();
	}

	/** Waits until the screen of that class is shown. */
	static void showing(String name) {
		waitFor(() -> currentName().equals(name));
	}

	/** A key pressed and released, once the MIDlet has handled both. */
	static void key(int... codes) {
		for (int code : codes) {
			access().keyPressed(code);
			access().keyReleased(code);
			settle();
		}
	}

	/** A key held down for a while, as a player steers. */
	static void hold(int code, long millis) {
		access().keyPressed(code);
		sleep(millis);
		access().keyReleased(code);
		settle();
	}

	/** Waits until the events queued so far have run. */
	static void settle() {
		Display display = access().getDisplay();
		Object done = new Object();
		synchronized (done) {
			display.callSerially(() -> {
				synchronized (done) {
					done.notify();
				}
			});
			try {
				done.wait(5000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; showing " + currentName());
			}
			sleep(2);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A class of the MIDlet, as its own class loader holds it. */
	static Class<?> cls(String name) {
		try {
			return Class.forName(name, true, loader);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A new object of a MIDlet class whose constructor takes these ints. */
	static Object make(String name, int... args) {
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
			values[i] = args[i];
		}
		try {
			return cls(name).getConstructor(types).newInstance(values);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The MIDlet's menu controller. */
	static Object menu() {
		return get(cls("unnamed.GameMidlet"), "menu.controller");
	}

	/** The running GameWorld. */
	static Object game() {
		return get(menu(), "currentScreen.game");
	}

	/** Follows a dotted path of fields from an object, or from a class for static fields. */
	static Object get(Object root, String path) {
		Object value = root;
		for (String name : path.split("\\.")) {
			value = value.getClass().isArray() ? Array.get(value, Integer.parseInt(name)) : read(field(value, name), value);
		}
		return value;
	}

	static int num(Object root, String path) {
		return (Integer) get(root, path);
	}

	static void set(Object root, String path, Object value) {
		int dot = path.lastIndexOf('.');
		Object owner = dot < 0 ? root : get(root, path.substring(0, dot));
		String name = path.substring(dot + 1);
		try {
			if (owner.getClass().isArray()) {
				Array.set(owner, Integer.parseInt(name), value);
			} else {
				field(owner, name).set(owner instanceof Class ? null : owner, value);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Calls the method of that name and argument count. */
	static Object call(Object target, String name, Object... args) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target instanceof Class ? null : target, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static Field field(Object owner, String name) {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static Object read(Field f, Object owner) {
		try {
			return f.get(owner instanceof Class ? null : owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
