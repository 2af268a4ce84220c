/*
 * Overlay and edit state for reshaping a signal's pitch contour and local time scale on its
 * spectrogram. One listener, attached to the spectrogram, the waveform and both legends, collects
 * drawn lines as per-column y values and notifies this observer, which repaints the spectrogram.
 * paint draws those lines and the resulting pitch points, and computeDesiredTime turns the time
 * line into a per-sample factor. setupSignal must run first, since it fetches the signal and
 * allocates both output arrays.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.PitchTimeScaleEditionListener;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.UIConversion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

/**
 * Interface allowing the user to edit the temporal scale and fundamental 
 * frequency of speech.
 * 
 */                                                                                                                   
public class PitchTimeScaleEdition implements Observer
{  
	public enum ModType {PITCH, TIME, REG_SEL};

	private Color timeLegendColor;
	private Color newTimeLineColor;
	private Color newPitchLineColor;
	private Color newPitchColor;
	
	private boolean isEditing;
	private ModType currentMod;
	
	private PitchTimeScaleEditionListener editListener;
	
    private SpectrogramView spectro;
    private AudioSignal audioSignal;

	/**
	 * desiredPitch holds one value per pitch frame, taken from the second entry of each getPitch
	 * row. desiredTime holds one factor per audio sample.
	 */
	private int[] desiredPitch; 
	private float[] desiredTime;
	
	private SignalPanel signalPanel;

	/**
	 * @param signalPanel, 
	 */
	public PitchTimeScaleEdition(SignalPanel signalPanel)
	{
		this.signalPanel = signalPanel;

		spectro=signalPanel.getSpectrogram();
		
		timeLegendColor=new Color (0,70,0);
		newTimeLineColor=new Color(0.45f,0.85f,0.45f,0.2f);
		newPitchLineColor=new Color(0.45f,0.45f,0.9f,0.2f);
		newPitchColor=new Color(0.2f,0.2f,0.2f,1f);
		
		isEditing=false;
		currentMod=ModType.PITCH;

		// A single listener object takes mouse and motion events from all four views, so strokes
		// over any of them land in the same lines.
		editListener = new PitchTimeScaleEditionListener(this, signalPanel, spectro);
		spectro.addMouseListener(editListener);
        spectro.addMouseMotionListener(editListener);
        SpectrogramLegend spectrogramLegend = signalPanel.getSpectrogramLegend();
        spectrogramLegend.addMouseListener(editListener);
        spectrogramLegend.addMouseMotionListener(editListener);
        Waveform waveform = signalPanel.getWaveform();
        waveform.addMouseListener(editListener);
        waveform.addMouseMotionListener(editListener);
        WaveformLegend waveformLegend = signalPanel.getWaveformLegend();
        waveformLegend.addMouseListener(editListener);
        waveformLegend.addMouseMotionListener(editListener);
        editListener.addObserver(this);
	}

	/**
	 * @param g,
	 * Displays the fundamental frequency and de time line.
	 * 
	 */
	public void paint(Graphics2D g)
	{
		int w=spectro.getWidth();
		int h=spectro.getHeight();
		int sPC = signalPanel.getResolution(); // samples per column
		int len = audioSignal.getLength();
		
		g.setColor(timeLegendColor);
		g.setStroke(new BasicStroke(4.0f));
		// The thick mid-height line marks the neutral time scale: a point drawn there gives factor
		// 0 in computeDesiredTime, so the speed stays 1.
		g.drawLine(0,h/2+2,w,h/2+2);
		g.drawString("Time x2   (slow down)",4,12);
		g.drawString("Time x0.5 (speed up)",4,h-8);
		
		g.setColor(newTimeLineColor);
		int[] timeLine=editListener.getDesiredTimeLine();
		for (int i=0; i<timeLine.length; i++)
			if (timeLine[i]!=-1)
				g.fillRect(i,timeLine[i],4,4);
		
		g.setColor(newPitchLineColor);
		int[] pitchLine=editListener.getDesiredPitchLine();
		for (int i=0; i<pitchLine.length; i++)
			if (pitchLine[i]!=-1)
				g.fillRect(i,pitchLine[i],4,4);
		
		UIConversion uiConv = new UIConversion();
		uiConv.setHeight(h);
		
		int[][] pitch = signalPanel.getSignal().getPitch();
		g.setColor(newPitchColor);
		for (int i=0; i<desiredPitch.length; i++)
		{
			// A frame whose pitch value is 0 stays 0. Otherwise its sample position divided by
			// samples per column picks the drawn column, clamped to the last one; position 2350 at
			// 100 samples per column reads column 23. An undrawn column keeps the original pitch,
			// and a drawn one converts its y back to Hz.
			if (pitch[i][1]==0)
				desiredPitch[i]=0;
			else
			{
				int j=pitch[i][0]/sPC;
				if (j>=pitchLine.length)
					j=pitchLine.length-1;
				if (pitchLine[j]==-1)
					desiredPitch[i]=pitch[i][1];
				else
					desiredPitch[i]=uiConv.yToHz(pitchLine[j]);
			}
			int x=pitch[i][0]/sPC;
			int y=uiConv.hzToY(desiredPitch[i]);
			g.fillOval(x,y-2,8,8);
		}
	}
	
	public void computeDesiredTime()
	{
		int h=spectro.getHeight();
		int len = audioSignal.getLength();
		int sPC = signalPanel.getResolution(); // samples per column
		
		int[] timeLine=editListener.getDesiredTimeLine();
		double factor;
		double amplitude=2;
		int j;
		for (int i=j=0; j<=len; i+=sPC)
		{
			long index = (long)((double)i/(double)sPC);
			// A signal longer than the drawn line reuses the last column's value.
			index = (index < timeLine.length) ? index : timeLine.length-1;
			// y=0 gives -1, y=h/2 gives 0 and y=h gives 1. An undrawn column (-1) gives 0, factor 1.
			factor = (timeLine[(int) index] == -1) ? 0 : 2.*(double)timeLine[(int) index]/(double)h - 1.; // from -1 (top) to 1 (bottom)
			
			// With amplitude 2, the lower half maps (0,1] to (1,2] and the upper half maps [-1,0)
			// to [0.5,1). desiredTime is the inverse, so the top edge gives 2 and the bottom gives
			// 0.5, matching the legend. For h=200 and y=150, 0.5 becomes 1.5, so that column's
			// samples get about 0.667.
			if (factor > 0)
				factor = factor*(amplitude-1 ) + 1;
			else
			{
				double coeff=(amplitude-1)/amplitude;
				factor = factor*coeff + 1;
			}
	        for (j=i; j<Math.min(i+sPC, len); j++)
	        	desiredTime[j]=1f/(float)factor;
		}
	}
	
	@Override
	public void update(Observable o, Object arg) {
		spectro.repaint();	
	}

	/**
	 * Set up the desiredPitch and desiredTime arrays.
	 */
	public void setupSignal()
	{
		audioSignal = signalPanel.getSignal();
		final int[][] pitch = audioSignal.getPitch();
	    int len = audioSignal.getLength();

		desiredPitch=new int[pitch.length];
		desiredTime=new float[len];
		
		for (int i=0; i<pitch.length; i++)
			desiredPitch[i]=pitch[i][1];
		for (int i=0; i<len; i++)
			desiredTime[i]=1f;
		
		editListener.setupSignal();
	}
	
	public void setEditing (boolean isEditing)
	{
		this.isEditing=isEditing;
	}
	
	public boolean isEditing()
	{
		return isEditing;
	}
	
	public PitchTimeScaleEditionListener getListener()
	{
		return editListener;
	}
	
	public void setModType(ModType m)
	{
		currentMod=m;
	}
	
	public ModType getModType()
	{
		return currentMod;
	}

	public int[] getDesiredPitch()
	{
		return desiredPitch;
	}
	public float[] getDesiredTime()
	{
		return desiredTime;
	}
}
