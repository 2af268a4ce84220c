package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;
import fr.dalnonex.parole.jsnoori.util.fft.FourierSpectrum;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * The <code>SpectrumPanel</code> regularly displays the spectrum of a selection
 * in a frame and which is updated as the user moves a {@link VerticalLine}.
 * 
 *
 */
public class SpectrumPanel extends JPanel implements Observer {

  private SignalPanel signalPanel;
  
  /** The {@link VerticalLine} displayed in the {@link SignalMainPanel}. Its
   * horizontal position indicates the frame of which the spectrum is
   * displayed. */
  private VerticalLine verticalLine;

  private BufferedImage graph;

  /** Order of the Fourier transform used to compute the spectra. */
  private int fftOrder = 1024;

  /** Length, in samples, of the analysis window used before each computation
   * of the spectrum. */
  private int winLength;

  /**
   * Correction factor to rescale the spectrum.
   * 20*log10(512/fftOrder)
   */
  private double dBCorrection = 20 * Math.log10(512f / fftOrder);

  
  // dB level drawn at the bottom of the panel
  private double dBlevelWhite = 36f;
  
  
  // dB level drawn at the top of the panel
  private double dBlevelBlack = 110f;

  /** Label to display the horizontal position of the {@link VerticalLine}. */
  private JLabel jLabel;

  /** The <code>SpectrumPanel</code> computes the Fourier transform of the
   * audio signal. We use an instance of {@link FourierSpectrum} to compute
   * the magnitude spectra.*/
  private FourierSpectrum spectrum;

  private static final long serialVersionUID = 867785987665611561L;

  public static double getMinValue(double[] array){
	  double minValue = array[0];
	  for(int i=1;i<array.length;i++){
	    if(array[i] < minValue){
	      minValue = array[i];
	    }
	  }
	  return minValue;
	}
	
	public static double getMaxValue(double[] array){
	  double maxValue = array[0];
	  for(int i=1;i<array.length;i++){
	    if(array[i] > maxValue){
	      maxValue = array[i];
	    }
	  }
	  return maxValue;
	}
  
  
  /**
   * Creates a new <code>SpectrumPanel</code>.
   * @param signalPanel The corresponding {@link SignalPanel}.
   * @param sessionPanel The {@link SessionPanel}.
   */
  public SpectrumPanel(SignalPanel signalPanel, SessionPanel sessionPanel) {
    this.signalPanel = signalPanel;
    verticalLine = signalPanel.getVerticalLine();
    verticalLine.addObserver(this);
    init();
  }

  // Inits the SpectrumPanel
  public void init() {
    setLayout(new BorderLayout());
    jLabel = new JLabel("test");
    String s = "" + verticalLine.getXCurrent();
    jLabel.setText(s);
    add(jLabel);
    AudioSignal audioSignal = signalPanel.getSignal();

    // 32 ms, a few pitch periods, so that the slice shows the harmonics (4 ms, the spectrogram's
    // window, holds less than one period).
    winLength = (int)(32.0 * audioSignal.getFrequency() / 1000.0);
    spectrum = new FourierSpectrum(fftOrder, winLength, true, dBCorrection);

  }

  // White background for a black trace
  @Override
  protected void paintComponent(Graphics og) {
    Graphics2D g = (Graphics2D) og;
    super.paintComponent(g);

    int w = getWidth();
    int h = getHeight();
    if (w <= 0)
      return;
    if (h <= 4)
      return;

    int origX = 0;
    int origY = 1;
    int maxX = w - 1;
    int maxY = h - 2;

    g.setColor(Color.WHITE);
    g.fillRect(0, 0, w, h);
    
    g.setColor(Color.BLACK);
    Stroke stroke = new BasicStroke(1f);
    g.setStroke(stroke);
    g.drawLine(0, 0, w - 1, 0);
    g.drawLine(0, h - 1, w - 1, h - 1);
    String s = "" + verticalLine.getXCurrent();
    jLabel.setText(s);

    drawSpectrum(g, origX, origY, maxX, maxY);

    g.drawImage(graph, origX, origY, this);
  }

  // Draws the spectrum
  private void drawSpectrum(Graphics2D gOld, int origX, int origY, int maxX, int maxY) {

    // Draws spectrum onto graph
    int w = getWidth();
    int h = getHeight() - 2;

    graph = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

    Graphics2D newG = graph.createGraphics();
    newG.setColor(Color.WHITE);
    newG.fillRect(0, 0, w, h);
    newG.setColor(Color.BLACK);

    AudioSignal audioSignal = signalPanel.getSignal();
    int lenSignal = audioSignal.getLength();
    
    int base = verticalLine.getXCurrent() * signalPanel.getResolution();
    if (base <= (lenSignal - winLength)) {
      short[] s = audioSignal.getSamples(base, winLength);

      double[] powerSpectrum = new double[fftOrder / 2];
      spectrum.compute(s, powerSpectrum);
      int i;
      
      for (i = 0; i < powerSpectrum.length-1; ++i) {
        int y1 = (int) (((powerSpectrum[i]-dBlevelWhite) / (dBlevelBlack - dBlevelWhite+1E-6)) * h);
        int y2 = (int) (((powerSpectrum[i+1]-dBlevelWhite) / (dBlevelBlack - dBlevelWhite+1E-6)) * h);
        newG.drawLine(i * w / powerSpectrum.length, h-y1, (i+1) * w / powerSpectrum.length, h - y2);
      }
    }
    newG.drawImage(graph, null, 0, 0);
    newG.dispose();
    
  }

  @Override
  public void update(Observable observable, Object arg) {
    repaint();
  }
}
