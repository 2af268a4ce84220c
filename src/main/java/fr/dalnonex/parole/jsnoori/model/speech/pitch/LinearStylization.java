package fr.dalnonex.parole.jsnoori.model.speech.pitch;

/**
 * Cette classe vise à faire le style linéaire de la courbe F0
 * 
 */
public class LinearStylization {
	/**
	 * A derivative equal to MAXDERIVATIVEVALUE (2) marks a point with no computed slope; any slope
	 * at or above it is also treated as no slope.
	 */
	private float MAXDERIVATIVEVALUE = 2; // INF en Noori (+épsilon)
	/**
	 * The three slope codes are only compared for equality, never used as numbers.
	 */
	private int POSITIVEANDZEROSLOPE = 50; // Epsilon
	private int NEGATIVESLOPE = -50; // -Epsilon
	private int NOSLOPE = 200; // INF+1
	private float[] tab_F0;
	private float shift_ms;

	// mode de calcul
	// 0 -> Simple et direct
	// 1 -> Lissage dérivée
	// 2 -> Lissage fonction
	// 3 -> Lissage fonction et lissage dérivée
	private int mode_style;

	/**
	 * Lance la stylisation linéaire de la courbe F0
	 * 
	 * @param tab_F0
	 *            tableau à linéariser
	 * @param shift_ms
	 *            décalage en ms des points de la pitch-curve
	 * @param mode_style
	 *            mode de lissage ou non du résultat
	 */
	public LinearStylization(float[] tab_F0, float shift_ms, int mode_style) {
		setTab_F0(tab_F0);
		setShift_ms(shift_ms);
		this.mode_style = mode_style;
	}

	/**
	 * Permet de modifier le mode de lissage du résultat
	 * 
	 * @param mode_style
	 *            mode de lissage ou non du résultat
	 */
	public void setMode_style(int mode_style) {
		this.mode_style = mode_style;
	}

	/**
	 * Retourne le mode de lissage du résultat
	 */
	public int getMode_style() {
		return mode_style;
	}

	/**
	 * Permet de modifier le décalage du tableau à linéariser
	 * 
	 * @param shift_ms
	 *            décalage en ms des points de la pitch-curve
	 */
	public void setShift_ms(float shift_ms) {
		this.shift_ms = shift_ms;
	}

	/**
	 * Retourne le décalage du tableau à linéariser
	 */
	public float getShift_ms() {
		return shift_ms;
	}

	/**
	 * Permet de modifier tableau à linéariser
	 * 
	 * @param tab_F0
	 *            tableau à linéariser
	 */
	public void setTab_F0(float[] tab_F0) {
		this.tab_F0 = tab_F0;
	}

	/**
	 * Return du tableau à linéariser
	 */
	public float[] getTab_F0() {
		return tab_F0;
	}

	/**
	 * Algorithme qui permet de calculer la stylisation linéaire d'une courbe F0
	 * Grâce au calcul de la dérivée
	 * 
	 */
	public float[] ComputeLinearStylizationF0() {

		// Initialisation des variables
		int i;
		float[] tab_F0_style_lin = new float[tab_F0.length];
		float[] tab_F0_derive = new float[tab_F0.length];
		int[] tab_F0_derive_signe = new int[tab_F0.length];
		int[] tab_F0_derive_signe_temp = new int[tab_F0.length];
		float[] tab_F0_derive_moyenne = new float[tab_F0.length];

		for (i = 0; i < tab_F0.length; i++) {
			tab_F0_derive[i] = MAXDERIVATIVEVALUE;
			tab_F0_derive_signe[i] = NOSLOPE;
			tab_F0_derive_signe_temp[i] = NOSLOPE;
			tab_F0_derive_moyenne[i] = MAXDERIVATIVEVALUE;
			tab_F0_style_lin[i] = 0;
		}
		
		// An F0 of 0 marks a frame without value; no slope is computed where that point or a
		// neighbour is 0.
		float niveau_non_calcul = 0;//Valeur pour qui n'est pas calculable
		ComputeDerivative(tab_F0_derive, tab_F0, shift_ms,niveau_non_calcul);
		ComputeDerivativeSign(tab_F0_derive_signe_temp, tab_F0_derive,
				MAXDERIVATIVEVALUE);

		// Lissage sur la dérivée
		if (mode_style == 0)
			// Pas de lissage
			for (i = 0; i < tab_F0.length; i++) {
				tab_F0_derive_signe[i] = tab_F0_derive_signe_temp[i];
			}
		else {
			// Mode du lissage
			int mode_lisse = 1;
			//Si lissage de F0
			if (mode_style == 2)
			{
				mode_lisse = 3;
			}
			ComputeSmoothing(tab_F0_derive_signe, tab_F0_derive_signe_temp,
					mode_lisse);
		}
		// Segment means use the raw derivatives, grouped by the possibly smoothed sign codes.
		ComputeSegmentMean(tab_F0_derive_moyenne, tab_F0_derive,
				tab_F0_derive_signe);
		ComputeLinearStylization(tab_F0_style_lin, tab_F0, shift_ms,
				tab_F0_derive_moyenne);
		return tab_F0_style_lin;
	}

	/**
	 * Compute le tableau dérivée de la fonction qu'on veut linéariser
	 * 
	 * @param Tab_derive
	 *            tableau dérivée
	 * @param Tab_fonction
	 *            tableau de la fonction
	 * @param shift_ms
	 *            Valeur du décalage en ms de Tab_fonction
	 */
	private void ComputeDerivative(float[] Tab_derive, float[] Tab_fonction,
			float shift_ms,float valeur_ou_pas_calculer) {

		// Initialisation des variables
		float somme_xi = 0;
		float somme_yi = 0;
		float ecart_xi = 0;
		float covariance_empirique = 0;
		float variance_empirique = 0;

		// Algo
		for (int i = 1; i < Tab_fonction.length - 1; i++) {
			if (Tab_fonction[i - 1] != valeur_ou_pas_calculer && Tab_fonction[i] != valeur_ou_pas_calculer && Tab_fonction[i + 1] != valeur_ou_pas_calculer) 
			{
				// Least-squares slope through three points shift_ms apart, which reduces to
				// (y[i+1]-y[i-1])/(2*shift_ms); 100, 110, 120 at 10 ms give 1 per ms.
				somme_yi = (Tab_fonction[i - 1] + Tab_fonction[i] + Tab_fonction[i + 1]) / 3;
				somme_xi = i * shift_ms;
				for (int j = 0; j < 3; j++) {
					ecart_xi = (((i - 1 + j) * shift_ms) - somme_xi);
					covariance_empirique += ((Tab_fonction[i - 1 + j] - somme_yi) * ecart_xi);
					variance_empirique += (ecart_xi * ecart_xi);
				}
				Tab_derive[i] = covariance_empirique
						/ variance_empirique;
				// The accumulators are declared outside the loop, so they must be reset before the
				// next point.
				somme_xi = 0;
				somme_yi = 0;
				ecart_xi = 0;
				covariance_empirique = 0;
				variance_empirique = 0;
			} else
				// S'il n'y a pas eu de calcul de la dérivée
				Tab_derive[i] = MAXDERIVATIVEVALUE;
		}
		// Endpoints lack a neighbour and always get the no-slope marker.
		Tab_derive[0] = MAXDERIVATIVEVALUE;
		Tab_derive[Tab_fonction.length - 1] = MAXDERIVATIVEVALUE;
	}

	/**
	 * Compute le signe de la fonction dérivée
	 * 
	 * @param tab_derivative_signe
	 *            Tableau des signe de la dérivée
	 * @param Tab_derivative_fonction
	 *            tableau de la dérivée
	 */
	private void ComputeDerivativeSign(int[] tab_derivative_signe,
			float[] Tab_derivative_fonction, float exclude) {
		// Zero slope counts as positive; values at or above exclude, including the marker, become
		// NOSLOPE.
		for (int i = 0; i < Tab_derivative_fonction.length; i++)
			if (Tab_derivative_fonction[i] < 0)
				tab_derivative_signe[i] = NEGATIVESLOPE;
			else if (Tab_derivative_fonction[i] >= exclude)
				tab_derivative_signe[i] = NOSLOPE;
			else
				tab_derivative_signe[i] = POSITIVEANDZEROSLOPE;
	}

	/**
	 * Permet de lisser le tableau passé en argument
	 * 
	 * @param Tab_fonction_lisse
	 *            Tableau lissé
	 * @param Tab_fonction
	 *            tableau non lissé
	 * @param mode
	 *            1 = lissage type 1; 2 = ...
	 */
	private void ComputeSmoothing(int[] Tab_fonction_lisse,
			int[] Tab_fonction, int mode) {
		// Initialisation
		int i = 0;
		int[] Tab_fonction_lisse_temp = new int[Tab_fonction.length];
		for (i = 0; i < Tab_fonction.length; i++) {
			Tab_fonction_lisse_temp[i] = 0;
		}
		// Lissage de type 1
		if (mode == 1 || mode == 3) {
			// Type 1 replaces a single code that differs from both neighbours by its already
			// smoothed left neighbour, or by the right one when the left is NOSLOPE: 50,-50,50
			// gives 50,50,50. Both ends are kept.
			Tab_fonction_lisse_temp[0] = Tab_fonction[0];
			for (i = 1; i < Tab_fonction.length - 1; i++) {
				Tab_fonction_lisse_temp[i] = Tab_fonction[i];
				if ((Tab_fonction_lisse_temp[i - 1]) != (Tab_fonction_lisse_temp[i])
						&& (Tab_fonction_lisse_temp[i]) != (Tab_fonction[i + 1])) {
					if ((Tab_fonction_lisse_temp[i - 1]) != NOSLOPE)
						Tab_fonction_lisse_temp[i] = Tab_fonction_lisse_temp[i - 1];
					else
						Tab_fonction_lisse_temp[i] = Tab_fonction[i + 1];
				}
			}
			Tab_fonction_lisse_temp[Tab_fonction.length - 1] = Tab_fonction[Tab_fonction.length - 1];
		}
		// Lissage de type 2
		if (mode == 2) {
			for (i = 0; i < Tab_fonction.length; i++) {
				Tab_fonction_lisse_temp[i] = Tab_fonction[i];
			}
		}

		if (mode == 2 || mode == 3) {
			// Pair pass: a run of exactly two equal codes that differs from both sides takes the
			// left code, or the following one when the left is NOSLOPE: 50,-50,-50,50 gives all
			// 50. Each step writes index i+1, which the next step reads as Tab_fonction_lisse[i].
			// Needs at least two entries.
			Tab_fonction_lisse[0] = Tab_fonction_lisse_temp[0];
			Tab_fonction_lisse[1] = Tab_fonction_lisse_temp[1];
			for (i = 1; i < Tab_fonction.length - 2; i++) {
				if (Tab_fonction_lisse[i] == Tab_fonction_lisse_temp[i + 1]
						&& Tab_fonction_lisse[i] != Tab_fonction_lisse[i - 1]
						&& Tab_fonction_lisse_temp[i + 1] != Tab_fonction_lisse_temp[i + 2]) {
					if (Tab_fonction_lisse[i - 1] != NOSLOPE) {
						Tab_fonction_lisse[i] = Tab_fonction_lisse[i - 1];
						Tab_fonction_lisse[i + 1] = Tab_fonction_lisse[i - 1];
					} else {
						Tab_fonction_lisse[i] = Tab_fonction_lisse_temp[i + 2];
						Tab_fonction_lisse[i + 1] = Tab_fonction_lisse_temp[i + 2];
					}
				} else {
					Tab_fonction_lisse[i + 1] = Tab_fonction_lisse_temp[i + 1];
				}
			}
			// The last two codes are taken from the input of this pass.
			Tab_fonction_lisse[Tab_fonction.length - 2] = Tab_fonction_lisse_temp[Tab_fonction.length - 2];
			Tab_fonction_lisse[Tab_fonction.length - 1] = Tab_fonction_lisse_temp[Tab_fonction.length - 1];
		}
		
		// Lissage Type 1
		if (mode == 1) {
			// Mode 1 returns the type-1 result; mode 3 returns it after the pair pass.
			for (i = 0; i < Tab_fonction.length; i++) {
				Tab_fonction_lisse[i] = Tab_fonction_lisse_temp[i];
			}
		}
	}

	/**
	 * Permet de calculer la moyenne de la dérivée sur les parties de la courbe
	 * à la pente de même signe
	 * 
	 * @param Tab_moyenne
	 *            Tableau des moyennes par segment
	 * @param Tab_fonction
	 *            tableau de la dérivée
	 * @param Tab_signe
	 *            tableau des signes (positifs, négatifs, pas de pente)
	 */
	private void ComputeSegmentMean(float[] Tab_moyenne, float[] Tab_fonction,
			int[] Tab_signe) {
		int signe_courant = NOSLOPE;
		float Moyenne_segment = 0;
		int compteur = 0;
		// Every entry gets the mean raw derivative of its run of equal codes, and a NOSLOPE run
		// the marker: codes 200,50,50,-50 with derivatives 2,1,3,-1 give 2,2,2,-1.
		for (int i = 0; i < Tab_fonction.length; i++) {

			if ((Tab_signe[i]) != signe_courant) {
				// On the first change compteur can be 0; that 0/0 is never written because the
				// copy loop runs compteur times.
				Moyenne_segment = signe_courant == NOSLOPE ? MAXDERIVATIVEVALUE : Moyenne_segment / compteur;
				for (int k = compteur; k > 0; k--) {
					Tab_moyenne[i - k] = Moyenne_segment;
				}
				compteur = 1;
				Moyenne_segment = Tab_fonction[i];
			} else {
				compteur += 1;
				Moyenne_segment += Tab_fonction[i];
			}
			signe_courant = Tab_signe[i];
		}
		// Flushes the last run, which the loop never closes.
		Moyenne_segment = signe_courant == NOSLOPE ? MAXDERIVATIVEVALUE : Moyenne_segment / compteur;
		for (int k = compteur - 1; k >= 0; k--) {
			Tab_moyenne[Tab_fonction.length - 1 - k] = Moyenne_segment;
		}
	}

	/**
	 * Calcule la stylisation linéaire
	 * 
	 * @param Tab_style
	 * 
	 * @param Tab_fonction
	 * @param shift_ms
	 * @param Tab_derive_moyenne
	 */
	private void ComputeLinearStylization(float[] Tab_style,
			float[] Tab_fonction, float shift_ms, float[] Tab_derive_moyenne) {
		float Moyenne_courante = MAXDERIVATIVEVALUE;
		for (int i = 0; i < Tab_fonction.length; i++) {
			// A mean below the marker means a sloped segment; other points are set to 0. This
			// reads i-1 and i+1, so the first and last means must be at or above the marker.
			if (Tab_derive_moyenne[i] < MAXDERIVATIVEVALUE - 1e-10) {
				if (Tab_derive_moyenne[i - 1] >= MAXDERIVATIVEVALUE - 1e-10) {
					// At a segment start the line is anchored one step back so that it passes
					// through F0 at i: F0 100, slope 0.5 and shift 10 give 95, then 100.
					Tab_style[i - 1] = Tab_fonction[i] - shift_ms
							* Tab_derive_moyenne[i];
					Moyenne_courante = Tab_derive_moyenne[i];
				}
				Tab_style[i] = Tab_style[i - 1]
						+ (shift_ms * Moyenne_courante);
				// At a segment end one extra point is extended and then skipped.
				if (Tab_derive_moyenne[i + 1] >= MAXDERIVATIVEVALUE
						- 1e-10) {
					Tab_style[i + 1] = Tab_style[i]
							+ (shift_ms * Moyenne_courante);
					i += 1;
				}
			} else {
				Tab_style[i] = 0;
			}
			// This is updated after the step, so a sloped run that directly follows another is not
			// re-anchored, and its first step uses the previous run's slope.
			Moyenne_courante = Tab_derive_moyenne[i];
		}
	}
}
