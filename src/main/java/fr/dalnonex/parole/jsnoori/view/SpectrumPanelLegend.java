/*
 * Builds a bordered side panel with FFT, Cepstra and LPC buttons and a label, and repaints itself
 * each time the signal panel's vertical line notifies a change. The constructor registers this
 * panel as an observer of that line. It also attaches one VerticalLineController as both mouse and
 * mouse-motion listener, so mouse actions over this panel go to the same controller that works on
 * the signal panel's line.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.highlight.VerticalLineController;
import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;
import fr.dalnonex.parole.jsnoori.util.fft.FFTInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SpectrumPanelLegend extends JPanel implements Observer {

	private SessionPanel sessionPanel;
	private SignalPanel signalPanel;
	private VerticalLine verticalLine;
	private JPanel displayPanel ;
	private BufferedImage graph;
	private FFTInterface fftComputer;

	public static final double EPSILON = 0.000001;
	protected int windowLength = 1024;
	private static final long serialVersionUID = 867785987665611561L;

	public SpectrumPanelLegend(SignalPanel signalPanel){
		this.signalPanel = signalPanel;

		verticalLine = signalPanel.getVerticalLine();
		displayPanel =  new JPanel();

		// Registering here means update() is called on every change of the shared vertical line.
		verticalLine.addObserver(this);

		final VerticalLineController verticalLineController = new VerticalLineController(
				signalPanel);
		addMouseListener(verticalLineController);

		addMouseMotionListener(verticalLineController);

		this.setLayout(new BorderLayout());

		init();

		// This must follow init(), because init() replaces displayPanel; adding it earlier would
		// place the empty panel created above instead.
		add(displayPanel, BorderLayout.CENTER);
	}

	public void init(){
		displayPanel = new JPanel();
		// Five rows but four components, so the last grid row stays empty.
		displayPanel.setLayout(new GridLayout(5,1));
		JButton fftButton = new JButton("FFT");
		JButton cepstraButton = new JButton("Cepstra");
		JButton LPCButton = new JButton("LPC");

		displayPanel.add(fftButton);
		displayPanel.add(cepstraButton);
		displayPanel.add(LPCButton);
		displayPanel.setBorder(BorderFactory.createLineBorder(Color.black));		
		displayPanel.add(new JLabel("sdgdfmsgkdf"));
	}

	protected void paintComponent(Graphics g){


		Graphics2D g2 = (Graphics2D) g;

		super.paintComponent(g2);	

	}

	/**
	 * The observable and its argument are ignored; only a repaint is queued.
	 */
	public void update(Observable o, Object arg) {
		repaint();
	}

}
