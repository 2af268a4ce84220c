/*
 * Opens an always-on-top 700x500 window whose content is a SpectrumSlicePanel for the given signal
 * and session panels. The window is centred and shown from the constructor itself. It observes the
 * signal panel's vertical line and repaints on each change, and closing it only hides it.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SpectrumSliceFrame extends JFrame implements Observer {

	private static final long serialVersionUID = 1L;
	private SessionPanel sessionPanel;
	private SignalPanel signalPanel;
	private VerticalLine verticalLine;
	private JPanel spectrumSlicePanel;
	
	public SpectrumSliceFrame(SignalPanel signalPanel, SessionPanel sessionPanel){
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
		this.verticalLine = signalPanel.getVerticalLine();
		this.verticalLine.addObserver(this);
		// init() needs the fields set just above, since it passes both panels to the content
		// panel.
		this.init();		
	}
	
	public void init(){
		spectrumSlicePanel = new SpectrumSlicePanel(this.signalPanel, this.sessionPanel);
		this.setContentPane(spectrumSlicePanel);
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setPreferredSize(new Dimension(700,500));
		
		this.setAlwaysOnTop(true);		
		// pack() must come after the preferred size is set and before centring, because
		// setLocationRelativeTo(null) uses the packed size.
		pack();
		this.setLocationRelativeTo(null);				
		
		this.setVisible(true);		
	}
	
	protected void paintComponent(Graphics2D g){
		super.paintComponents(g);
		System.out.println("paintComponent");
	}
	
	public void update(Observable o, Object arg){
		repaint();
	}
}
