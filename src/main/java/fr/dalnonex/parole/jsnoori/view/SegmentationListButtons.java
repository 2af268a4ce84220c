/*
 * Keeps one row of controls per segmentation beside the segmentation lists: a name label, a save
 * button and a delete button. Rows are driven by Observer notifications that carry a Segmentation.
 * An ADDED status builds a row unless one exists, and DELETED removes it. After either event, the
 * panel is resized to 150 pixels wide by 30 per segmentation in the list, and the owning
 * SignalPanel is revalidated. reset() drops every row.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.action.CloseSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.SaveSegmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Buttons to interact with the segmentation list.
 * It is intended to be used as the component that displays side by
 * side with the segmentation tiers/lists.
 * 
 */
public class SegmentationListButtons extends JPanel implements Observer{
	private static final long serialVersionUID = -4463243099472702367L;
	
	private SignalPanel signalPanel;
	/**
	 * Maps each segmentation to its row, so duplicates can be detected and the row can be found
	 * again for removal.
	 */
	private Map<Segmentation,JPanel> buttonsPanel;

	public SegmentationListButtons(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
		buttonsPanel = new HashMap<Segmentation,JPanel>();
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Other notification arguments skip the row logic and only cause a repaint.
		if (arg instanceof Segmentation) {
			SegmentationList segmentationList = this.signalPanel.getSignal()
					.getSegmentationList();
			if (segmentationList != null) {
				Segmentation segmentation = (Segmentation) arg;
				switch (segmentation.getStatus()) {
				case ADDED:
					// A repeated ADDED notification returns here, before the resize and the
					// repaint.
					if(buttonsPanel.get(segmentation) != null)
						return;
					
					JPanel buttonPanelToAdd = new JPanel();
					buttonPanelToAdd.setLayout(new GridBagLayout());
					
					JLabel nameSegmentation = new JLabel(segmentation.getName());
					nameSegmentation.setToolTipText(segmentation.getName());
					GridBagConstraints c = new GridBagConstraints();
					c.fill = GridBagConstraints.HORIZONTAL;
					c.gridx = 0;
					c.gridy = 0;
					c.gridwidth = 1;
					c.gridheight = 1;
					// The label gets weight 0.2 and both buttons get 0, so any extra width goes to
					// the name column.
					c.weightx = 0.2;
					c.weighty = 1.0D;
					buttonPanelToAdd.add(nameSegmentation,c);
					
					Icon saveIcon = ResourceManager.getIcon("/images/save.png");
					Image img = ((ImageIcon)saveIcon).getImage();
					// The save icon is cast to ImageIcon and scaled to 16 by 16 pixels; the delete
					// icon is used at its own size.
					Image newSaveImage = img.getScaledInstance( 16, 16,  java.awt.Image.SCALE_SMOOTH );
					saveIcon = new ImageIcon( newSaveImage );
					JButton save = new JButton(saveIcon);
					save.setFocusable(false);
					save.setBorderPainted(false);
					save.setContentAreaFilled(false);
					save.setBorder(null);
					// Each row's listeners are bound to that row's segmentation and to this
					// SignalPanel.
					save.addActionListener(new SaveSegmentation(segmentation,signalPanel));
					c.fill = GridBagConstraints.HORIZONTAL;
					c.gridx = 1;
					c.gridy = 0;
					c.gridwidth = 1;
					c.gridheight = 1;
					c.weightx = 0.0D;
					buttonPanelToAdd.add(save,c);
					
					JButton delete = new JButton(ResourceManager.getIcon("/images/delete.png"));
					delete.setFocusable(false);
					delete.setBorderPainted(false);
					delete.setContentAreaFilled(false);
					delete.setBorder(null);
					delete.addActionListener(new CloseSegmentation(segmentationList,segmentation,this.signalPanel));
					c.fill = GridBagConstraints.HORIZONTAL;
					c.gridwidth = GridBagConstraints.REMAINDER;
					c.gridx = 2;
					c.gridy = 0;
					c.weightx = 0.0D;
					c.gridwidth = 1;
					c.gridheight = 1;
					buttonPanelToAdd.add(delete,c);
					
					this.add(buttonPanelToAdd);
					buttonsPanel.put(segmentation, buttonPanelToAdd);
					break;
				case DELETED:
					// The row is removed from the map first, then the returned panel is taken out
					// of this container.
					JPanel buttonPanelToDelete = buttonsPanel.remove(segmentation);
					this.remove(buttonPanelToDelete);
					break;
				default:
					break;
				}
				
				// The size follows the list count, so 4 segmentations give 150 by 120. Setting the
				// minimum, preferred and maximum sizes to the same value keeps the parent's layout
				// from stretching or shrinking the panel. Revalidating the SignalPanel makes the
				// parent lay out again.
				int width = 150;
				int height = segmentationList.getSegmentationCount() * 30;
				
				this.setMaximumSize(new Dimension(width, height));
				this.setMinimumSize(new Dimension(width, height));
				this.setPreferredSize(new Dimension(width, height));
				this.signalPanel.revalidate();
			}
		}
		
		this.repaint();
	}

	/**
	 * A fresh map forgets every row, and removeAll clears the components; the panel is then sized
	 * to width 300 and height 0.
	 */
	public void reset() {
		buttonsPanel = new HashMap<Segmentation,JPanel>();
		removeAll();

		int width = 300;
		this.setMaximumSize(new Dimension(width, 0));
		this.setMinimumSize(new Dimension(width, 0));
		this.setPreferredSize(new Dimension(width, 0));
		this.signalPanel.revalidate();
	}
}
