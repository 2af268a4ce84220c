package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

// SKELETON
public class TimeFeedback {
	public TimeFeedback(Feedback feedback) {}
	public String getReport() { throw new UnsupportedOperationException(); }
	public float getScore() { throw new UnsupportedOperationException(); }
	public void computeFeedback() { throw new UnsupportedOperationException(); }
	public float[] computeDurationModification() throws Exception { throw new UnsupportedOperationException(); }
	public double[] getvowelsBegin_trial() { throw new UnsupportedOperationException(); }
	public double[] getvowelsEnd_trial() { throw new UnsupportedOperationException(); }
	public double[] getvowelsBegin_example() { throw new UnsupportedOperationException(); }
	public double[] getvowelsEnd_example() { throw new UnsupportedOperationException(); }
	public int[] getvowelsFB() { throw new UnsupportedOperationException(); }
}
