/*
 * Builds and coordinates the Swing panel for one audio signal. It has a toolbar on top and a
 * center grid with two columns. The left column holds the legends, status view and segmentation
 * buttons, and the right one is a horizontally scrolling area with the spectrogram, waveform, time
 * bar and segmentation list. Every view shares one DisplayStrategist and the spectrogram, pitch
 * and waveform computers built on it. Region selection, the vertical line and the segmentation
 * list are observables that the views register on, so changing them repaints the views. Zoom and
 * scroll state (resolution, firstCol, nbCols) lives here and is sent to the strategist as the
 * sample range from firstCol*resolution to (firstCol+nbCols-1)*resolution.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;
import fr.dalnonex.parole.jsnoori.model.screen.computer.DisplayStrategist;
import fr.dalnonex.parole.jsnoori.model.screen.computer.PitchComputer;
import fr.dalnonex.parole.jsnoori.model.screen.computer.SpectrogramComputer;
import fr.dalnonex.parole.jsnoori.model.screen.computer.WaveformComputer;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.util.Energy;
import fr.dalnonex.parole.jsnoori.view.segmentation.SegmentationListPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 * This class is the main panel dedicated to the current audio session.
 * It manages the interaction with Sessionpanel and other GUI components.
 */
public class SignalPanel extends JPanel implements Observer  {
	private static final long serialVersionUID = 802876656149102485L;
	private SignalPanelToolBar toolBar;
	private JScrollPane visualizationPanelScrollPane;
	private VisualizationPanel visualizationPanel;
	private SpectrogramView spectrogramView;
	private SpectrogramLegend spectrogramLegend;
	private JScrollPane legend;
	private Waveform waveform;
	private Energy energy;
	private YinPitchView yinPitch;
	private WaveformLegend waveformLegend;
	private TimeBar timeBar;
	private StatusView status;
	private SegmentationListPanel segmentationListPanel;
	private SegmentationListButtons segmentationToolBarContainer;
	private JPanel centerPanel;
	private AudioSignal audioSignal;
	protected SignalsContext signalsContext;
	private DisplayStrategist  displayStrategist;
	private SpectrogramComputer spectrogramComputer;
	private PitchComputer pitchComputer;
	private WaveformComputer waveformComputer;
	private VerticalLine verticalLine;
	private LearningSessionPanel learningSessionPanel;
	private SessionPanel sessionPanel;
	public static final float PITCH_SCREEN_LEN = 4.50f;
	public static final int PITCH_OFFSET       = 8; // pixels
	/**
	 * Kept at 1 or more: the constructor starts it at 1, and setResolution clamps any smaller
	 * request to 1.
	 */
	private int resolution ; // samples per column
	/**
	 * Number of columns in the visible window; it starts at the initial visualization width and is
	 * one of the terms of the sample range sent to the strategist.
	 */
	private int nbCols ;
	private int firstCol; ///< Index of the first pixel currently displayed on the screen/x coordinate on screen
	private int samplesDisplayable;
	/**
	 * Only stored and read through its accessors in this class.
	 */
	private boolean pitchBeingComputed;
	
	public static final int MINIMAL_RESOLUTION = 1; 
	public static final float RECORDING_RESOLUTION_MS_PER_PIXEL = 6;
	private int initVisualizationWidth;

	boolean focused; ///< True if this SignalPanel is in focus, false otherwise 
	boolean hidden; ///< True if this SignalPanel is hidden, false otherwise
	/**
	 * Starts at 1.0, which the constructor treats as no zoom; setZoomLevel always stores it
	 * together with firstDisplayedSample.
	 */
	private double zoomLevel;
	/**
	 * Set to -1 at construction until a zoom level or first sample is stored.
	 */
	private int firstDisplayedSample; ///< Index of the first sample currently displayed on the screen/x coordinate on screen
	
	
	/**
	 * The field is set before the shared construction, because that method hands
	 * learningSessionPanel to the SpectrogramView. The same object is passed on as the
	 * SessionPanel for the toolbar and the close strategies.
	 */
	public SignalPanel(SignalsContext signalsContext, AudioSignal audioSignal, LearningSessionPanel learningSessionPanel) {
		this.learningSessionPanel = learningSessionPanel;
		
		completeSignalPanelconstruction(signalsContext, audioSignal, learningSessionPanel);
		
	}
	
	/**
	 * learningSessionPanel stays null here, so the SpectrogramView is built without one.
	 */
	public SignalPanel(SignalsContext signalsContext, AudioSignal audioSignal, SessionPanel sessionPanel) {
		completeSignalPanelconstruction(signalsContext, audioSignal, sessionPanel);
	}
	
	/**
	 * Creates a signal panel without signals context nor session panel.
	 * @param audioSignal
	 */
	public SignalPanel(AudioSignal audioSignal) {
		// With no session panel, the plain toolbar is used and the close strategies come from the
		// application properties.
		completeSignalPanelconstruction(null, audioSignal, null);
	}
	
	/**
	 * audioSignal must be non-null, because its region selection and segmentation list are used
	 * throughout. signalsContext and sessionPanel may be null.
	 */
	private void completeSignalPanelconstruction(SignalsContext signalsContext, AudioSignal audioSignal, SessionPanel sessionPanel) {
		this.signalsContext = signalsContext;
		this.sessionPanel = sessionPanel;
		resolution = 1;
		this.audioSignal = audioSignal;
		setLayout(new BorderLayout());
		focused = false;
		hidden = false;
		zoomLevel = 1.0; // init "no zoom" value
		firstDisplayedSample = -1;
		firstCol = 0;
		pitchBeingComputed = false;

		// Init computers
		displayStrategist = new DisplayStrategist();
		// The strategist gets this panel before the three computers are built on it, and it gets
		// it again at the end, once every view exists.
		displayStrategist.setSignalDisplay(this);
		spectrogramComputer = new SpectrogramComputer(displayStrategist);
		pitchComputer = new PitchComputer(displayStrategist);
		waveformComputer = new WaveformComputer(displayStrategist);
		
		// Initialization of main panel components
		energy = new Energy(this, audioSignal);
		yinPitch = new YinPitchView(this, audioSignal, pitchComputer);		
		
		visualizationPanelScrollPane = new javax.swing.JScrollPane();
		// The visualization panel and the spectrogram view are both given the same scroll pane,
		// which is later set to show the visualization panel.
		visualizationPanel = new VisualizationPanel(this, visualizationPanelScrollPane);
		spectrogramView = new SpectrogramView(this, visualizationPanel, audioSignal, visualizationPanelScrollPane, spectrogramComputer, pitchComputer, learningSessionPanel);
		spectrogramLegend = new SpectrogramLegend(this);
		waveform = new Waveform(this, waveformComputer);
		waveformLegend = new WaveformLegend(audioSignal);
		
		// Init toolbar according to current session
		if (sessionPanel != null) {
			toolBar = new SignalPanelToolBar(signalsContext, sessionPanel, this);
		} else {
			// No session panel
			toolBar = new SignalPanelToolBar(this);
		}
		add(toolBar, BorderLayout.NORTH);

		centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		
		// The left-hand legend as a scrollpane of vertical size equivalent to the visibile stuff
		legend = new javax.swing.JScrollPane();
		// The legend scroll pane wraps the whole center grid, which holds both the legend column
		// and the visualization scroll pane. Both of its scrollbars are turned off further down.
		legend.setViewportView(centerPanel);

		// The initial width is 1050 pixels minus the slider width. It is also the first visible
		// column count, so each visible column starts as one pixel.
		initVisualizationWidth = 1050 - Constants.INITIAL_SLIDER_WIDTH;
		nbCols = initVisualizationWidth;

		// Init segmentation
			verticalLine = new VerticalLine();

			// The spectrogram, waveform and time bar each observe both the region selection and
			// the vertical line, so a selection change or a cursor move reaches all three.
			spectrogramView.setMinimumSize (new Dimension(10, 128));
			audioSignal.getRegionSelection().addObserver(spectrogramView);
			verticalLine.addObserver(spectrogramView);

			waveform.setMinimumSize (new Dimension(10, 32));
			audioSignal.getRegionSelection().addObserver(waveform);
			verticalLine.addObserver(waveform);

			// The time bar has a fixed height of 30 and a width that can stretch from 0 to
			// Short.MAX_VALUE.
			timeBar = new TimeBar(this);
			timeBar.setPreferredSize(new Dimension(initVisualizationWidth,30));
			timeBar.setMinimumSize(new Dimension(0,30));
			timeBar.setMaximumSize(new Dimension(Short.MAX_VALUE,30));
			audioSignal.getRegionSelection().addObserver(timeBar);
			verticalLine.addObserver(timeBar);
			
			// Right-column rows: 1 is the spectrogram, 2 the waveform, 4 the time bar and 5 the
			// segmentation list. With weighty 0.4 against 0.1, the spectrogram gets four times the
			// waveform's share of extra height.
			visualizationPanel.setLayout(new GridBagLayout());
			
			// Add a spectrogram panel in first screen row			
			GridBagConstraints spectrogramConstraints = new GridBagConstraints();
			spectrogramConstraints.fill = GridBagConstraints.BOTH;
			spectrogramConstraints.gridx = 0;
			spectrogramConstraints.gridy = 1;
			spectrogramConstraints.weightx = 0.2;
			spectrogramConstraints.weighty = 0.4;
			visualizationPanel.add(spectrogramView, spectrogramConstraints);
			
			//... Then a waveform in the second screen row (with very smaller height)
			GridBagConstraints waveformConstraints = new GridBagConstraints();
			waveformConstraints.fill = GridBagConstraints.BOTH;
			waveformConstraints.gridx = 0;
			waveformConstraints.gridy = 2; 
			waveformConstraints.weightx = 0.2;
			waveformConstraints.weighty = 0.1;
			visualizationPanel.add(waveform, waveformConstraints);
			
			// Again, a timebar line with very small height
			GridBagConstraints timeBarConstraints = new GridBagConstraints();
			timeBarConstraints.fill = GridBagConstraints.BOTH;
			timeBarConstraints.gridx = 0;
			timeBarConstraints.gridy = 4; 
			timeBarConstraints.weightx = 0.0;
			timeBarConstraints.weighty = 0.0;
			visualizationPanel.add(timeBar, timeBarConstraints);
			
			// Avoid a null segmentation list.
			if (audioSignal.getSegmentationList() == null) {
				this.audioSignal.setSegmentationList(new SegmentationList(getSignal()));
			}
			
			segmentationListPanel = new SegmentationListPanel(SignalPanel.this);
			
			GridBagConstraints segmentationListConstraints = new GridBagConstraints();
			segmentationListConstraints.fill = GridBagConstraints.BOTH;
			segmentationListConstraints.gridx = 0;
			segmentationListConstraints.gridy = 5;
			segmentationListConstraints.weightx = 0.0;
			segmentationListConstraints.weighty = 0.0;
			visualizationPanel.add(getSegmentationListPanel(), segmentationListConstraints);
			// The list panel follows both the segmentations and the vertical line.
			this.audioSignal.getSegmentationList().addObserver(getSegmentationListPanel());
			verticalLine.addObserver(getSegmentationListPanel());
		
			// THE BIG SCROLLPANE CONTENTING THE COMPLETE DATA TO VISUALIZE (SPECTRO + WAVEFORM + TIMEBAR)
			// The big main scrollpane is of horizontal size equal to the main waveform size
			visualizationPanelScrollPane.setViewportView(visualizationPanel);
			// The horizontal scrollbar is always shown, so its height is always taken. The blank
			// panel added at the bottom of the left column has the slider width as its height.
			visualizationPanelScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			visualizationPanelScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			
			legend.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			legend.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			legend.setRequestFocusEnabled(false);
			
			
			// The left hand side legend:
			// add scale at the bottom of the spectrogram panel
	    	GridBagConstraints spectrogramLegendConstraints = new GridBagConstraints();
	    	spectrogramLegendConstraints.fill = GridBagConstraints.BOTH;
	    	spectrogramLegendConstraints.gridx = 0;
	    	spectrogramLegendConstraints.gridy = 2;
	    	spectrogramLegendConstraints.weightx = 0.0;
	    	spectrogramLegendConstraints.weighty = 0.4;
	    	centerPanel.add(spectrogramLegend, spectrogramLegendConstraints);
	    	
	    	GridBagConstraints waveformLegendConstraints = new GridBagConstraints();
			waveformLegendConstraints.fill = GridBagConstraints.BOTH;
			waveformLegendConstraints.gridx = 0;
			waveformLegendConstraints.gridy = 3; 
			waveformLegendConstraints.weightx = 0.0;
			waveformLegendConstraints.weighty = 0.1;
			centerPanel.add(waveformLegend, waveformLegendConstraints);
	    	
			// The lefthand status view below the legends
			status = new StatusView(this, spectrogramView);
			audioSignal.getRegionSelection().addObserver(status);
			// The status view and the blank panel below it are both fixed at width 146, which
			// holds the left column at that width.
			final int width = 146;
			final int height = 30;
			status.setMaximumSize(new Dimension(width, height));
			status.setMinimumSize(new Dimension(width, height));
			status.setPreferredSize(new Dimension(width, height));
	    	GridBagConstraints statusConstraints = new GridBagConstraints();
			statusConstraints.fill = GridBagConstraints.BOTH;
			statusConstraints.gridx = 0;
			statusConstraints.gridy = 4; 
			statusConstraints.weightx = 0.0;
			statusConstraints.weighty = 0.0;
			centerPanel.add(status, statusConstraints);

			// Segmentation buttons panel container
			segmentationToolBarContainer = new SegmentationListButtons(this);
			// The buttons container observes the list from now on. The loop replays an update for
			// each segmentation already present, since those were added before this observer
			// existed. An empty list creates no buttons.
			audioSignal.getSegmentationList().addObserver(getSegmentationToolBarContainer());
			for (Segmentation seg : audioSignal.getSegmentationList()) {
				getSegmentationToolBarContainer().update(audioSignal.getSegmentationList(), seg);
			}
			
			GridBagConstraints segmentationToolBarConstraints = new GridBagConstraints();
			segmentationToolBarConstraints.fill = GridBagConstraints.BOTH;
			segmentationToolBarConstraints.gridx = 0;
			segmentationToolBarConstraints.gridy = 5; 
			segmentationToolBarConstraints.weightx = 0.0;
			segmentationToolBarConstraints.weighty = 0.0;
			// Add the segmentation panel that contains buttons relative to segs
			centerPanel.add(segmentationToolBarContainer, segmentationToolBarConstraints);
	    	
			// Horizontal scrollbar zone below segmentation panel
			JPanel scrollBarBlank = new JPanel();
			final int widthBlank = 146;
			final int heightBlank = Constants.INITIAL_SLIDER_WIDTH;
			scrollBarBlank.setMaximumSize(new Dimension(widthBlank, heightBlank));
			scrollBarBlank.setMinimumSize(new Dimension(widthBlank, heightBlank));
			scrollBarBlank.setPreferredSize(new Dimension(widthBlank, heightBlank));
	    	GridBagConstraints scrollBarBlankConstraints = new GridBagConstraints();
			scrollBarBlankConstraints.fill = GridBagConstraints.BOTH;
			scrollBarBlankConstraints.gridx = 0;
			scrollBarBlankConstraints.gridy = 6; 
			scrollBarBlankConstraints.weightx = 0.0;
			scrollBarBlankConstraints.weighty = 0.0;
			centerPanel.add(scrollBarBlank, scrollBarBlankConstraints);
			
			// Add the big scrollPane to the right hand side panel
	    	GridBagConstraints visualizationScrollConstraints = new GridBagConstraints();
	    	visualizationScrollConstraints.fill = GridBagConstraints.BOTH;
	    	visualizationScrollConstraints.gridx = 1;
	    	visualizationScrollConstraints.gridy = 1;
	    	// gridheight 0 is GridBagConstraints.REMAINDER, so the scroll pane spans from row 1 to
	    	// the last row, next to the whole legend column.
	    	visualizationScrollConstraints.gridheight = 0;
	    	visualizationScrollConstraints.weightx = 1;
	    	visualizationScrollConstraints.weighty = 0.0;
	    	centerPanel.add(visualizationPanelScrollPane, visualizationScrollConstraints);

			add(centerPanel,BorderLayout.CENTER);
	    	
	    	setBorder(new BevelBorder(BevelBorder.RAISED));
	    	
			displayStrategist.setSignalDisplay(this); // NB re-activates the signal for the strategist

	}

	/**
	 * The range is computed with the resolution argument. For example, resolution 10, firstCol 5
	 * and nbCols 100 give samples 50 to 1040. The long casts keep the products from overflowing
	 * int.
	 */
	public void setZoom(int resolution, int firstCol, int nbCols) {
		this.firstCol = firstCol;
		this.nbCols   = nbCols;
		displayStrategist.viewZoomed((long)firstCol * resolution, (long)(firstCol + nbCols - 1) * resolution);
	}
	
	/**
	 * Resets the contents of signal panel when opening a new audio file.
	 */
	public void reset() {
		// Rebuilds the views for the current audioSignal field. It also swaps in a new empty
		// segmentation list, so any earlier segmentations are dropped.
		spectrogramView.reset(this.audioSignal);
		waveform.reset(this.audioSignal);
		// Refreshes the time bar directly, with no observable and no argument.
		timeBar.update(null, null);
		// setFirstCol only notifies the strategist when the first column was not already 0.
		setFirstCol(0);
		displayStrategist.setSignalDisplay(this); 
		
		visualizationPanel.reset();

		audioSignal.getRegionSelection().resetSelection();
		// Observers are registered per list object, so the list panel and buttons container must
		// be added again on the new list.
		audioSignal.setSegmentationList(new SegmentationList(getSignal()));
		audioSignal.getSegmentationList().addObserver(getSegmentationListPanel());
		audioSignal.getSegmentationList().addObserver(getSegmentationToolBarContainer());

		// Add all segmentation buttons if any
		for (Segmentation seg : audioSignal.getSegmentationList()) {
			getSegmentationToolBarContainer().update(audioSignal.getSegmentationList(), seg);
		}		
		
		// java.util.Observable ignores an observer that is already registered, so adding the same
		// views again does not double their notifications.
		audioSignal.getRegionSelection().addObserver(spectrogramView);
		audioSignal.getRegionSelection().addObserver(waveform);
		audioSignal.getRegionSelection().addObserver(status);

		verticalLine.addObserver(spectrogramView);
		verticalLine.addObserver(waveform);
		verticalLine.addObserver(getSegmentationListPanel());
	
		toolBar.setNameLabel(audioSignal.getName());
		audioSignal.addObserver(this);

		centerPanel.revalidate();
		centerPanel.repaint(); //needed because the legend panel (size + width) can vary.

	}
	
	/**
	 * Repaints only the data views. The legends, status view and toolbar are not repainted here.
	 */
	public void repaintDataComponents() {
		visualizationPanel.repaint();
		spectrogramView.repaint();
		waveform.repaint();
		segmentationListPanel.repaint();
	}
	
	/**
	 * Notifications from the observed audio signal are ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isFocused() {
		return focused;
	}
	
	/**
	 * A session panel, when present, decides the strategy. Otherwise the property is read, with
	 * the warn strategy as its default.
	 */
	public String getAudioCloseStrategy() {
		if (sessionPanel != null) {
			return sessionPanel.getAudioCloseStrategy();
		}
		return JSnooriProperties.properties.getProperty(
				ResourcePath.AUDIO_CLOSE_STRATEGY_PROPERTY,
				ResourcePath.AUDIO_CLOSE_WARN_STRATEGY);
	}
	
	/**
	 * Same fallback pattern as the audio strategy, using the segmentation property key and the
	 * same default constant.
	 */
	public String getSegmentationCloseStrategy() {
		if (sessionPanel != null) {
			return sessionPanel.getSegmentationCloseStrategy();
		}
		return JSnooriProperties.properties.getProperty(
				ResourcePath.SEG_CLOSE_STRATEGY_PROPERTY,
				ResourcePath.AUDIO_CLOSE_WARN_STRATEGY);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Order matters: the pitch-time edition panel is shown or hidden first, then reset() rebuilds
	 * the views with a fresh segmentation list, and only then is the toolbar's editing state set.
	 * Switching editing on or off therefore clears the segmentations.
	 */
	public void setEditing(boolean editing) {
		getToolBar().showPitchTimeEditionPanel(editing);
		reset();
		getToolBar().setEditing(editing);
	}
	
	public int getResolution() {
		return resolution;
	}

	/**
	 * Requests of 1 or less become 1, so 0 or -3 both give 1. The strategist is notified only on a
	 * real change. For example, firstCol 20, nbCols 900 and new resolution 4 give samples 80 to
	 * 3676.
	 */
	public void setResolution(int resolution) {
		int newRes;
		if (resolution > 1) {
			newRes = resolution;
		} else {
			newRes = 1;
		}
		if (newRes != this.resolution) {
			this.resolution = newRes;
			displayStrategist.viewZoomed((long) firstCol * newRes, (long)(firstCol + nbCols - 1) * newRes);
		}
	}

	/**
	 * Replaces only the reference. Views built with the earlier signal keep it until reset()
	 * passes them this field.
	 */
	public void setSignal(AudioSignal audioSignal) {
		this.audioSignal = audioSignal;
	}

	public AudioSignal getSignal() {
		return audioSignal;
	}
	
	public Energy getEnergy() {
		return energy;
	}

	public YinPitchView getYinPicth() {
		return yinPitch;
	}

	public int getNbCols() {
		return nbCols;
	}

	/**
	 * The strategist is not notified here. The new count first shows up in the range sent by the
	 * next setFirstCol, setResolution or setZoom.
	 */
	public void setNbCols(int nbCols) {
		if (this.nbCols != nbCols) {
			this.nbCols = nbCols;
		}
	}

	public int getFirstCol() {
		return firstCol;
	}

	/**
	 * A scroll keeps the resolution and is reported as viewMoved, not viewZoomed. For example,
	 * resolution 2, nbCols 900 and firstCol 100 give samples 200 to 1998. Setting the same column
	 * does nothing.
	 */
	public void setFirstCol(int firstCol) {
		if (this.firstCol != firstCol) {
			this.firstCol = firstCol;
			displayStrategist.viewMoved((long)firstCol * resolution, (long)(firstCol + nbCols - 1) * resolution);
		}
	}
	
	public SegmentationListButtons getSegmentationToolBarContainer() {
		return segmentationToolBarContainer;
	}

	public void setSegmentationToolBarContainer(
			SegmentationListButtons segmentationToolBarContainer) {
		this.segmentationToolBarContainer = segmentationToolBarContainer;
	}
	
	/**
	 * Only stored here; this class never computes it.
	 */
	public void setSamplesDisplayable(int samplesDisplayable) {
		this.samplesDisplayable = samplesDisplayable;
	}

	public int getSamplesDisplayable() {
		return samplesDisplayable;
	}
	
	public void setPitchBeingComputed(boolean pitchBeingComputed) {
		this.pitchBeingComputed = pitchBeingComputed;
	}

	public boolean isPitchBeingComputed() {
		return pitchBeingComputed;
	}
	
	public DisplayStrategist getDisplayStrategist() {
		return displayStrategist;
	}

	public SignalsContext getSignalsContext() {
		return signalsContext;
	}

	public JScrollPane getVisualizationPanelScrollPane() {
		return visualizationPanelScrollPane;
	}

	public void setVisualizationPanelScrollPane(
			JScrollPane visualizationPanelScrollPane) {
		this.visualizationPanelScrollPane = visualizationPanelScrollPane;
	}

	public VisualizationPanel getVisualizationPanel() {
		return visualizationPanel;
	}

	public void setVisualizationPanel(VisualizationPanel visualizationPanel) {
		this.visualizationPanel = visualizationPanel;
	}

	public Waveform getWaveform() {
		return waveform;
	}

	public void setWaveform(Waveform waveform) {
		this.waveform = waveform;
	}
	
	public WaveformLegend getWaveformLegend() {
		return waveformLegend;
	}

	public void setWaveformLegend(WaveformLegend waveformLegend) {
		this.waveformLegend = waveformLegend;
	}
	public WaveformComputer getWaveformComputer() {
		return waveformComputer;
	}

	public void setWaveformComputer(WaveformComputer waveformComputer) {
		this.waveformComputer = waveformComputer;
	}

	public StatusView getStatus() {
		return status;
	}

	public void setStatus(StatusView status) {
		this.status = status;
	}

	public SignalPanelToolBar getToolBar() {
		return toolBar;
	}

	public void setToolBar(SignalPanelToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public SpectrogramView getSpectrogram() {
		return spectrogramView;
	}

	/**
	 * Replaces only the field. The view already placed in the layout and registered as an observer
	 * stays where it is.
	 */
	public void setSpectrogram(SpectrogramView spectrogram) {
		this.spectrogramView = spectrogram;
	}
	
	public JScrollPane getLegend() {
		return legend;
	}

	public void setLegend(JScrollPane legend) {
		this.legend = legend;
	}

	public SpectrogramLegend getSpectrogramLegend() {
		return spectrogramLegend;
	}

	public void setSpectrogramLegend(SpectrogramLegend spectrogramLegend) {
		this.spectrogramLegend = spectrogramLegend;
	}

	public TimeBar getTimeBar() {
		return timeBar;
	}

	public void setTimeBar(TimeBar timeBar) {
		this.timeBar = timeBar;
	}

	public SpectrogramComputer getSpectrogramComputer() {
		return spectrogramComputer;
	}

	public void setSpectrogramComputer(SpectrogramComputer spectrogramComputer) {
		this.spectrogramComputer = spectrogramComputer;
	}

	public PitchComputer getPitchComputer() {
		return pitchComputer;
	}

	public void setPitchComputer(PitchComputer pitchComputer) {
		this.pitchComputer = pitchComputer;
	}

	public void setSignalsContext(SignalsContext signalsContext) {
		this.signalsContext = signalsContext;
	}

	public void setDisplayStrategist(DisplayStrategist displayStrategist) {
		this.displayStrategist = displayStrategist;
	}

	public SegmentationListPanel getSegmentationListPanel() {
		return segmentationListPanel;
	}

	public void setSegmentationListPanel(SegmentationListPanel segmentationListPanel) {
		this.segmentationListPanel = segmentationListPanel;
	}

	public VerticalLine getVerticalLine() {
		return verticalLine;
	}

	/**
	 * Observers registered on the earlier line stay on it. reset() registers the spectrogram,
	 * waveform and list panel on whichever line is current at that time.
	 */
	public void setVerticalLine(VerticalLine newVerticalLine) {
		verticalLine = newVerticalLine;
	}
	
	// ZOOM LEVEL
	public double getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * Only stores both values. Unlike setZoom or setResolution, the strategist is not told about
	 * the change.
	 */
	public void setZoomLevel(double zoomLevel, int firstDisplayedSample) {
		this.zoomLevel = zoomLevel;
		this.firstDisplayedSample = firstDisplayedSample;
	}
	public int getFirstDisplayedSample() {
		return firstDisplayedSample;
	}

	public void setFirstDisplayedSample(int firstDisplayedSample) {
		this.firstDisplayedSample = firstDisplayedSample;
	}
	

}
