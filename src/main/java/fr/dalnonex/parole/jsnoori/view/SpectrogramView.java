package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.highlight.RegionSelectionController;
import fr.dalnonex.parole.jsnoori.controller.highlight.VerticalLineController;
import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.PitchScreen;
import fr.dalnonex.parole.jsnoori.model.screen.SpectrogramScreen;
import fr.dalnonex.parole.jsnoori.model.screen.computer.PitchComputer;
import fr.dalnonex.parole.jsnoori.model.screen.computer.SpectrogramComputer;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

import javax.swing.JScrollPane;

/**
 * This <code>JComponent</code> displays the spectrogram of the audio signal, the 
 * pitch curve, the frequency lines, the selected region, the vertical line
 * and, in a learning session, the time feedback.
 *
 */
public class SpectrogramView extends RealTimeVisualization {

	/** The {@link SignalPanel} to which this <code>SpectrogramView</code>
	 * belongs to. */
	private SignalPanel signalPanel;
	
	/** A <code>BufferedImage<code> for the spectrogram. */
	private BufferedImage graph;
	
	/** The old width used for this spectrogram. */
	private int oldWidth;
	
	// Used to know whether the number of samples per pixel has been modified
	private int oldSamplesPerColumn;
	
	/** The {@link SpectrogramDrawing} instance whose last column is reset
	 * when the resolution changes. */
	private SpectrogramDrawing spectroDrawing; 
	
	/**
	 * Reference to the {@link SpectrogramComputer} that provides the
	 * spectrogram screens.
	 */
	private SpectrogramComputer computer;

	/** Reference to the {@link PitchComputer} that provides the pitch
	 * screens. */
	private PitchComputer pitchComputer;
	
	/** The {@link VisualizationPanel} that includes this
	 * <code>SpectrogramView</code>. */
	private VisualizationPanel visualizationPanel;
	
	/** Reference to the {@link LearningSessionPanel} for this
	 * <code>SpectrogramView</code>. */
	private LearningSessionPanel learningSessionPanel;
	
	/**
	 * Creates a new instance of <code>SpectrogramView</code>.
	 * 
	 * @param signalPanel The {@link SignalPanel} that includes this
	 * <code>SpectrogramView</code>.
	 * @param visualizationPanel The {@link VisualizationPanel} that includes this
   * <code>SpectrogramView</code>.
	 * @param audioSignal The audio signal currently displayed in this
	 * <code>SpectrogramView</code>.
	 * @param scrollPane Not used.
	 * @param computer The {@link SpectrogramComputer} providing the spectrogram
	 * screens.
	 * @param pitchComputer The {@link PitchComputer} providing the pitch screens.
	 * @param learningSessionPanel The {@link LearningSessionPanel} in which this
	 * <code>SpectrogramView</code> is included.
	 */
	public SpectrogramView(SignalPanel signalPanel, VisualizationPanel visualizationPanel,
			AudioSignal audioSignal, JScrollPane scrollPane, SpectrogramComputer computer,
			PitchComputer pitchComputer, LearningSessionPanel learningSessionPanel) {
		super(signalPanel);
		this.computer = computer;
		this.pitchComputer = pitchComputer;
		this.signalPanel = signalPanel;
		this.visualizationPanel = visualizationPanel;
		this.learningSessionPanel = learningSessionPanel;
		RegionSelectionController regionSelectionController = new RegionSelectionController(signalPanel);
		this.addMouseListener(regionSelectionController);
		this.addMouseMotionListener(regionSelectionController);

		VerticalLineController verticalLineController = new VerticalLineController(signalPanel);
		this.addMouseListener(verticalLineController);
		this.addMouseMotionListener(verticalLineController);

		graph = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = graph.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 10, 10);
		oldWidth = -1;
		signalHasChanged = true;
		spectroDrawing = new SpectrogramDrawing(signalPanel);
	}
	
	/**
	 * Creates a new instance of <code>SpectrogramView</code>
	 * without a {@link LearningSessionPanel}.
	 * 
	 * @param signalPanel The {@link SignalPanel} that includes this
	 * <code>SpectrogramView</code>.
	 * @param visualizationPanel The {@link VisualizationPanel} that includes this
   * <code>SpectrogramView</code>.
	 * @param scrollPane Not used.
	 * @param computer The {@link SpectrogramComputer} providing the spectrogram
	 * screens.
	 * @param pitchComputer The {@link PitchComputer} providing the pitch screens.
	 */
	public SpectrogramView(SignalPanel signalPanel, VisualizationPanel visualizationPanel,
			JScrollPane scrollPane, SpectrogramComputer computer,
			PitchComputer pitchComputer) {
		super(signalPanel);
		this.computer = computer;
		this.pitchComputer = pitchComputer;
		this.signalPanel = signalPanel;
		this.visualizationPanel = visualizationPanel;
		RegionSelectionController regionSelectionController = new RegionSelectionController(signalPanel);
		this.addMouseListener(regionSelectionController);
		this.addMouseMotionListener(regionSelectionController);

		VerticalLineController verticalLineController = new VerticalLineController(signalPanel);
		this.addMouseListener(verticalLineController);
		this.addMouseMotionListener(verticalLineController);

		graph = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = graph.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 10, 10);
		oldWidth = -1;
		signalHasChanged = true;
		spectroDrawing = new SpectrogramDrawing(signalPanel);
	}

	/** Indicates that this <code>JComponent</code> is opaque. */
	@Override
	public boolean isOpaque() {
		return true;
	}
	
	// Resets this spectrogram for a new signal
	@Override
	public void reset(AudioSignal audioSignal) {
		super.reset(audioSignal);
		oldWidth = -1;
		graph = null;
	}

	@Override
	protected void paintComponent(Graphics og) {
		Graphics2D g = (Graphics2D) og;
		super.paintComponent(g);

		int w = getWidth();
		int h = getHeight();

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);

		AudioSignal audioSignal = signalPanel.getSignal();

		// Check if the resolution has been modified since last paintComponent()
		// and reset the graph if necessary.
		if (oldSamplesPerColumn != signalPanel.getResolution()) {
			graph = null;
			spectroDrawing.setLastColumn(0);
			oldSamplesPerColumn = signalPanel.getResolution();
		}

		// Draws spectrogram
		if (audioSignal.hasSignal()) {
			drawSpectrogram(g);
		}

		// If the legend is not displayed, the frequency lines are drawn.
		if (!visualizationPanel.getLegendStatus()) {
			drawFrequencyLines(g);
		}

		// Draw pitch asynchronously
		if (audioSignal.hasSignal()) {
			drawAsynchronousPitch(g);
		}

		// Draw feedback ?
		if(learningSessionPanel != null && learningSessionPanel.getTeacher()!=null && 
				this.signalPanel == learningSessionPanel.getLearnerSignalPanel()){
			FeedbackComputer f = learningSessionPanel.getTeacher().getFeedBackComputer();
			if(f!=null)
			{
				drawFeedbackTime(g, f);	
			}
		}

		drawSelectedRegion(g);
		
		drawVerticalLine(g);

		// Draw Yin pitch
		if (signalPanel.getToolBar().isYinPitchDisplayed())
			signalPanel.getYinPicth().draw(g);

		if (signalPanel.getToolBar().isEnergyDisplayed()) {
			int width = clipRectWidth;
			if (clipRectWidth > (signalPanel.getSignal().getLength()/signalPanel.getResolution()))
				width = signalPanel.getSignal().getLength()/signalPanel.getResolution();
			signalPanel.getEnergy().draw(g, clipRectX*signalPanel.getResolution(),
					((clipRectX+width)*signalPanel.getResolution())-1, width);
		}
		// Draw PSMEdition symbols
		PitchTimeScaleEdition psmEdition = signalPanel.getToolBar().getPsmEdition();
		if (psmEdition.isEditing()) {
			System.out.println("\t\t"+psmEdition.toString());
			psmEdition.paint(g);
		}

	}

	// Draws the aesthetic "feedback landmarks" for a presumed match (when the 
	// two accented vowels are found at the same time) or mismatch.
	private void drawFeedbackLandmarks(Graphics2D g, float date_accent_example, float date_accent_trial) {
		int uiResolution = signalPanel.getResolution();
		double h = this.getHeight();

		// Y value to draw the landmarks
		int y = (int) h/2;

		if (date_accent_example > 0.0000000001) {
			// Horizontal pixel position
			int x = (TimeConversion.enEchtf_OS(
					1000f*date_accent_example, 16000L)
					/ uiResolution);
			// Adjustment because of the moving average filter
			x = (int) (x + 256f / signalPanel.getResolution());

			// Green upward arrow
			java.awt.Polygon green_plus = new java.awt.Polygon(); //x,y
			green_plus.addPoint(0, -20);
			green_plus.addPoint(20, 10);
			green_plus.addPoint(5, 10);
			green_plus.addPoint(5, 30);
			green_plus.addPoint(-5, 30);
			green_plus.addPoint(-5, 10);
			green_plus.addPoint(-20, 10);
			green_plus.addPoint(0, -20);
			green_plus.translate(x,y);

			// Draw upward arrow (example)
			g.setColor(Color.GREEN);
			g.fill(green_plus);
		}

		if (Math.abs(date_accent_trial - date_accent_example) > 0.0000000001) {
			// Horizontal pixel position
			int x = (TimeConversion.enEchtf_OS(
					1000f*date_accent_trial, 16000L) 
					/ uiResolution);
			// Adjustment because of the moving average filter
			x = (int) (x + 256f / signalPanel.getResolution());

			// Red downward arrow
			java.awt.Polygon red_minus = new java.awt.Polygon(); //x,y
			red_minus.addPoint(0, 20);
			red_minus.addPoint(20, -10);
			red_minus.addPoint(5, -10);
			red_minus.addPoint(5, -30);
			red_minus.addPoint(-5, -30);
			red_minus.addPoint(-5, -10);
			red_minus.addPoint(-20, -10);
			red_minus.addPoint(0, 20);
			red_minus.translate(x,y);

			// Draw downward arrow (trial)
			g.setColor(Color.RED);
			g.fill(red_minus);
		}



	}

	/**
	 * Computes the left arrow Polygon
	 */
	public Polygon getArrowLeft()
	{
		java.awt.Polygon arrowL = new java.awt.Polygon();

		arrowL.addPoint(0, 6);
		arrowL.addPoint(6, 0);
		arrowL.addPoint(6, 4);
		arrowL.addPoint(16,4);
		arrowL.addPoint(16,8);
		arrowL.addPoint(6, 8);
		arrowL.addPoint(6, 12);
		arrowL.addPoint(0, 6);

		return arrowL;		
	}

	public Polygon getArrowRight()
	{
		java.awt.Polygon arrow = new java.awt.Polygon();

		arrow.addPoint(0, 4);
		arrow.addPoint(10,4);
		arrow.addPoint(10,0);
		arrow.addPoint(16,6);
		arrow.addPoint(10,12);
		arrow.addPoint(10,8);
		arrow.addPoint(0, 8);
		arrow.addPoint(0, 4);

		return arrow;		
	}

	// Draws the time feedback
	private void drawFeedbackTime(Graphics2D g, FeedbackComputer fc) {
		int uiResolution = signalPanel.getResolution();
		double h = this.getHeight();
		
		// Y value to draw the landmarks
		int y = (int) h/2; 
		
		double[] dateBegin = fc.getTimeFeedback().getvowelsBegin_trial();
		double[] dateEnd   = fc.getTimeFeedback().getvowelsEnd_trial();
		double[] dateBegin_ex = fc.getTimeFeedback().getvowelsBegin_example();
		double[] dateEnd_ex   = fc.getTimeFeedback().getvowelsEnd_example();
		int[] dateFB = fc.getTimeFeedback().getvowelsFB();

		// No vowel boundaries: nothing to draw
		if(dateBegin == null || dateEnd == null)
		{
			return;
		}
		else
		{
			for (int i=0;i<fc.getFeedback().getNb_vowels_example();i++)
			{	
				// Horizontal pixel position
				int x = (TimeConversion.enEchtf_OS(dateBegin[i],
						16000L) / uiResolution);
				// Adjustment because of the moving average filter
				x = (int) (x + 256f / signalPanel.getResolution());

				// Horizontal pixel position
				int x2 = (TimeConversion.enEchtf_OS(dateEnd[i],
						16000L) / uiResolution);
				x2 = (int) (x2 + 256f / signalPanel.getResolution());

				// Draws beginning and end of accented vowel of the trail
				g.setColor(Color.BLUE);
				g.drawLine(x, 0, x, (int) h);
				g.drawLine(x2, 0, x2, (int) h);
				Color c = new Color(0f, 0f, 0f, 0.09f);
				g.setColor(c);
				java.awt.Polygon rec = new java.awt.Polygon();
				rec.addPoint(x,0);
				rec.addPoint(x2,0);
				rec.addPoint(x2,(int) h);
				rec.addPoint(x, (int) h);
				rec.addPoint(x, 0);
				g.fill(rec);

				switch(dateFB[i])
				{
				case -1 : //"Ajout"
				{
					g.setColor(Color.RED);
					// Arrow Left
					java.awt.Polygon arrowL = getArrowLeft();
					arrowL.translate(x-16, y);
					g.fill(arrowL);
					// ARrow Right
					java.awt.Polygon arrowR = getArrowRight();
					arrowR.translate(x2, y);
					g.fill(arrowR);
				}
				break;

				case 1 : // "Retrait"
				{
					g.setColor(Color.RED);
					// Arrow Left
					java.awt.Polygon arrowL = getArrowLeft();
					arrowL.translate(x2-16, y);
					g.fill(arrowL);
					// ARrow Right
					java.awt.Polygon arrowR = getArrowRight();

					// Y if width too small
					if (Math.abs(x2-x)<=32)
						arrowR.translate(x, y+10);
					else
						arrowR.translate(x, y);
					g.fill(arrowR);		
				}
				break;
				default :
					break;
				}
			}
		}

		return;

	}

	// Draws asynchronously the evaluation sequence
	private void drawAsynchronousPitch(Graphics2D g) {
		double w = this.getWidth();
		double h = this.getHeight();

		int firstCol = 0;
		int lastCol = (int) w - 1;
		if (clipRectX != -1) {
			firstCol = clipRectX;
			lastCol = firstCol + clipRectWidth - 1;
		}

		int uiResolution = signalPanel.getResolution();
		int firstSample = firstCol * uiResolution;
		int lastSample = lastCol * uiResolution;

		// Pitch frequency axis ranges from 0 to 500 Hz.
		double ratioFreq = h / Constants.MAX_FREQ_PITCH;

		ArrayList<PitchScreen> screens 
		= pitchComputer.getScreens(firstSample, lastSample);

		AudioSignal audioSignal = signalPanel.getSignal();

		g.setColor(Color.BLUE);
		int j=0;
		for (PitchScreen screen : screens) {
			if (screen == null)
				continue;
			
			int[] data = screen.getData();
			for (int i = 0; i < data.length; i++) {
				long sample = (i * screen.getResolution()) + screen.getFirstSample();
				int x = (int) sample / uiResolution;
				x = (int) (x + TimeConversion.enEchtf(32.0, audioSignal)
						/ (2 * signalPanel.getResolution()));
				int f0 = data[i];
				
				if (f0 != -1)
					j++;
				
				int y = (int) (h - (ratioFreq * f0));
				if (f0 <= 0) {
					y = (int) h-2;
				}
					
				g.fillRect(x, y, 5, 5);
			}
		}
	}

	// Draws the frequency of the spectrogram
	private void drawFrequencyLines(Graphics2D g) {
		float sampleRateKHz = signalPanel.getSignal().getSampleRate() / 1000;

		// Note: The frequency axis goes up to half of the sample rate.
		sampleRateKHz /= 2.0f;

		double h = this.getHeight();
		int w = this.getWidth();
		g.setColor(Color.BLACK);

		double a = h / sampleRateKHz;

		for (int i = 0; i <= sampleRateKHz; i += 2) {
			double b = sampleRateKHz - i;
			int yTick = (int) (a * b);
			g.drawLine(0, yTick, w, yTick);
		}
	}

	// Draws the spectrogram from the screens of the SpectrogramComputer
	private void drawSpectrogram(Graphics2D g) {
		AudioSignal audioSignal = signalPanel.getSignal();
		if (!audioSignal.hasSignal() || (audioSignal.getLength() == 0))
			return;
		
		if (signalHasChanged || (oldWidth != this.getWidth())) {
			visualizationPanel.scroll();
			oldWidth = this.getWidth();
			signalHasChanged = false;
		}

		// Computes the spectrogram
		int w = this.getWidth();
		int h = 128;

		// First step is to draw the spectrogram onto bufferImage

		int firstCol = 0;
		int lastCol = w - 1;
		if (clipRectX != -1) {
			firstCol = clipRectX;
			lastCol = firstCol + clipRectWidth - 1;
		}

		int widthGraph = lastCol - firstCol + 1;

		BufferedImage graph = new BufferedImage(widthGraph, h, BufferedImage.TYPE_INT_RGB);

		Graphics2D gGraph = graph.createGraphics();
		gGraph.setColor(Color.WHITE);
		gGraph.fillRect(0, 0, w, h);
		gGraph.drawImage(graph, null, 0, 0);

		WritableRaster wr = graph.getRaster();
		int uiResolution = signalPanel.getResolution();
		int firstSample = firstCol * uiResolution;
		int lastSample = lastCol * uiResolution;

		ArrayList<SpectrogramScreen> screens 
		= computer.getScreens(firstSample, lastSample);

		for (SpectrogramScreen screen : screens) {
			if (screen == null)
				continue;
			
			int[][] data = screen.getData();

			long screenFstCol = screen.getFirstColumn();
			long fstColToDraw = Math.max(firstCol, screenFstCol);
			long lstColToDraw = Math.min(lastCol, screen.getCurrentColumn());

			int fftOrder = Constants.FFT_ORDER;
			
			for (long col = fstColToDraw; col <= lstColToDraw; col++) {
				// Indice of the corresponding column in the array
				int i = (int) (col - screenFstCol);
				if (data[i][0] == -1)
					continue;
				
				// Third argument fftOrder/2 to maximize the bandwidth
				wr.setPixels((int) col - firstCol, 0, 1, fftOrder/2, data[i]);
			}

		}

		// Scales bufferImage on graph
		// Draws bufferImage on graph (table of the spectrogram)
		AffineTransform oat = g.getTransform();
		g.setStroke(new BasicStroke(1.0f));
		AffineTransform atGraph = new AffineTransform();
		
		double heightScaleRatio = getHeight()/(double) h;

		// Scales graph according to view settings
		atGraph.scale(1.0, heightScaleRatio);
		atGraph.translate(firstCol, 0.0);
		g.drawImage(graph, atGraph, this);
		g.setTransform(oat);
	}

}
