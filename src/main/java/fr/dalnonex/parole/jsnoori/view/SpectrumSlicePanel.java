/*
 * Lays out the spectrum-slice view in a BorderLayout. A menu bar with a File menu holding Close
 * and an empty Preferences menu sits on top. In the centre, a bordered SpectrumPanel sits in a
 * scroll pane that only scrolls horizontally. A column of FFT, Cepstra and LPC buttons sits on the
 * west. The constructor stores both panels, registers as observer of the signal panel's vertical
 * line, then builds everything through init(). This panel itself draws nothing, and its update
 * does nothing; drawing is left to its children.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.highlight.VerticalLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SpectrumSlicePanel extends JPanel implements Observer {

	private static final long serialVersionUID = 1L;
	private JPanel curvePanel = null;
	private JMenuBar menuBarSpectrumSlice;
	private SessionPanel sessionPanel;
	private SignalPanel signalPanel;
	private VerticalLine verticalLine;

	public SpectrumSlicePanel(SignalPanel signalPanel, SessionPanel sessionPanel){
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
		this.verticalLine = signalPanel.getVerticalLine();
		this.verticalLine.addObserver(this);
		// init() must run after the assignments, because it hands signalPanel and sessionPanel to
		// the SpectrumPanel.
		this.init();
	}

	public void init(){		
		this.setLayout(new BorderLayout());
		menuBarSpectrumSlice = buildMenuBarSpectrumSlice();
		this.add(menuBarSpectrumSlice, BorderLayout.NORTH);
		curvePanel = new SpectrumPanel(this.signalPanel, this.sessionPanel);
		curvePanel.setBorder(BorderFactory.createLineBorder(Color.black));
		JScrollPane scrollPaneSpectrumSlice = new JScrollPane();
		scrollPaneSpectrumSlice.setViewportView(curvePanel);
		// With no vertical bar, height beyond the viewport is clipped, while extra width can
		// always be reached by scrolling.
		scrollPaneSpectrumSlice.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPaneSpectrumSlice.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.add(scrollPaneSpectrumSlice, BorderLayout.CENTER);
		this.add(buildDisplayPanel(),BorderLayout.WEST);
	}
	
	//Spectrum slice MenuBar
	public JMenuBar buildMenuBarSpectrumSlice(){
		// Builds a new bar on each call, so the caller owns the returned instance.
		JMenuBar menuBarSpectrumSlice = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setOpaque(true);
		JMenuItem close = new JMenuItem("Close");
		
		//Incorporation of menu Items
		fileMenu.add(close);
		
		//Incorporation of menu
		menuBarSpectrumSlice.add(fileMenu);
		
		JMenu preferencesMenu = new JMenu("Preferences");
		preferencesMenu.setOpaque(true);
		
		menuBarSpectrumSlice.add(preferencesMenu);
		
		return menuBarSpectrumSlice;	
	}
		
	public JPanel buildDisplayPanel(){
		JPanel displayPanel = new JPanel();
		displayPanel.setLayout(new GridLayout(5,1));
		JButton fftButton = new JButton("FFT");
		JButton cepstraButton = new JButton("Cepstra");
		JButton LPCButton = new JButton("LPC");

		displayPanel.add(fftButton);
		displayPanel.add(cepstraButton);
		displayPanel.add(LPCButton);
		displayPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		
		return displayPanel;
	}
	
	public JPanel buildCurvesPanel(){

		JPanel curvesPanel = new JPanel();
		curvesPanel.setLayout(new GridLayout(5,1));
		JLabel jLabel = new JLabel("test");
		// The label shows the vertical line's x position as read at build time and is not
		// refreshed afterwards.
		String s = ""+this.verticalLine.getXCurrent();
		jLabel.setText(s);
		curvesPanel.add(jLabel);
		curvesPanel.setBorder(BorderFactory.createLineBorder(Color.black));

		return curvesPanel;

	}
	
	/**
	 * Skipping super.paintComponent leaves the background unfilled; Swing still paints the border
	 * and the child components.
	 */
	protected void paintComponent(Graphics g){
		
	}

	public void update(Observable arg0, Object arg1) {		
		
	}
}
