package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.highlight.RegionSelectionController;
import fr.dalnonex.parole.jsnoori.model.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

/**
 * This class implements the <code>JComponent</code> that represents the 
 * {@link SpectrogramView} legend for the frequency axis.
 * 
 */
public class SpectrogramLegend extends JComponent implements Observer {

	private static final long serialVersionUID = -4985477992671490598L;

	/**
   * Width, in pixels, for the pitch line in the {@link SpectrogramLegend}.
   */
  private static final int PITCH_LINE_WIDTH = 30;

  /** Reference to the {@link SignalPanel}. */
  private SignalPanel signalPanel;

  /**
   * Creates a new <code>SpectrogramLegend</code>.
	 * @param signalPanel The {@link SignalPanel} to which this legend
	 * belongs to.
   */
  public SpectrogramLegend(SignalPanel signalPanel) {
    this.signalPanel = signalPanel;
    RegionSelectionController regionSelectionController = new RegionSelectionController(signalPanel);
    addMouseListener(regionSelectionController);
    addMouseMotionListener(regionSelectionController);
  }

	@Override
  public boolean isOpaque() {
    return true;
  }

	@Override
  protected void paintComponent(Graphics og) {
    Graphics2D g = (Graphics2D) og;
    int w = getWidth();
    int h = getHeight();

    g.setColor(Color.WHITE);
    g.fillRect(0, 0, w, h);

    drawLegend(g);
  }

  /**
   * Draws the legend for the {@link SpectrogramView}.
   * 
   * @param g {@link Graphics2D} of the <code>SpectrogramLegend</code>.
   */
  private void drawLegend(Graphics2D g) {
    int h = getHeight();
    int w = getWidth();

    Font font = g.getFont();
    Font headerFont = g.getFont().deriveFont(10.0f);

    // Sets header font
    g.setFont(headerFont);

    FontMetrics metrics = g.getFontMetrics(g.getFont());
    // height of line of text
    int textHeight = metrics.getHeight();

    // Draws legend borders for spectrogram
    g.setColor(Color.BLACK);
    g.drawRect(0, 0, w, h);
    g.setStroke(new BasicStroke(1.0f));
    g.drawLine(w - 1, 0, w - 1, h - 1);

    g.setColor(Color.BLACK);

    // Resets standard font
    g.setFont(font);
    metrics = g.getFontMetrics(g.getFont());
    // height of line of text
    textHeight = metrics.getHeight();

    float sampleRateKHz = signalPanel.getSignal().getSampleRate() / 1000;

    // Note: The frequency axis goes up to half of the sample rate.
    sampleRateKHz /= 2.0f;

    boolean reducedLegend = (h / sampleRateKHz) < textHeight;

    // Sets legend status in VisualizationPanel, regarding the size of
    // the window.
    signalPanel.getVisualizationPanel().setLegendStatus(reducedLegend);

    if (!reducedLegend) {
      // Draws "Spectrogram" label
      g.drawString("Spectrogram", 4, textHeight);
    }

    g.setColor(Color.BLACK);

    // Spectrogram frequency scale
    if (!reducedLegend) {
      for (int i = 0; i <= sampleRateKHz; i++) {
        float a = h / sampleRateKHz;
        float b = sampleRateKHz - i;
        int yTick = (int) (a * b);
        g.drawLine(w - 4, yTick, w, yTick);
        if (i % 2 == 0) {
          g.drawLine(w - 8, yTick, w, yTick);
          String text = "" + (i * 1000);
          int adv = metrics.stringWidth(text);
          g.drawString(text, w - 8 - 2 - adv, yTick - 2);
        }
      }
    }
    else {
      String text = "" + 0;
      int adv = metrics.stringWidth(text);
      g.drawLine(w - 4, h, w, h);
      g.drawString(text, w - 8 - 2 - adv, h - 2);
      text = "" + (sampleRateKHz * 1000);
      adv = metrics.stringWidth(text);
      g.drawLine(w - 4, 0, w, 0);
      g.drawString(text, w - 8 - 2 - adv, 2 + textHeight);
    }

    // Sets font for "Pitch" label
    g.setFont(headerFont);
    metrics = g.getFontMetrics(g.getFont());
    // height of line of text
    textHeight = metrics.getHeight();

    g.setColor(Color.BLUE);
    if (!reducedLegend) {
      // Draws "Pitch" label
      g.drawString("Pitch", 4, h - 4 - textHeight);
    }

    // Resets standard font
    g.setFont(font);
    metrics = g.getFontMetrics(g.getFont());
    // height of line of text
    textHeight = metrics.getHeight();

    // Pitch frequency scale (in Hz)
    if (!reducedLegend) {
      // 5 lines regularly spaced from 0Hz to 400Hz on a 0-500Hz scale
      for (int i = 0; i < Constants.MAX_FREQ_PITCH; i += Constants.FREQ_SCALE_STEP) {
        int y = h - (int) ((h / 500.0f) * i);
        g.drawString("" + i, 4, y - 4);
        g.drawLine(0, y, PITCH_LINE_WIDTH, y);
      }
    }
    else {
      g.drawString("0", 4, h - 2);
      g.drawLine(0, h, PITCH_LINE_WIDTH, h);
      g.drawString("500", 4, 2 + textHeight);
      g.drawLine(0, 0, PITCH_LINE_WIDTH, 0);
    }

  }

	@Override
  public void update(Observable o, Object arg) {
    repaint();
  }
}
