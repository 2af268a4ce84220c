package fr.dalnonex.parole.jsnoori.view.segmentation;

import fr.dalnonex.parole.jsnoori.controller.segmentation.LimitMovement;
import fr.dalnonex.parole.jsnoori.controller.undoredo.Action;
import fr.dalnonex.parole.jsnoori.controller.undoredo.UndoRedoListener;
import fr.dalnonex.parole.jsnoori.controller.undoredo.UndoRedoManager;
import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The segmentations of a signal panel's signal, one tier a row, each beside its row of
 * SegmentationListButtons and on the time axis of the views above it (x = sample / resolution).
 * With the mouse:
 * <ul>
 * <li>drag a boundary to move it, together with the boundaries at the same time in the other tiers,
 * snapping to the other tiers' boundaries; with Shift it moves alone and does not snap;</li>
 * <li>double-click a segment to name it;</li>
 * <li>right-click for a menu that adds a boundary at that point, names or removes the segment, and
 * undoes or redoes the last change (also Ctrl-Z and Ctrl-Y).</li>
 * </ul>
 */
public class SegmentationListPanel extends JPanel implements Observer, UndoRedoListener {
	private static final long serialVersionUID = -2305563218824927710L;
	/**
	 * Height of a tier in pixels, the height of a row of SegmentationListButtons.
	 */
	public static final int TIER_HEIGHT = 30;
	/**
	 * Distance in pixels within which a press takes hold of a boundary.
	 */
	private static final int GRAB_MARGIN = 3;

	private SignalPanel signalPanel;
	/**
	 * The boundary being dragged, null when none is.
	 */
	private LimitMovement movement;
	private boolean moved;
	private JPopupMenu popup;
	private AbstractAction addAction, nameAction, removeAction, undoAction, redoAction;
	/**
	 * Tier and time where the menu was opened.
	 */
	private Segmentation popupSegmentation;
	private double popupTime;

	public SegmentationListPanel(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
		setBackground(Color.WHITE);

		addAction = new AbstractAction("Add boundary") {
			public void actionPerformed(ActionEvent e) {
				popupSegmentation.split(popupTime, null);
			}
		};
		nameAction = new AbstractAction("Name segment") {
			public void actionPerformed(ActionEvent e) {
				name(popupSegmentation, popupSegmentation.getSegmentId(popupTime));
			}
		};
		removeAction = new AbstractAction("Remove segment") {
			public void actionPerformed(ActionEvent e) {
				popupSegmentation.remove(popupSegmentation.getSegmentId(popupTime));
			}
		};
		undoAction = new AbstractAction("Undo") {
			public void actionPerformed(ActionEvent e) {
				UndoRedoManager.undo();
			}
		};
		redoAction = new AbstractAction("Redo") {
			public void actionPerformed(ActionEvent e) {
				UndoRedoManager.redo();
			}
		};
		popup = new JPopupMenu();
		popup.add(addAction);
		popup.add(nameAction);
		popup.add(removeAction);
		popup.addSeparator();
		popup.add(undoAction);
		popup.add(redoAction);
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Z"), "undo");
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl Y"), "redo");
		getActionMap().put("undo", undoAction);
		getActionMap().put("redo", redoAction);

		MouseInputAdapter mouse = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				moved = false;
				Segmentation s = segmentationAt(e.getY());
				if (e.isPopupTrigger()) {
					showPopup(e);
				} else if (s != null && SwingUtilities.isLeftMouseButton(e)) {
					// Null when no boundary of the tier is near.
					movement = s.constructMovement(s.getLimit(timeAt(e.getX()), GRAB_MARGIN / scale()), segmentationList());
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (movement != null) {
					movement.moveTo(Math.max(0, timeAt(e.getX())), !e.isShiftDown(), scale());
					moved = true;
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (movement != null && moved)
					UndoRedoManager.registerAction(movement);
				movement = null;
				if (e.isPopupTrigger())
					showPopup(e);
			}

			public void mouseClicked(MouseEvent e) {
				Segmentation s = segmentationAt(e.getY());
				if (s != null && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
					name(s, s.getSegmentId(timeAt(e.getX())));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		update(null, null);
	}

	private SegmentationList segmentationList() {
		return signalPanel.getSignal().getSegmentationList();
	}

	/**
	 * Pixels per second at the signal panel's current resolution.
	 */
	private double scale() {
		return signalPanel.getSignal().getSampleRate() / signalPanel.getResolution();
	}

	private double timeAt(int x) {
		return x / scale();
	}

	private int xAt(double time) {
		return (int) Math.round(time * scale());
	}

	private Segmentation segmentationAt(int y) {
		int i = y / TIER_HEIGHT;
		return y >= 0 && i < segmentationList().getSegmentationCount() ? segmentationList().getSegmentation(i) : null;
	}

	private void showPopup(MouseEvent e) {
		popupSegmentation = segmentationAt(e.getY());
		popupTime = timeAt(e.getX());
		addAction.setEnabled(popupSegmentation != null);
		nameAction.setEnabled(popupSegmentation != null);
		removeAction.setEnabled(popupSegmentation != null);
		popup.show(this, e.getX(), e.getY());
	}

	/**
	 * Asks for the segment's name. An empty name leaves the segment unnamed.
	 */
	private void name(Segmentation s, int segment) {
		String name = JOptionPane.showInputDialog(this, "Segment name", s.getSegment(segment).getName());
		if (name != null)
			rename(s, segment, name.isEmpty() ? null : name);
	}

	/**
	 * Names the segment; undoing gives it its old name back, in the same way.
	 */
	private static void rename(final Segmentation s, final int segment, String name) {
		final String old = s.getSegment(segment).getName();
		s.setSegmentName(segment, name);
		UndoRedoManager.registerAction(new Action("nameSegment", "nameSegment") {
			public void reverse() {
				rename(s, segment, old);
			}
		});
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(0, segmentationList().getSegmentationCount() * TIER_HEIGHT);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		FontMetrics metrics = g.getFontMetrics();
		int y = 0;
		for (Segmentation s : segmentationList()) {
			g.setColor(Color.BLACK);
			g.drawLine(0, y + TIER_HEIGHT - 1, getWidth(), y + TIER_HEIGHT - 1);
			for (Segment segment : s) {
				int x0 = xAt(segment.getBegin());
				int x1 = xAt(segment.getEnd());
				if (x1 < clip.x || x0 > clip.x + clip.width)
					continue;
				g.drawLine(x1, y, x1, y + TIER_HEIGHT - 1);
				if (segment.getName() != null) {
					// Centred, cut to the segment when it is too narrow.
					Graphics label = g.create(x0 + 1, y, Math.max(0, x1 - x0 - 1), TIER_HEIGHT);
					label.drawString(segment.getName(),
							Math.max(1, (x1 - x0 - metrics.stringWidth(segment.getName())) / 2),
							(TIER_HEIGHT + metrics.getAscent()) / 2 - 1);
					label.dispose();
				}
			}
			y += TIER_HEIGHT;
		}
		// The cursor line of the views above: translucent while it follows the mouse.
		VerticalLine line = signalPanel.getVerticalLine();
		int x = line.getXCurrentFixed() == -1 ? line.getXCurrent() : line.getXCurrentFixed();
		g.setColor(line.getXCurrentFixed() == -1 ? new Color(0, 0, 0, 63) : Color.BLACK);
		g.drawLine(x, 0, x, getHeight());
	}

	/**
	 * Follows the segmentations of the list (a Segmentation argument is one added or deleted) and
	 * the cursor line.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof Segmentation) {
			if (((Segmentation) arg).getStatus() == Segmentation.SegmentationStatus.DELETED)
				((Segmentation) arg).deleteObserver(this);
			revalidate();
		}
		for (Segmentation s : segmentationList())
			s.addObserver(this);
		repaint();
	}

	/**
	 * Names the next undo and redo in the menu.
	 */
	@Override
	public void contextChanged() {
		String undo = UndoRedoManager.getNextUndoAction();
		String redo = UndoRedoManager.getNextRedoAction();
		undoAction.putValue(AbstractAction.NAME, undo == null ? "Undo" : "Undo " + undo);
		undoAction.setEnabled(undo != null);
		redoAction.putValue(AbstractAction.NAME, redo == null ? "Redo" : "Redo " + redo);
		redoAction.setEnabled(redo != null);
	}

	/**
	 * The panel listens to the undo manager while it is shown.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		UndoRedoManager.addUndoRedoListener(this);
		contextChanged();
	}

	@Override
	public void removeNotify() {
		UndoRedoManager.removeUndoRedoListener(this);
		super.removeNotify();
	}
}
