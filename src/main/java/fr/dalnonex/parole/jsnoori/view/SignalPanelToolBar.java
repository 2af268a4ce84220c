/*
 * Builds the header strip of one signal panel: a menu bar on top, a button tool bar in the middle
 * and, while pitch/time editing is shown, a second tool bar at the bottom, all placed in a
 * BorderLayout. The two constructors choose the mode. With a session panel, menus and buttons get
 * session-aware actions and a Window menu; in edit sessions they also get a Swap menu and hide and
 * close buttons. Without one, the panel stands alone and the File menu gains an Exit item. A
 * single PitchTimeScaleEditionAction, built around this object's PitchTimeScaleEdition, is shared
 * by the Pitch/Time menu item, the edit button and every control of the bottom tool bar, each of
 * which sets its own action command. After construction, owners call update to rebuild the swap
 * list, showPitchTimeEditionPanel to show or hide the bottom bar, setFocus to flip the focus label
 * and icon, and validateExerciceUpdate and resetUpdate to lock and unlock editing items.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.action.CloseSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.CopySelection;
import fr.dalnonex.parole.jsnoori.controller.action.CutSelection;
import fr.dalnonex.parole.jsnoori.controller.action.FocusSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.HideSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.NewRecordSignal;
import fr.dalnonex.parole.jsnoori.controller.action.OpenAutoAllSegmentations;
import fr.dalnonex.parole.jsnoori.controller.action.OpenAutoPhoneSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.OpenAutoSyllableSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.OpenAutoWordSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.OpenFileSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.OpenNewSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.PasteSelection;
import fr.dalnonex.parole.jsnoori.controller.action.PitchTimeScaleEditionAction;
import fr.dalnonex.parole.jsnoori.controller.action.PlayAction;
import fr.dalnonex.parole.jsnoori.controller.action.ReopenAudioSignal;
import fr.dalnonex.parole.jsnoori.controller.action.ResetAudioSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.SaveAudioSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.SaveAudioSignalSelection;
import fr.dalnonex.parole.jsnoori.controller.action.SegmentBurst;
import fr.dalnonex.parole.jsnoori.controller.action.SpectrumSlice;
import fr.dalnonex.parole.jsnoori.controller.action.SwapSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.UnzoomSignal;
import fr.dalnonex.parole.jsnoori.controller.action.ZoomSignal;
import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.util.session.Session;
import fr.dalnonex.parole.jsnoori.view.util.MenuScroller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Class SignalPanelToolBar.
 * 
 * A SignalPanelToolBar builds a tool bar and a menu bar of a signal panel.
 */
public class SignalPanelToolBar extends JPanel {

  private static final long serialVersionUID = -4049422280555152579L;
  
  /** The init width. */
  private static final int INIT_WIDTH = 1050 - Constants.INITIAL_SLIDER_WIDTH;
  
  /** The signals context. */
  private SignalsContext signalsContext;
  
  /** The session panel. */
  private SessionPanel sessionPanel;
  
  /** The signal panel. */
  private SignalPanel signalPanel;
  
  /** The psm edition. */
  private PitchTimeScaleEdition psmEdition;
  
  /** The pitch time scale action. */
  private PitchTimeScaleEditionAction pitchTimeScaleAction;
  
  /** The menu bar. */
  private JMenuBar menuBar;
  
  /** The swap menu. */
  private JMenu swapMenu;
  
  /** The focus menu item. */
  private JMenuItem focus;
  
  /** The pitch time edition tollbar. */
  private JToolBar pitchTimeEditionTollbar;
  
  /** The standard tool bar. */
  private JToolBar standardToolBar;
  
  /** The name label. */
  private JLabel nameLabel;
  
  /** The focus button. */
  private JButton focusButton;
  
  /** The Energy menu item. */
  private JCheckBoxMenuItem energyItem;

  /** The Yin pitch menu item. */
  private JCheckBoxMenuItem yinPitchItem;
  
  /** The record button. */
  private JButton recordButton;
  
  /** The play button. */
  private JButton playButton;
  
  /** The zoom in button. */
  private JButton zoomInButton;
  
  /** The zoom out button. */
  private JButton zoomOutButton;
  
  /** The edit button. */
  private JButton editButton;
  
  /** The audio menu. */
  private JMenu audioMenu;
  
  /** The empty menu item. */
  private JMenuItem empty;
  
  /** The open menu item. */
  private JMenuItem open;
  
  /** The record menu item. */
  private JMenuItem record;
  
  /** The save menu item. */
  private JMenuItem save;
  
  /** The save selection menu item. */
  private JMenuItem saveSelection;
  
  /** The edit menu item. */
  private JMenu editMenu;
  
  /** The cut menu item. */
  private JMenuItem cut;
  
  /** The copy menu item. */
  private JMenuItem copy;
  
  /** The paste menu item. */
  private JMenuItem paste;
  
  /** The pitch time menu item. */
  private JMenuItem pitchTime;
  
  /** The segmentation menu item. */
  private JMenu segmentationMenu;
  
  /** The new menu item. */
  private JMenuItem newItem;
  
  /** The open menu item. */
  private JMenuItem openItem;
  
  /** The auto menu item. */
  private JMenu autoMenuItem;
  
  /**
   * Instantiates a new signal panel tool bar.
   *
   * @param signalsContext the signals context
   * @param sessionPanel the session panel
   * @param signalPanel the signal panel
   */
  public SignalPanelToolBar(SignalsContext signalsContext, SessionPanel sessionPanel, SignalPanel signalPanel) {
    // signalsContext and sessionPanel are set first because buildMenuBar reads the current session
    // from signalsContext and every build method branches on whether sessionPanel is null.
    this.signalsContext = signalsContext;
    this.sessionPanel = sessionPanel;
    this.signalPanel = signalPanel;
    // The edition object is created and stored in psmEdition inside the argument list, so both
    // fields refer to the same instance; this must happen before any build method runs, because
    // buildEditMenu, buildStandardToolBar and buildPitchTimeToolBar all attach
    // pitchTimeScaleAction as a listener.
    this.pitchTimeScaleAction = new PitchTimeScaleEditionAction(signalPanel,  this.psmEdition = new PitchTimeScaleEdition(signalPanel));
    this.buildMenuBar();
    this.buildStandardToolBar();
    this.buildPitchTimeToolBar();
    // The menu bar goes NORTH and the standard tool bar CENTER; SOUTH is left free for the
    // pitch/time bar that showPitchTimeEditionPanel adds and removes.
    this.setLayout(new BorderLayout());
    this.add(this.menuBar, BorderLayout.NORTH);
    this.add(this.standardToolBar, BorderLayout.CENTER);
    // Editing starts off; this only reaches psmEdition and does not attach the pitch/time tool
    // bar, which stays detached until showPitchTimeEditionPanel(true).
    this.setEditing(false);
  }
  
  /**
   * Instantiates a new signal panel tool bar. In the case where the signalPanel is used in standalone mode
   *
   * @param signalPanel the signal panel
   */
  public SignalPanelToolBar(SignalPanel signalPanel) {
    // Standalone mode: signalsContext and sessionPanel stay null, so buildMenuBar skips the Window
    // and Swap menus and buildAudioMenu takes its standalone branch with an Exit item.
    this.signalPanel = signalPanel;
    this.pitchTimeScaleAction = new PitchTimeScaleEditionAction(signalPanel,  this.psmEdition = new PitchTimeScaleEdition(signalPanel));
    this.buildMenuBar();
    // The reduced tool bar reads the signal name at once, so signalPanel must already hold a
    // signal and getSignal() must not return null.
    this.buildStandardToolBar2();
    this.buildPitchTimeToolBar();
    this.setLayout(new BorderLayout());
    this.add(this.menuBar, BorderLayout.NORTH);
    this.add(this.standardToolBar, BorderLayout.CENTER);
    this.setEditing(false);
  }
  
  /**
   * Gets the name label.
   *
   * @return the name label
   */
  public String getNameLabel() {
    // Reads the label text back, so it reflects the last setNameLabel call or the text chosen when
    // the tool bar was built.
    return this.nameLabel.getText();
  }
  
  /**
   * Sets the name label.
   *
   * @param name the new name label
   */
  public void setNameLabel(String name) {
    this.nameLabel.setText(name);
  }
  
  /**
   * Sets the focus.
   *
   * @param focused the new focus
   */
  public void setFocus(boolean focused) {
    // The Window menu item text and the focus button icon change together; the focus field is
    // assigned only in buildWindowMenu, which runs only when a session panel is present, so this
    // method expects the session-panel constructor.
    Icon focusIcon;
    if(focused) {
      focus.setText("Unfocus");
      focusIcon = ResourceManager.getIcon("/images/unfocus.png");
    }
    else {
      focus.setText("Focus");
      focusIcon = ResourceManager.getIcon("/images/focus.png");
    }
    // The cast requires ResourceManager to return an ImageIcon; the image is then rescaled
    // smoothly to the 20 by 20 pixel size used for every tool bar button.
    Image focusImg = ((ImageIcon)focusIcon).getImage();
    Icon newFocusIcon = new ImageIcon(focusImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    focusButton.setIcon(newFocusIcon);
  }  
  
  /**
   * Gets the psm edition.
   *
   * @return the psm edition
   */
  public PitchTimeScaleEdition getPsmEdition() {
    return psmEdition;
  }

  /**
   * Sets the psm edition.
   *
   * @param psmEdition the new psm edition
   */
  public void setPsmEdition(PitchTimeScaleEdition psmEdition) {
    // Only this field changes; pitchTimeScaleAction was constructed with the earlier instance and
    // is not given the new one, while setEditing afterwards talks to the new one.
    this.psmEdition = psmEdition;
  }

  /**
   * Sets the editing.
   *
   * @param editing the new editing
   */
  public void setEditing(boolean editing){
    // Forwards the flag to psmEdition only; showing or hiding the bottom tool bar is a separate
    // call to showPitchTimeEditionPanel.
    psmEdition.setEditing(editing);
  }

  /**
   * Show pitch time edition tool bar.
   *
   * @param editing the editing
   */
  public void showPitchTimeEditionPanel(boolean editing){
    // BorderLayout keeps one component per region and Container.add first detaches a component
    // from its current parent, so calling this with true twice leaves a single bar in SOUTH;
    // removing a bar that is not attached does nothing. Neither branch revalidates the layout,
    // which update does.
    if (editing) {
      this.add(this.pitchTimeEditionTollbar, BorderLayout.SOUTH);  
    }
    else {
      this.remove(pitchTimeEditionTollbar);
    }
  }

  /**
   * Update.
   */
  public void update() {
    // Only session-backed tool bars have menus that depend on other panels, so standalone ones
    // skip straight to revalidating and repainting themselves.
    if (this.sessionPanel!=null) {
      if (this.sessionPanel instanceof EditionSessionPanel) {
        // The old swap menu is removed and a fresh one appended; since buildMenuBar adds it last,
        // it stays the rightmost menu. buildSwapMenu reassigns swapMenu, so the next update
        // removes the menu built here.
        this.menuBar.remove(this.swapMenu);
        this.menuBar.add(this.buildSwapMenu());
      }
      this.menuBar.revalidate();
      this.menuBar.repaint();
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * Locks recording, editing, file loading and segmentation for an offline learning session,
   * leaving Save, Save selection, Play, zoom and the speech analysis, energy and pitch menus
   * usable. Other session types and standalone mode are left unchanged. resetUpdate must enable
   * exactly the same items to undo this.
   */
  public void validateExerciceUpdate() {
    //disable edition and signal operation items
    if (this.sessionPanel!=null && this.sessionPanel instanceof OfflineLearningSessionPanel) {
      this.recordButton.setEnabled(false);
      this.editButton.setEnabled(false);
      this.empty.setEnabled(false);
      this.open.setEnabled(false);
      this.record.setEnabled(false);
      this.cut.setEnabled(false);
      this.copy.setEnabled(false);
      this.paste.setEnabled(false);
      this.pitchTime.setEnabled(false);
      this.segmentationMenu.setEnabled(false);
      this.newItem.setEnabled(false);
      this.openItem.setEnabled(false);
      this.autoMenuItem.setEnabled(false);
      //TODO: signal panel plugins ?
    }
  }

  /**
   * Mirror of validateExerciceUpdate with the same condition and item list; any item added to one
   * list has to be added to the other, or it stays disabled after a reset.
   */
  public void resetUpdate() {
    //re-enable edition and signal operation items
    if (this.sessionPanel!=null && this.sessionPanel instanceof OfflineLearningSessionPanel) {
      this.recordButton.setEnabled(true);
      this.editButton.setEnabled(true);
      this.empty.setEnabled(true);
      this.open.setEnabled(true);
      this.record.setEnabled(true);
      this.cut.setEnabled(true);
      this.copy.setEnabled(true);
      this.paste.setEnabled(true);
      this.pitchTime.setEnabled(true);
      this.segmentationMenu.setEnabled(true);
      this.newItem.setEnabled(true);
      this.openItem.setEnabled(true);
      this.autoMenuItem.setEnabled(true);
      //TODO: signal panel plugins ?
    }
  }

  /**
   * Builds the menu bar.
   */
  private void buildMenuBar() {
    // Menus appear in this order: File, Edit, Segmentations, Speech analysis, Energy, Pitch, then
    // Window and Swap with only in session mode.
    this.menuBar = new JMenuBar();
    this.menuBar.add(this.buildAudioMenu());
    this.menuBar.add(this.buildEditMenu());
    this.menuBar.add(this.buildSegMenu());
    this.menuBar.add(this.buildSpectrumMenu());
    this.menuBar.add(this.buildEnergyMenu());
    this.menuBar.add(this.buildYinPitchMenu());
    if(this.sessionPanel != null) {
      this.menuBar.add(this.buildWindowMenu());
      Session session = this.signalsContext.getCurrentsession();
      // The Swap menu is added only when the current session is the edit session; update later
      // rebuilds it whenever the session panel is an EditionSessionPanel.
      if(session == Session.EDIT) {
        this.menuBar.add(this.buildSwapMenu());
      }
    }
  }

  /**
   * Builds the audio menu item.
   *
   * @return the jMenu
   */
  private JMenu buildAudioMenu() {
    this.audioMenu = new JMenu("File");
    this.empty = new JMenuItem("Empty");
    this.open = new JMenuItem("Open");
    this.record = new JMenuItem("Record");
    this.save = new JMenuItem("Save as");
    this.saveSelection = new JMenuItem("Save selection as");
    // Both branches build the same five items in the same order; they differ only in the action
    // constructors, which receive the session panel only here, and in the Exit item of the
    // standalone branch.
    if(this.sessionPanel != null) {
      this.empty.addActionListener(new ResetAudioSignalPanel(this.signalPanel, this.sessionPanel));
      this.open.addActionListener(new ReopenAudioSignal(this.signalPanel, this.sessionPanel));
      this.record.addActionListener(new NewRecordSignal(this.signalPanel, this.sessionPanel));
      this.save.addActionListener(new SaveAudioSignalPanel(this.signalPanel, this.sessionPanel));
      this.saveSelection.addActionListener(new SaveAudioSignalSelection(this.signalPanel, this.sessionPanel));
      this.audioMenu.add(this.empty);
      this.audioMenu.add(this.open);
      this.audioMenu.add(this.record);
      this.audioMenu.add(new JSeparator());
      this.audioMenu.add(this.save);
      this.audioMenu.add(this.saveSelection);
      audioMenu.setOpaque(true);
    }
    else {
      this.empty.addActionListener(new ResetAudioSignalPanel(this.signalPanel));
      this.open.addActionListener(new ReopenAudioSignal(this.signalPanel));
      this.record.addActionListener(new NewRecordSignal(this.signalPanel));
      this.save.addActionListener(new SaveAudioSignalPanel(this.signalPanel));
      this.saveSelection.addActionListener(new SaveAudioSignalSelection(this.signalPanel));
      this.audioMenu.add(this.empty);
      this.audioMenu.add(this.open);
      this.audioMenu.add(this.record);
      this.audioMenu.add(new JSeparator());
      this.audioMenu.add(this.save);
      this.audioMenu.add(this.saveSelection);
      audioMenu.setOpaque(true);
      // Exit ends the whole JVM through System.exit(0), so it is offered only when no session
      // panel hosts this signal panel.
      JMenuItem exit = new JMenuItem("Exit");
      exit.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent arg0) {
          System.exit(0);
        }
      });
      this.audioMenu.add(exit);
    }
    return this.audioMenu;
  }

  /**
   * Play, Zoom and Pitch/Time listeners are attached in both modes. Pitch/Time shares
   * pitchTimeScaleAction with the toolbar edit button.
   */
  private JMenu buildEditMenu() {
    this.editMenu = new JMenu("Edit");
    this.cut = new JMenuItem("Cut");
    this.copy = new JMenuItem("Copy");
    this.paste = new JMenuItem("Paste");
    JMenuItem play = new JMenuItem("Play");
    JMenuItem zoomin = new JMenuItem("Zoom in");
    JMenuItem zoomout = new JMenuItem("Zoom out");
    this.pitchTime = new JMenuItem("Pitch/Time ");
    // Cut, Copy and Paste are created in both modes, so the enable calls in validateExerciceUpdate
    // and resetUpdate find non-null fields, but they are wired and shown only with a session
    // panel.
    if(this.sessionPanel != null) {
      this.cut.addActionListener(new CutSelection(this.sessionPanel, this.signalPanel));
      this.copy.addActionListener(new CopySelection(this.sessionPanel, this.signalPanel));
      this.paste.addActionListener(new PasteSelection(this.sessionPanel, this.signalPanel));
      this.editMenu.add(new JSeparator());
      this.editMenu.add(this.cut);
      this.editMenu.add(this.copy);
      this.editMenu.add(this.paste);
      this.editMenu.add(new JSeparator());
    }
    play.addActionListener(new PlayAction(this.signalPanel));
    zoomin.addActionListener(new ZoomSignal(this.signalPanel));
    zoomout.addActionListener(new UnzoomSignal(this.signalPanel));    
    this.pitchTime.addActionListener(this.pitchTimeScaleAction);
    // Same command string as the tool bar edit button, so the shared action receives an identical
    // event from either source; the pitch/time tool bar sends pitch, time, commit and cancel
    // instead.
    this.pitchTime.setActionCommand("edit");
    this.editMenu.add(play);
    this.editMenu.add(new JSeparator());
    this.editMenu.add(zoomin);
    this.editMenu.add(zoomout);
    this.editMenu.add(new JSeparator());
    this.editMenu.add(this.pitchTime);
    this.editMenu.setOpaque(true);
    return this.editMenu;
  }

  private JMenu buildSpectrumMenu() {
    JMenu spectrumMenu = new JMenu("Speech analysis");
    // This local newItem shadows the segmentation field of the same name; the field keeps the item
    // built in buildSegMenu.
    JMenuItem newItem = new JMenuItem("Spectral slice");
    spectrumMenu.add(newItem);
    // sessionPanel is passed as it stands, so in standalone mode these two actions receive null.
    newItem.addActionListener(new SpectrumSlice(signalPanel, sessionPanel));
    JMenuItem burstItem = new JMenuItem("Burst segmentation");
    spectrumMenu.add(burstItem);
    burstItem.addActionListener(new SegmentBurst(signalPanel, sessionPanel));
    spectrumMenu.setOpaque(true);
    return spectrumMenu;
  }

  /**
   * Reports the check box state only; nothing in this class reacts when it toggles, so callers
   * read it when they need it.
   */
  public boolean isEnergyDisplayed()
  {
    return this.energyItem.isSelected();
  }

  private JMenu buildEnergyMenu()
  {
    JMenu energyMenu = new JMenu("Energy");
    JMenuItem energySettingItem = new JMenuItem("Energy settings");
    energyMenu.add(energySettingItem);
    energyItem = new JCheckBoxMenuItem("Display energy");
    // Energy display starts unselected, so isEnergyDisplayed returns false until the user ticks
    // the box.
    energyItem.setSelected(false);
    energyMenu.add(energyItem);
    energyMenu.setOpaque(true);
    return energyMenu;
    }

  public boolean isYinPitchDisplayed()
  {
    return this.yinPitchItem.isSelected();
  }

  private JMenu buildYinPitchMenu()
  {
    JMenu yinPitchMenu = new JMenu("Pitch");
    JMenuItem pitchSettingItem = new JMenuItem("Yin PitCH");
    yinPitchMenu.add(pitchSettingItem);
    yinPitchItem = new JCheckBoxMenuItem("Display Pitch");
    // Pitch display also starts unselected, so isYinPitchDisplayed returns false until the user
    // ticks the box.
    yinPitchItem.setSelected(false);
    yinPitchMenu.add(yinPitchItem);
    yinPitchMenu.setOpaque(true);
    return yinPitchMenu;
  }
  /**
   * Builds the seg menu.
   *
   * @return the jMenu
   */
  private JMenu buildSegMenu() {
    // The Segmentations menu holds New, Open and an Auto submenu, with All above a separator and
    // the three single levels below it.
    this.segmentationMenu = new JMenu("Segmentations");
    this.newItem =  new JMenuItem("New");
    this.openItem = new JMenuItem("Open");
    this.autoMenuItem = new JMenu("Auto");
	  JMenuItem alllvlItem = new JMenuItem("All");
    JMenuItem phlvlItem = new JMenuItem("Phone");
	  JMenuItem syllvlItem = new JMenuItem("Syllable");
	  JMenuItem wdlvlItem = new JMenuItem("Word");
    this.segmentationMenu.add(this.newItem);
    this.segmentationMenu.add(this.openItem);
    this.segmentationMenu.add(this.autoMenuItem);
    this.autoMenuItem.add(alllvlItem);
    this.autoMenuItem.addSeparator();
    this.autoMenuItem.add(phlvlItem);
	  this.autoMenuItem.add(syllvlItem);
    this.autoMenuItem.add(wdlvlItem);
    // Segmentation actions take only the signal panel, so they are wired the same way in both
    // modes.
    this.openItem.addActionListener(new OpenFileSegmentation(this.signalPanel));
    this.newItem.addActionListener(new OpenNewSegmentation(this.signalPanel));
    phlvlItem.addActionListener(new OpenAutoPhoneSegmentation(this.signalPanel));
	  syllvlItem.addActionListener(new OpenAutoSyllableSegmentation(this.signalPanel));
	  wdlvlItem.addActionListener(new OpenAutoWordSegmentation(this.signalPanel));
    alllvlItem.addActionListener(new OpenAutoAllSegmentations(this.signalPanel));
	  this.segmentationMenu.setOpaque(true);
    return this.segmentationMenu;
  }

  /**
   * Builds the window menu.
   *
   * @return the jMenu
   */
  private JMenu buildWindowMenu() {
    // Called only when a session panel exists. Focus works with any session panel; Hide and Close
    // need an EditionSessionPanel, so for other session types they are created but neither wired
    // nor shown.
    JMenu windowMenu = new JMenu("Window");
    // Kept as a field because setFocus later switches this item's text between Focus and Unfocus.
    this.focus = new JMenuItem("Focus");
    JMenuItem hide = new JMenuItem("Hide");
    JMenuItem close = new JMenuItem("Close");
    this.focus.addActionListener(new FocusSignalPanel(this.signalPanel, this.sessionPanel));
    if(this.sessionPanel instanceof EditionSessionPanel) {
      hide.addActionListener(new HideSignalPanel(this.signalPanel, (EditionSessionPanel) this.sessionPanel));
      close.addActionListener(new CloseSignalPanel(this.signalPanel, (EditionSessionPanel) this.sessionPanel));
    }
    windowMenu.add(this.focus);
    if(this.sessionPanel instanceof EditionSessionPanel) {
      windowMenu.add(hide);
      windowMenu.add(close);
    }
    windowMenu.setOpaque(true);
    return windowMenu;    
    
  }
  
  /**
   * Builds the swap menu, the items correspond to signal panel showed in the same
   * session panel.
   *
   * @return the jMenu
   */
  private JMenu buildSwapMenu() {
    this.swapMenu = new JMenu("Swap with");
    // The scroller is installed on the fresh menu before any items are added.
    MenuScroller.setScrollerFor(this.swapMenu, 5, 200); 
    int count = 0;
    // The cast requires sessionPanel to be an EditionSessionPanel; update checks this with
    // instanceof and buildMenuBar calls this only in the edit session.
    for(SignalPanel sigPanel : ((EditionSessionPanel) sessionPanel).getSignalPanelList()) {
      // Identity comparison excludes only this panel itself; with three panels in the list, this
      // one included, the menu gets two items, each swapping this panel with the one it names.
      if(sigPanel != this.signalPanel) {
        SignalPanelMenuItem item = new SignalPanelMenuItem(sigPanel.getSignal().getName(), sigPanel);
        item.addActionListener(new SwapSignalPanel(this.signalPanel, sigPanel, (EditionSessionPanel)this.sessionPanel));
        this.swapMenu.add(item);
        count++;
      }
    }
    // With no other panel, a disabled None entry keeps the submenu from opening empty.
    if(count == 0) {
      JMenuItem none = new JMenuItem("None");
      none.setEnabled(false);
      swapMenu.add(none);
    }
    this.swapMenu.setOpaque(true);
    return this.swapMenu;
  }

  /**
   * Builds the standard tool bar.
   */
  private void buildStandardToolBar() {
    this.standardToolBar = new JToolBar();
    // The preferred width is INIT_WIDTH, 1050 minus the slider width constant; if that constant
    // were 50, the bar would prefer 1000 pixels, at the tool bar height constant.
    this.standardToolBar.setPreferredSize(new Dimension(INIT_WIDTH, Constants.TOOL_BAR_HEIGHT));
    // Each button below follows the same steps: load the icon, cast it to ImageIcon, scale it
    // smoothly to 20 by 20 pixels, then attach an action and a tool tip.
    Icon recordIcon = ResourceManager.getIcon("/images/record.png");
    Image recordImg = ((ImageIcon)recordIcon).getImage();
    Icon newRecordIcon = new ImageIcon(recordImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.recordButton = new JButton(newRecordIcon);
    this.recordButton.addActionListener(new NewRecordSignal(this.signalPanel, this.sessionPanel));
    this.recordButton.setToolTipText("Record");
    this.standardToolBar.add(this.recordButton);
    
    Icon playIcon = ResourceManager.getIcon("/images/play.png");
    Image playImg = ((ImageIcon)playIcon).getImage();
    Icon newPlayIcon = new ImageIcon(playImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.playButton = new JButton(newPlayIcon);
    this.playButton.addActionListener(new PlayAction(this.signalPanel));
    this.playButton.setToolTipText("Play");
    this.standardToolBar.add(this.playButton);
    
    Icon zoomInIcon = ResourceManager.getIcon("/images/zoom-in.png");
    Image zoomInImg = ((ImageIcon)zoomInIcon).getImage();
    Icon newZoomInIcon = new ImageIcon(zoomInImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.zoomInButton = new JButton(newZoomInIcon);
    this.zoomInButton.addActionListener(new ZoomSignal(this.signalPanel));
    this.zoomInButton.setToolTipText("Zoom In");
    this.standardToolBar.add(this.zoomInButton);
    
    Icon zoomOutIcon = ResourceManager.getIcon("/images/zoom-out.png");
    Image zoomOutImg = ((ImageIcon)zoomOutIcon).getImage();
    Icon newZoomOutIcon = new ImageIcon(zoomOutImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.zoomOutButton = new JButton(newZoomOutIcon);
    this.zoomOutButton.addActionListener(new UnzoomSignal(this.signalPanel));
    this.zoomOutButton.setToolTipText("Zoom Out");
    this.standardToolBar.add(this.zoomOutButton); 
    
    Icon editIcon = ResourceManager.getIcon("/images/edit.png");
    Image editImg = ((ImageIcon)editIcon).getImage();
    Icon newEditIcon = new ImageIcon(editImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.editButton = new JButton(newEditIcon);
    // The edit button shares pitchTimeScaleAction and the edit command with the Pitch/Time menu
    // item, so both paths reach the same action.
    this.editButton.addActionListener(this.pitchTimeScaleAction);
    this.editButton.setActionCommand("edit");
    this.editButton.setToolTipText("Pitch/Time scale edition");
    this.standardToolBar.add(this.editButton);
   
    // Glue on both sides of the name label centers it between the left-hand buttons and the
    // right-hand ones.
    this.standardToolBar.add(Box.createHorizontalGlue());

    // Placeholder text stays until the owner calls setNameLabel.
    this.nameLabel = new JLabel("<<Not named>>");
    this.standardToolBar.add(this.nameLabel);   
    
    this.standardToolBar.add(Box.createHorizontalGlue());
    
    // Hide and Close buttons appear only for edition sessions, matching the Window menu; Focus
    // sits between them and is present for any session panel.
    if(this.sessionPanel instanceof EditionSessionPanel) {
      Icon hideIcon = ResourceManager.getIcon("/images/hide.png");
      Image hideImg = ((ImageIcon)hideIcon).getImage();
      Icon newHideIcon = new ImageIcon(hideImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
      JButton hideButton = new JButton(newHideIcon);
      hideButton.addActionListener(new HideSignalPanel(this.signalPanel, (EditionSessionPanel)this.sessionPanel)); 
      hideButton.setToolTipText("Hide");
      this.standardToolBar.add(hideButton);
    }
    
    Icon focusIcon = ResourceManager.getIcon("/images/focus.png");
    Image focusImg = ((ImageIcon)focusIcon).getImage();
    Icon newFocusIcon = new ImageIcon(focusImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.focusButton = new JButton(newFocusIcon);
    this.focusButton.addActionListener(new FocusSignalPanel(this.signalPanel, this.sessionPanel));
    this.focusButton.setToolTipText("Focus/Unfocus");
    this.standardToolBar.add(this.focusButton);   
    
    if(this.sessionPanel instanceof EditionSessionPanel) {
      Icon closeIcon = ResourceManager.getIcon("/images/close.png");
      Image img = ((ImageIcon)closeIcon).getImage();
      Icon newCloseIcon = new ImageIcon(img.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
      JButton closeButton = new JButton(newCloseIcon);
      closeButton.addActionListener(new CloseSignalPanel(this.signalPanel, (EditionSessionPanel)this.sessionPanel)); 
      closeButton.setToolTipText("Close");
      this.standardToolBar.add(closeButton);
    }
  }
  
  /**
   * Builds the standard tool bar without hide, close and focus buttons. This tool bar is used
   * when the signal panel has no session panel.
   */
  private void buildStandardToolBar2() {
    // Same left-hand buttons as buildStandardToolBar, but with no hide, focus or close buttons, so
    // focusButton stays null in this mode.
    this.standardToolBar = new JToolBar();
    this.standardToolBar.setPreferredSize(new Dimension(INIT_WIDTH, Constants.TOOL_BAR_HEIGHT));
    Icon recordIcon = ResourceManager.getIcon("/images/record.png");
    Image recordImg = ((ImageIcon)recordIcon).getImage();
    Icon newRecordIcon = new ImageIcon(recordImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.recordButton = new JButton(newRecordIcon);
    // sessionPanel is still null at this point, so the record action is given null for it.
    this.recordButton.addActionListener(new NewRecordSignal(this.signalPanel, this.sessionPanel));
    this.recordButton.setToolTipText("Record");
    this.standardToolBar.add(this.recordButton);
    
    Icon playIcon = ResourceManager.getIcon("/images/play.png");
    Image playImg = ((ImageIcon)playIcon).getImage();
    Icon newPlayIcon = new ImageIcon(playImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.playButton = new JButton(newPlayIcon);
    this.playButton.addActionListener(new PlayAction(this.signalPanel));
    this.playButton.setToolTipText("Play");
    this.standardToolBar.add(this.playButton);
    
    Icon zoomInIcon = ResourceManager.getIcon("/images/zoom-in.png");
    Image zoomInImg = ((ImageIcon)zoomInIcon).getImage();
    Icon newZoomInIcon = new ImageIcon(zoomInImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.zoomInButton = new JButton(newZoomInIcon);
    this.zoomInButton.addActionListener(new ZoomSignal(this.signalPanel));
    this.zoomInButton.setToolTipText("Zoom In");
    this.standardToolBar.add(this.zoomInButton);
    
    Icon zoomOutIcon = ResourceManager.getIcon("/images/zoom-out.png");
    Image zoomOutImg = ((ImageIcon)zoomOutIcon).getImage();
    Icon newZoomOutIcon = new ImageIcon(zoomOutImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.zoomOutButton = new JButton(newZoomOutIcon);
    this.zoomOutButton.addActionListener(new UnzoomSignal(this.signalPanel));
    this.zoomOutButton.setToolTipText("Zoom Out");
    this.standardToolBar.add(this.zoomOutButton); 
    
    Icon editIcon = ResourceManager.getIcon("/images/edit.png");
    Image editImg = ((ImageIcon)editIcon).getImage();
    Icon newEditIcon = new ImageIcon(editImg.getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    this.editButton = new JButton(newEditIcon);
    this.editButton.addActionListener(this.pitchTimeScaleAction);
    this.editButton.setActionCommand("edit");
    this.editButton.setToolTipText("Pitch/Time scale edition");
    this.standardToolBar.add(this.editButton);
    
    this.standardToolBar.add(Box.createHorizontalGlue());

    // An empty signal name falls back to the placeholder; a null name is not equal to the empty
    // string, so it takes the first branch and gives a label with no text.
    if(!"".equals(signalPanel.getSignal().getName())) {
      this.nameLabel = new JLabel(signalPanel.getSignal().getName());
    }
    else{
      this.nameLabel = new JLabel("<<Not named>>");
    }    
    this.standardToolBar.add(this.nameLabel);  
    
    // Trailing glue keeps the name centered, since nothing follows it on this bar.
    this.standardToolBar.add(Box.createHorizontalGlue());   
  }  
  
  
  
  /**
   * Builds the pitch time tool bar.
   * This tool bar is used to perform psm modifications.
   */
  private void buildPitchTimeToolBar() {
    // Built in both modes but not added to the panel here; showPitchTimeEditionPanel attaches and
    // detaches it.
    this.pitchTimeEditionTollbar = new JToolBar();
    this.pitchTimeEditionTollbar.setPreferredSize(new Dimension(INIT_WIDTH, Constants.TOOL_BAR_HEIGHT));
    this.pitchTimeEditionTollbar.add(Box.createHorizontalGlue());
    JRadioButton pitchRadioButton = new JRadioButton("Pitch ");
    // Pitch starts selected, but setSelected fires no action event, so the shared action hears of
    // a mode only when the user clicks a radio button.
    pitchRadioButton.setSelected(true);
    pitchRadioButton.addActionListener(this.pitchTimeScaleAction);
    pitchRadioButton.setActionCommand("pitch");
    this.pitchTimeEditionTollbar.add(pitchRadioButton);
    JRadioButton timeRadioButton = new JRadioButton("Time ");
    timeRadioButton.addActionListener(this.pitchTimeScaleAction);
    timeRadioButton.setActionCommand("time");
    this.pitchTimeEditionTollbar.add(timeRadioButton);
    
    // The ButtonGroup makes Pitch and Time mutually exclusive; without it both could be selected
    // at once.
    ButtonGroup typeModButtonGroup = new ButtonGroup();
    typeModButtonGroup.add(pitchRadioButton);
    typeModButtonGroup.add(timeRadioButton);  
    JButton applyModifButton = new JButton("Apply");
    applyModifButton.addActionListener(this.pitchTimeScaleAction);
    // Apply and Cancel send commit and cancel to the same shared action, so all four controls of
    // this bar reach one listener and differ only in their command string.
    applyModifButton.setActionCommand("commit");
    this.pitchTimeEditionTollbar.add(applyModifButton);
    JButton cancelModifButton = new JButton("Cancel");
    cancelModifButton.addActionListener(this.pitchTimeScaleAction);
    cancelModifButton.setActionCommand("cancel");
    this.pitchTimeEditionTollbar.add(cancelModifButton);

    
    // Leading and trailing glue together center the radio buttons and the Apply and Cancel buttons
    // in the bar.
    this.pitchTimeEditionTollbar.add(Box.createHorizontalGlue());
  }
  
}
