package fr.dalnonex.parole.jsnoori;

import static org.junit.Assert.fail;

import fr.dalnonex.parole.jsnoori.view.JSnooriApplication;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: starts it once per test JVM, clicks menu items and buttons,
 * answers its dialogs. Tests run under Xvfb (see the README).
 */
public final class TestGui {

	private static JFrame frame;

	private TestGui() {
	}

	/** Starts the program once, as JSnooriApplication.main does, and returns its window. */
	public static synchronized JFrame app() throws Exception {
		if (frame == null) {
			JSnooriApplication.main(new String[0]);
			waitFor(() -> mainFrame() != null, 20000);
			frame = mainFrame();
		}
		return frame;
	}

	private static JFrame mainFrame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && f.isShowing() && ((JFrame) f).getContentPane() instanceof SessionPanel)
				return (JFrame) f;
		return null;
	}

	/** The session panel the window shows now. */
	public static SessionPanel session() throws Exception {
		return call(() -> (SessionPanel) app().getContentPane());
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static <T> T call(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("condition not met within " + timeoutMs + " ms");
			Thread.sleep(50);
		}
	}

	/** All components of a type under root, menus' items included. */
	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof JMenu)
			for (MenuElement e : ((JMenu) c).getPopupMenu().getSubElements())
				collect(e.getComponent(), type, found);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	/** The button or menu item with this text (or tool tip) under root. */
	public static AbstractButton button(Component root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Follows a menu path ("Signals", "Open") under root and clicks its last item later, on the
	 * event thread, so that a modal dialog it opens does not block the test. */
	public static void clickLater(Component root, String... path) {
		Component c = root;
		for (String text : path)
			c = button(c, text);
		final AbstractButton item = (AbstractButton) c;
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Waits for a showing dialog (any title when title is null). */
	public static Dialog dialog(String title, long timeoutMs) throws InterruptedException {
		AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && (title == null || title.equals(((Dialog) w).getTitle()))) {
					found.set((Dialog) w);
					return true;
				}
			return false;
		}, timeoutMs);
		return found.get();
	}

	/** Answers the file chooser of the next showing dialog with this file. */
	public static void chooseFile(File file) throws Exception {
		Dialog d = dialog(null, 10000);
		waitFor(() -> !all(d, JFileChooser.class).isEmpty(), 10000);
		JFileChooser chooser = all(d, JFileChooser.class).get(0);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Presses the button with this text in the next showing dialog. */
	public static void answer(String buttonText) throws Exception {
		Dialog d = dialog(null, 10000);
		AbstractButton b = button(d, buttonText);
		SwingUtilities.invokeLater(b::doClick);
		waitFor(() -> !d.isShowing(), 10000);
	}

	/** A test resource as a file. */
	public static File resource(String path) throws Exception {
		return new File(TestGui.class.getResource(path).toURI());
	}

	/** Every menu item under root, for tests that look up items by text. */
	public static List<JMenuItem> menuItems(Component root) {
		return all(root, JMenuItem.class);
	}
}
