package garvotra.gui.test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives Swing pages from a test thread. A click is posted to the event thread and awaited until
 * it has finished or has opened a modal dialog, which the test then answers.
 */
public class SwingDriver {

	/**
	 * Reads a field of an object, private ones included.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Runs the task on the event thread, returning once it has finished or opened a modal dialog;
	 * the task's result is then read with get().
	 */
	public static <T> FutureTask<T> later(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeLater(future);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return future;
	}

	/**
	 * Runs the task on the event thread and waits for it; it must open no modal dialog.
	 */
	public static void edt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	public static void setText(final JTextComponent field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	public static void click(final AbstractButton button) throws Exception {
		later(new Callable<Object>() {
			public Object call() {
				button.doClick(0);
				return null;
			}
		});
	}

	/**
	 * The newest visible dialog other than the given ones, or null.
	 */
	public static JDialog dialog(JDialog... except) {
		JDialog ret = null;
		outer: for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible()) {
				for (JDialog e : except)
					if (w == e)
						continue outer;
				ret = (JDialog) w;
			}
		}
		return ret;
	}

	/**
	 * The message of the option pane that a dialog shows.
	 */
	public static String message(JDialog dialog) {
		return String.valueOf(find(dialog, JOptionPane.class).getMessage());
	}

	/**
	 * Clicks the button with this text inside the container.
	 */
	public static void press(Container container, String text) throws Exception {
		for (AbstractButton b : all(container, AbstractButton.class))
			if (text.equals(b.getText())) {
				click(b);
				return;
			}
		throw new IllegalArgumentException("No button " + text);
	}

	public static <T> T find(Container container, Class<T> type) {
		return all(container, type).iterator().next();
	}

	private static <T> java.util.List<T> all(Container container, Class<T> type) {
		java.util.List<T> ret = new java.util.ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				ret.add(type.cast(c));
			if (c instanceof Container)
				ret.addAll(all((Container) c, type));
		}
		return ret;
	}

	/**
	 * A file of the test resources.
	 */
	public static File resource(String name) throws Exception {
		return new File(SwingDriver.class.getResource("/" + name).toURI());
	}
}
