package fr.dalnonex.parole.jsnoori.model.speech.pitch;

// SKELETON
public class TabLisPitchMarking {
	public int[][] pitch, dat, antdatp, anttyp;
	public double[][] bonus, dcum;
	public int[] nbCandidats;
	public TabLisPitchMarking(int rows, int cols) {}
	public void copyCell(TabLisPitchMarking src, int srcRow, int srcCol, int dstRow, int dstCol) { throw new UnsupportedOperationException(); }
}
