/*
 * Holds eight parallel tables of the same [row][column] shape, so one cell index addresses the
 * same cell in every table. copyCell copies all eight values of one cell from a source table,
 * which may be this one; resize changes the row count only.
 */
package fr.dalnonex.parole.jsnoori.model.speech.pitch;

public class TabLis {

	public double[][] dcum;
	public double[][] dir;
	public int[][] antDat;
	public int[][] antTyp;
	public boolean[][] ignore;
	public double[][] bonus;
	public double[][] cvois;
	public double[][] f0;
	
	
	public TabLis(int i, int j) {
		
		dcum = new double[i][j];
		dir = new double[i][j];
		antDat = new int[i][j];
		antTyp = new int[i][j];
		ignore = new boolean[i][j];
		bonus = new double[i][j];
		cvois = new double[i][j];
		f0 = new double[i][j];
	
	}
	
	public void copyCell(TabLis sourcetab, int sourcei, int sourcej, int desti,
			int destj) {
		dcum[desti][destj] = sourcetab.dcum[sourcei][sourcej];
		dir[desti][destj] = sourcetab.dir[sourcei][sourcej];
		antDat[desti][destj] = sourcetab.antDat[sourcei][sourcej];
		antTyp[desti][destj] = sourcetab.antTyp[sourcei][sourcej];
		ignore[desti][destj] = sourcetab.ignore[sourcei][sourcej];
		bonus[desti][destj] = sourcetab.bonus[sourcei][sourcej];
		cvois[desti][destj] = sourcetab.cvois[sourcei][sourcej];
		f0[desti][destj] = sourcetab.f0[sourcei][sourcej];
		

	}

	/**
	 * Keeps the column count of row 0, so at least one row must exist. The first min(old, new)
	 * rows are copied and added rows start at 0 or false; e.g. 5 rows resized to 8 keep rows 0 to
	 * 4 and zero rows 5 to 7.
	 */
	public void resize(int newtaille) {
		int oldtaille=dcum.length;
		int taillecopie=dcum[0].length;
		int taillecopie0=Math.min(newtaille, oldtaille);
		double newdcum[][] = new double[newtaille][taillecopie];
		double newdir[][] = new double[newtaille][taillecopie];
		int newantDat[][] = new int[newtaille][taillecopie];
		int newantTyp[][] = new int[newtaille][taillecopie];
		boolean newignore[][] = new boolean[newtaille][taillecopie];
		double newbonus[][] = new double[newtaille][taillecopie];
		double newcvois[][] = new double[newtaille][taillecopie];
		double newf0 [][] = new double[newtaille][taillecopie];
		
		for(int i = 0; i<taillecopie0; i++)
			for(int j = 0; j<taillecopie; j++)
			{
				newdcum[i][j]=dcum[i][j];
				newdir[i][j]=dir[i][j];
				newantDat[i][j]=antDat[i][j];
				newantTyp[i][j]=antTyp[i][j];
				newignore[i][j]=ignore[i][j];
				newbonus[i][j]=bonus[i][j];
				newcvois[i][j]=cvois[i][j];
				newf0[i][j]=f0[i][j];
			}
			
			dcum=newdcum;
			dir=newdir;
			antDat=newantDat;
			antTyp=newantTyp;
			ignore=newignore;
			bonus=newbonus;
			cvois=newcvois;
			f0=newf0;
		
		
	}

}
