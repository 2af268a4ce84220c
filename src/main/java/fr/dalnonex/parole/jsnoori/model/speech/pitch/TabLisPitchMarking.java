package fr.dalnonex.parole.jsnoori.model.speech.pitch;

/**
 * Parallel tables of pitch mark candidates for {@link PitchMarking}, indexed [window][candidate].
 * nbCandidats holds the number of candidates of each window. All arrays keep the same shape.
 */
public class TabLisPitchMarking {

	public int[][] pitch;
	public int[][] dat;
	public double[][] bonus;
	public double[][] dcum;
	public int[][] antdatp;
	public int[][] anttyp;
	public int[] nbCandidats;

	public TabLisPitchMarking(int i, int j) {

		pitch = new int[i][j];
		dat = new int[i][j];
		bonus = new double[i][j];
		dcum = new double[i][j];
		antdatp = new int[i][j];
		anttyp = new int[i][j];
		nbCandidats = new int[i];

	}

	/**
	 * Copies every field of one cell, possibly from another table. The source and destination may
	 * be the same table.
	 */
	public void copyCell(TabLisPitchMarking sourcetab, int sourcei, int sourcej, int desti,
			int destj) {
		pitch[desti][destj] = sourcetab.pitch[sourcei][sourcej];
		dat[desti][destj] = sourcetab.dat[sourcei][sourcej];
		bonus[desti][destj] = sourcetab.bonus[sourcei][sourcej];
		dcum[desti][destj] = sourcetab.dcum[sourcei][sourcej];
		antdatp[desti][destj] = sourcetab.antdatp[sourcei][sourcej];
		anttyp[desti][destj] = sourcetab.anttyp[sourcei][sourcej];
	}

}
