/*
 * Manages the signal panels of the edition session. A new panel joins both signalPanelList and the
 * signals context, and every change to the list or to a panel's hidden or focused state ends with
 * displayPanels. displayPanels lays out, in one GridBagLayout column, either the visible panels in
 * list order or only the focused panel. It then rebuilds the "Displayed list" menu from that same
 * state, and the menu items send user choices through action objects that call back into this
 * panel. buildMenu also adds a language menu that stores the chosen language in the signals
 * context.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.action.CloseSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.CloseSignalPanels;
import fr.dalnonex.parole.jsnoori.controller.action.EmptyAudioSignal;
import fr.dalnonex.parole.jsnoori.controller.action.FocusSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.HideSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.HideSignalPanels;
import fr.dalnonex.parole.jsnoori.controller.action.OpenAudioSignal;
import fr.dalnonex.parole.jsnoori.controller.action.RecordAudioSignal;
import fr.dalnonex.parole.jsnoori.controller.action.ShowSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.ShowSignalPanels;
import fr.dalnonex.parole.jsnoori.controller.action.UnfocusSignalPanel;
import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.util.MenuScroller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Built in order to handle signal panels in the edition session.
 * @see SessionPanel
 * @see SignalPanel
 */
public class EditionSessionPanel extends SessionPanel {

	private static final long     serialVersionUID  = -3520662357081332957L;
	
	/**
	 * Signal Panels container location management.
	 * @see GridBagConstraints
	 */
	private final GridBagConstraints c = new GridBagConstraints();
	
	/**
	 * Signal panels container.
	 */
	private JPanel 				  		 signalPanelsContainer;
	
	private JMenu 						 signalsMenu;
	private JMenu                        list;
	
	/**
	 * Array which stocks the signal panels loaded.
	 */
	private ArrayList<SignalPanel> 		 signalPanelList    = new ArrayList<SignalPanel>();
	
	private JMenuItem showAllMenuItem;
	
	private JMenuItem hideAllMenuItem;
	
	private JMenuItem closeAllMenuItem;
	
	/**
	 * Edition session panel building.
	 */
	public EditionSessionPanel(final JSnooriApplication jsnoori, final SignalsContext context) {
		super(jsnoori, context);
		// displayPanels uses signalPanelsContainer and the three All menu items, so it relies on
		// buildPanels and buildMenu having already run.
		displayPanels();
	}
	
	public void handleNewRecordSignalPanel(SignalPanel signalPanel) {
		handleNewSignalPanel(signalPanel);		
	}
	
	public void handleNewOpenSignalPanel(SignalPanel signalPanel) {
		handleNewSignalPanel(signalPanel);
	}
	
	public void handleNewEmptySignalPanel(SignalPanel signalPanel) {
		handleNewSignalPanel(signalPanel);
	}

	/**
	 * Handle the addition of a signal panel : add it to the
	 * signal panels container.
	 * @param signalPanel the signal panel to add.
	 */
	private void handleNewSignalPanel(SignalPanel signalPanel) {
		// The static hide call runs while the new panel is not yet in signalPanelList.
		HideSignalPanels.hide(this);
		AudioSignal audioSignal = signalPanel.getSignal();
		signalsContext.addSignal(audioSignal);
		signalPanelList.add(signalPanel);   
		// The panel is added here without constraints. displayPanels then removes it and re-adds
		// it with its row constraints.
		signalPanelsContainer.add(signalPanel);
	    displayPanels();
	}
	
	/**
	 * Swap signal panels of the layout.
	 * @param sp1 the first signal panel to swap.
	 * @param sp2 the second signal panel to swap.
	 */
	public void swapSignalPanels(SignalPanel sp1, SignalPanel sp2) {
		// Both panels must be in signalPanelList, since an index of -1 makes remove throw. Example
		// with [A, B, C] and swap(A, C): A and C exchange their hidden and focused flags, and the
		// list becomes [C, B, C] after the first replacement and [C, B, A] after the second.
		int sp1_idx = signalPanelList.indexOf(sp1);
		int sp2_idx = signalPanelList.indexOf(sp2);
		boolean hidden = sp2.isHidden();
		boolean focused = sp2.isFocused();
	    sp2.setHidden(sp1.isHidden());
		sp2.setFocused(sp1.isFocused());
		sp1.setHidden(hidden);
		sp1.setFocused(focused);
		signalPanelList.remove(sp1_idx);
		signalPanelList.add(sp1_idx, sp2);
		displayPanels();		
		signalPanelList.remove(sp2_idx);
		signalPanelList.add(sp2_idx, sp1);		
		displayPanels();
	}
	
	/**
	 * Closure of a signal panel : remove it from the
	 * signal panels container, and then reposition the
	 * remaining signal panels using {@link GridBagConstraints}.
	 * @param signalPanel the signal panel to close.
	 */
	public void closeSignalPanel(SignalPanel signalPanel) {
		// The panel is unfocused first because updateFocusedPanel only ever assigns
		// focusedSignalPanel and never resets it.
		unfocusSignalPanel(signalPanel);
		signalPanelsContainer.remove(signalPanel);
		signalPanelList.remove(signalPanel);
		signalsContext.removeSignal(signalPanel.getSignal());
		displayPanels();
	}
	
	
	/**
	 * Set a signalPanel's panel to be hidden.
	 */
	public void hideSignalPanel(SignalPanel signalPanel) {
		// displayPanels lays out the focused panel whatever its hidden flag, so the panel is
		// unfocused before it is hidden.
		unfocusSignalPanel(signalPanel);
		signalPanel.setHidden(true);   
		displayPanels();
	}
	
	/**
	 * Set the signalPanel to be displayed.
	 */
	public void showSignalPanel(SignalPanel signalPanel) {
		// Unfocuses the currently focused panel, which may be null. The shown panel then moves to
		// the end of the list so it takes the last row; [A, B, C] with A shown becomes [B, C, A].
		unfocusSignalPanel(focusedSignalPanel);
		signalPanel.setHidden(false);
		signalPanelList.remove(signalPanel);
		signalPanelList.add(signalPanel);
		displayPanels();
	}
	
	/**
	 * Reuses one constraints object, since GridBagLayout copies the constraints when a component
	 * is added. Every panel sits in column 1 at row idx, and weighty 1 on each row shares spare
	 * height equally.
	 */
	private GridBagConstraints getGridBagConstraints(int idx) {
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 1;
		c.gridy = idx;
		c.weightx = 5;
		c.weighty = 1;
		return c;
	}
	
	/**
	 * Takes the first focused panel in list order. When no panel is focused, the field keeps its
	 * previous value.
	 */
	private void updateFocusedPanel() {
		for(SignalPanel sp : signalPanelList) {
			if (sp.isFocused()) {
				focusedSignalPanel = sp;
				break;
			}
		}
	}
		
	protected void buildMenu() {
		
		super.buildMenu();

	    // Language menu
        final JMenu languageMenu = new JMenu("Language");
		
        // Set default language
        Language defaultLanguage = Language.getLanguage(JSnooriProperties.properties.getProperty(ResourcePath.DEFAULT_LANGUAGE_PROPERTY));
		// The stored default language only sets the initial icon and text of the menu header. It
		// is not passed to the signals context here.
		for (final Language language : Language.values()) {
			Icon icon = ResourceManager.getIcon(language.icon());
			// Assumes ResourceManager returns an ImageIcon, because its image is taken and scaled
			// to 20 by 20 pixels.
			Image img = ((ImageIcon)icon).getImage() ;  
			Image newImage = img.getScaledInstance(20, 20,  java.awt.Image.SCALE_SMOOTH) ;   
			icon = new ImageIcon(newImage);
			if (language == defaultLanguage) {
        		languageMenu.setIcon(icon);
				languageMenu.setText(language.text());
			}
		    languageMenu.setOpaque(true);
	        final JMenuItem languageMenuItem = new JMenuItem(language.text(), icon);
	        languageMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Copies the clicked item's icon and text to the menu header, then records the
					// language captured in this loop pass in the signals context.
					JMenuItem curItem = ((JMenuItem)e.getSource());
	        		languageMenu.setIcon(curItem.getIcon());
	        		languageMenu.setText(curItem.getText());
	        		signalsContext.setCurrentLanguage(language);
				}
	        });
	        
	        languageMenu.add(languageMenuItem);
		}
		    
		menuBar.add(languageMenu);

		/* Signal menu */
	    
		signalsMenu = new JMenu("Signals");
		signalsMenu.setOpaque(true);
		// "Empty" signal window building menu item.
		JMenuItem emptySignalView = new JMenuItem("Empty");
		emptySignalView.addActionListener(new EmptyAudioSignal(this));
		signalsMenu.add(emptySignalView);
		// "Open" signal window building menu item.
		JMenuItem openSignalView = new JMenuItem("Open");
		openSignalView.addActionListener(new OpenAudioSignal(this));
		signalsMenu.add(openSignalView);
		// "Record" signal window building menu item.
		JMenuItem recordSignalView = new JMenuItem("Record");
		recordSignalView.addActionListener(new RecordAudioSignal(this));
		signalsMenu.add(recordSignalView);
		signalsMenu.addSeparator();
		showAllMenuItem = new JMenuItem("Show All");
		showAllMenuItem.addActionListener(new ShowSignalPanels(this));
		signalsMenu.add(showAllMenuItem);
		hideAllMenuItem = new JMenuItem("Hide All");
		hideAllMenuItem.addActionListener(new HideSignalPanels(this));
		signalsMenu.add(hideAllMenuItem);
		closeAllMenuItem = new JMenuItem("Close All");
		closeAllMenuItem.addActionListener(new CloseSignalPanels(this));
		signalsMenu.add(closeAllMenuItem);
		signalsMenu.addSeparator();
		
		// This is only a placeholder: buildSignalMenu removes it and appends a fresh "Displayed
		// list" menu.
		list = new JMenu("List");
		signalsMenu.add(list);
		
		// Must come after the three All items are created, because buildSignalMenu enables or
		// disables them.
		buildSignalMenu();
		menuBar.add(signalsMenu);
	}
	
	/**
	 * Builds the list of the displayed signals
	 */
	private void buildSignalMenu() {
		// Replaces the previous list submenu on every displayPanels call, keeping it as the last
		// entry of signalsMenu.
		signalsMenu.remove(list);
		list = new JMenu("Displayed list");
		MenuScroller.setScrollerFor(list, 10, 200);
		// Items are ordered with the focused panel first, then visible panels, then hidden panels,
		// each group in list order. count tracks how many items were added.
		int count = 0;
		if (focusedSignalPanel != null) {
			list.add(buildSignalMenuItem(focusedSignalPanel));
			count++;
		}
		
		try {
			for (SignalPanel sp : signalPanelList) {
				if (!sp.isHidden() && !sp.isFocused()) {
					list.add(buildSignalMenuItem(sp));
					count++;
				}
			}
			for (SignalPanel sp : signalPanelList) {
				if (sp.isHidden() && !sp.isFocused()) {
					list.add(buildSignalMenuItem(sp));
					count++;
				}
			}
		}
		catch(NullPointerException e) {}
		// With no panels, a disabled placeholder is shown, and the Show, Hide and Close All items
		// and the list itself are disabled.
		if (count == 0) {
			JMenuItem empty = new JMenuItem("<-- Empty -->");
			empty.setEnabled(false);
			list.add(empty);
		}
		showAllMenuItem.setEnabled(count != 0);
		hideAllMenuItem.setEnabled(count != 0);
		closeAllMenuItem.setEnabled(count != 0);
		list.setEnabled(count != 0);
		signalsMenu.add(list);
	}
	
	/**
	 * Build a signal panel's associated menu item.
	 */
	private JMenu buildSignalMenuItem(SignalPanel signalPanel) {

		JMenu res = null;
		res = new JMenu(signalPanel.getSignal().getName());
		
		// A focused panel gets a bold title and a hidden, unfocused panel a gray one. A focused
		// panel offers Unfocus and Hide; any other panel offers Focus, plus Show or Hide depending
		// on its hidden state. Every panel gets Close.
		if (signalPanel.isFocused()) {
			res.setFont(new Font(res.getFont().getName(), Font.BOLD, res.getFont().getSize()));
			
		}
		else
			if (signalPanel.isHidden()) {
				res.setForeground(Color.GRAY);
			}
		if (signalPanel.isFocused()) {
			// focus menu item
			SignalPanelMenuItem item = new SignalPanelMenuItem("Unfocus", signalPanel);
			item.addActionListener(new UnfocusSignalPanel(item.getSignalPanel(), this)); 
			res.add(item);
			SignalPanelMenuItem item2 = new SignalPanelMenuItem("Hide", signalPanel);
			item2.addActionListener(new HideSignalPanel(item2.getSignalPanel(), this));
			res.add(item2);
		}
		else {
			SignalPanelMenuItem item = new SignalPanelMenuItem("Focus", signalPanel);
			item.addActionListener(new FocusSignalPanel(item.getSignalPanel(), this)); 
			res.add(item);
			if (signalPanel.isHidden()) {
				SignalPanelMenuItem item2 = new SignalPanelMenuItem("Show", signalPanel);
				item2.addActionListener(new ShowSignalPanel(item2.getSignalPanel(), this));
				res.add(item2);
			}
			else {
				SignalPanelMenuItem item2 = new SignalPanelMenuItem("Hide", signalPanel);
				item2.addActionListener(new HideSignalPanel(item2.getSignalPanel(), this));
				res.add(item2);
			}
		}
		JMenuItem item = new JMenuItem("Close");
		item.addActionListener(new CloseSignalPanel(signalPanel, this));
		res.add(item);
		
		return res;
	}
	
	 
	/**
	 * @return signalPanelList the current list of the opened signal panels.
	 */
	public SignalPanel[] getSignalPanelList() {
		// Returns an array copy, so close can iterate over it while closeSignalPanel removes the
		// same panels from the list.
		SignalPanel[] sigList = new SignalPanel[signalPanelList.size()];
		int i = 0;
		for (SignalPanel signalPanel : signalPanelList)
			sigList[i++] = signalPanel;
		return sigList;
	}
	
	/**
	 * Builds signal panels container.
	 */
	@Override
	protected void buildPanels() {
		        		
		// mainPanel holds the signal panels container in its centre, and the container's
		// GridBagLayout gets one row per displayed panel.
		this.mainPanel = new JPanel();
		this.mainPanel.setLayout(new BorderLayout());
		this.signalPanelsContainer = new JPanel();
		this.signalPanelsContainer.setLayout(new GridBagLayout());
		this.mainPanel.add(this.signalPanelsContainer, BorderLayout.CENTER);
		
	}

	/**
	 * Closes current session by successively closing every signal panel.
	 * @see JSnooriApplication#startNewSession(Session)
	 */
	public boolean close() {
		// Iterates over the array copy, since each closeSignalPanel call shrinks signalPanelList.
		// The method always returns true, so startNewSession is never refused here.
		for (SignalPanel signalPanel : getSignalPanelList()) {
			closeSignalPanel(signalPanel);
		}
		displayPanels();
		return true;
	}

	@Override
	public void displayPanels() {
		int i = 0;
		updateFocusedPanel();
		// With no focused panel, each panel's toolbar is updated and only the visible panels are
		// re-added, on consecutive rows, so hidden panels leave no gap: [A hidden, B, C] puts B in
		// row 0 and C in row 1. With a focused panel, every panel is removed and only the focused
		// one is added, in row 0.
		if (focusedSignalPanel == null) {
			for (SignalPanel sp : signalPanelList) {
				sp.getToolBar().update();
				signalPanelsContainer.remove(sp);
				if (!sp.isHidden())
					signalPanelsContainer.add(sp, getGridBagConstraints(i++));
			}
		}
		else {
			for (SignalPanel sp : signalPanelList) {
				signalPanelsContainer.remove(sp);
			}
			signalPanelsContainer.add(focusedSignalPanel, getGridBagConstraints(i++));			
		}
		// After the removals and additions, the layout is recomputed and the menu is rebuilt from
		// the same list and focus state.
		signalPanelsContainer.revalidate();
		signalPanelsContainer.repaint();
		buildSignalMenu();
		menuBar.repaint();
	}

	/**
	 * Returns the setting for the signal closure strategy
	 * @return the setting for the signal closure strategy
	 */
	public String getAudioCloseStrategy() {
		// Falls back to the audio warn strategy when the property is unset.
		return JSnooriProperties.properties.getProperty(ResourcePath.AUDIO_CLOSE_STRATEGY_PROPERTY, ResourcePath.AUDIO_CLOSE_WARN_STRATEGY);
	}

	/**
	 * Returns the setting for the segmentation closure strategy
	 * @return the setting for the segmentation closure strategy
	 */
	public String getSegmentationCloseStrategy() {
		// Also falls back to the audio warn strategy constant when the segmentation property is
		// unset.
		return JSnooriProperties.properties.getProperty(ResourcePath.SEG_CLOSE_STRATEGY_PROPERTY, ResourcePath.AUDIO_CLOSE_WARN_STRATEGY);
	}

}
