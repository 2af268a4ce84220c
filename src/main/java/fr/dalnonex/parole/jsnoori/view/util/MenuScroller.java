package fr.dalnonex.parole.jsnoori.view.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Shows at most scrollCount items of a menu at once, between an up and a down arrow item;
 * keeping the mouse on an arrow scrolls the items by one every interval ms.
 * The items may be added to the menu after this is set.
 */
public class MenuScroller implements PopupMenuListener {

	private final JPopupMenu popup;
	private final int scrollCount;
	private final JMenuItem up = new JMenuItem("\u25b2");
	private final JMenuItem down = new JMenuItem("\u25bc");
	private final List<Component> items = new ArrayList<Component>();
	private int first;

	public static MenuScroller setScrollerFor(JMenu menu, int scrollCount, int interval) {
		return new MenuScroller(menu.getPopupMenu(), scrollCount, interval);
	}

	private MenuScroller(JPopupMenu popup, int scrollCount, int interval) {
		this.popup = popup;
		this.scrollCount = scrollCount;
		addScrolling(up, -1, interval);
		addScrolling(down, 1, interval);
		popup.addPopupMenuListener(this);
	}

	private void addScrolling(final JMenuItem arrow, final int step, int interval) {
		final Timer timer = new Timer(interval, e -> scroll(step));
		arrow.addChangeListener(e -> {
			if (arrow.isArmed() && !timer.isRunning())
				timer.start();
			else if (!arrow.isArmed())
				timer.stop();
		});
	}

	private void scroll(int step) {
		first = Math.max(0, Math.min(items.size() - scrollCount, first + step));
		refresh();
	}

	private void refresh() {
		popup.removeAll();
		popup.add(up);
		for (int i = first; i < first + scrollCount; i++)
			popup.add(items.get(i));
		popup.add(down);
		up.setEnabled(first > 0);
		down.setEnabled(first + scrollCount < items.size());
		popup.pack();
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		items.clear();
		for (Component c : popup.getComponents())
			if (c != up && c != down)
				items.add(c);
		if (items.size() > scrollCount) {
			first = 0;
			refresh();
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		popup.removeAll();
		for (Component c : items)
			popup.add(c);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
