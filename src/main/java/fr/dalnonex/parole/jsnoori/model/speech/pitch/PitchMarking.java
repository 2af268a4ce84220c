/*
 * Places pitch marks on a speech signal: one chosen peak per pitch period in voiced stretches, and
 * evenly spaced negated positions in unvoiced ones. mark walks the frame f0 track. For each voiced
 * run, candidats_i gathers the strongest maxima and minima in period-long windows, NeyPitch links
 * them by dynamic programming with dist and calcul_correlation as step cost, and markpitch
 * backtracks one path. mark then pads that path at the local period on both sides and stores the
 * result, cut at its first zero entry, on the signal. The helpers read the signal and speech
 * fields, which only mark sets.
 */
package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.AudioFileReader;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;

import java.io.PrintStream;

public class PitchMarking
{

	private static boolean isDebugEnabled = false;
	
	private AudioSignal signal;
	
	private Pitch pm;
	
	private short[] speech; // signal
	
	

	// des parametres
	public static final double ALPHA = 0.0; 
	/**
	 * Step-cost weights used by dist and NeyPitch: ALPHA, zero here, scales period change, while
	 * GAMMA and DELTA scale the reward for peak strength. BETA is the spacing weight main passes
	 * to mark.
	 */
	public static final double BETA = 400.0;
	public static final double GAMMA = 1.0; 
	public static final double DELTA = 1.0; 
	public static final int PNONVOIS_MS = 5; //intervalle de recherche non voise

	/**
	 * Row width of every candidate table; candidats_i keeps at most 50 / 5 = 10 per window.
	 */
	private static final int NB_MAX_CANDIDATS = 50; // nb de candidats considérés


	/**
	 * Returns marks in time order, voiced ones positive and unvoiced or boundary ones negated.
	 * pnonvoise is the unvoiced spacing in samples, echtDeb and echtFin bound the sample search,
	 * and beta weights spacing errors. premierPicMaxMin 1 or 2 forces the minima or maxima path;
	 * any other value takes the cheaper one.
	 */
	public int[] mark(AudioSignal signal, int sexe, int pnonvoise, int echtDeb, int echtFin, 
			double beta, int premierPicMaxMin, TabLisPitchMarking premierPic) 
	{
		this.signal = signal;
		speech = signal.getSignal();
	
		// Reuses a pitch track already on the signal; otherwise computes one for sexe and attaches
		// it for later calls.
		if (signal.hasPitch()	&& signal.getPitchComputer() != null) {

			pm = signal.getPitchComputer();

		} else {

			pm = new Pitch();

			int[][] pc = pm.computePitch(signal, sexe);
			signal.setPitch(pm, pc);
		}
		
		signal.getPitch();

		// The signal length bounds the number of marks; untouched slots stay 0, which ends the
		// list at the end.
		int[] Pitch_Mark = new int[signal.getLength()];
		int cp = 0;
		int ia = 0;
		int debnonvois ;
		int c;
		int j;
		int k;

		debnonvois = 0 ;
		int pitch1;
		// Each pass handles an unvoiced run, then the voiced run after it, and the next pass
		// starts at debnonvois. A frame is probed at its center, premEchtAbs plus frame index
		// times depEcht plus fenPitch/2, and getf0 below 1 means unvoiced.
		for (int debvois =0; debvois<pm.nbPitch;  debvois = debnonvois)
		{
			pitch1 = pm.getf0(pm.premEchtAbs+debvois * pm.depEcht + pm.fenPitch/2);

			c = 0;

			if (pitch1<1)
			{
				while (pitch1<1 && debvois<pm.nbPitch){ 
					debvois++;
					pitch1 = pm.getf0(pm.premEchtAbs+debvois * pm.depEcht + pm.fenPitch/2);
				}


				{
				// The first unvoiced run starts at the first frame center; later ones resume
				// pnonvoise samples after the last stored mark. E.g. start 200, spacing 80 and
				// voicing at 500 store -200, -280, -360, -440.
				if (debnonvois == 0)
					for (int e = pm.premEchtAbs+pm.fenPitch/2 ; e < pm.premEchtAbs+debvois * pm.depEcht + pm.fenPitch/2;  ia ++)
					{
						Pitch_Mark[ia] = -e;
						e+=pnonvoise; // intervalle fixe en non voise
					}
				else
					for (int e = Math.abs(Pitch_Mark[ia-1])+pnonvoise; e < pm.premEchtAbs+debvois * pm.depEcht + pm.fenPitch/2;  ia ++)
					{
						Pitch_Mark[ia] = -e;
						e+=pnonvoise; // intervalle fixe en non voise
					}
				}
			}

			if (debvois==pm.nbPitch)
				break;

			// une portion de parole voisé on prend le maxi qui correspond au plus grande periode
			int minipitch = 0;
			pitch1 = pm.getf0(pm.premEchtAbs+debvois * pm.depEcht + pm.fenPitch/2);

			while (pitch1>0 && debvois+c<pm.nbPitch)
			{
				if (pitch1>minipitch) minipitch = pitch1 ;	
				c++;
				pitch1 = pm.getf0(pm.premEchtAbs+(debvois+c) * pm.depEcht + pm.fenPitch/2);
			}

			// si l'on est en fin de fichier
			TabLisPitchMarking tablisM = null;
			TabLisPitchMarking tablism = null;
			TabLisPitchMarking candid = null;
			if (debvois<pm.nbPitch){
	
				//on calcule la periode min dans la serie
				minipitch = (int) signal.getFrequency()/minipitch; 
	
				// minipitch is now the shortest period in samples and cp the count of period-long
				// windows in the run. E.g. rate 16000 and highest f0 200 give 80 samples, and 10
				// frames of depEcht 160 give cp = 1600 / 80 = 20.
				cp = Math.max(1, c*pm.depEcht/minipitch );
	
	
				// tablisM takes local maxima and tablism local minima, one row per window; candid
				// is one-row scratch overwritten by each search, hence the copies out after each
				// call.
				tablisM= new TabLisPitchMarking(cp,NB_MAX_CANDIDATS); 
				tablism = new TabLisPitchMarking(cp,NB_MAX_CANDIDATS);
				candid = new TabLisPitchMarking(1,NB_MAX_CANDIDATS);
	
				int fenr;
	
				// Row 0 starts with zero cumulative cost and back pointers -1, which end the
				// backtracking in markpitch; NeyPitch writes later rows before reading them.
				for (k = 0; k < NB_MAX_CANDIDATS; k++)
				{
					tablism.pitch[0][k] = tablisM.pitch[0][k] = 0;
					tablism.dat[0][k] = tablisM.dat[0][k] = 0;
					tablism.bonus[0][k] = tablisM.bonus[0][k] = -10000000000.0;
					tablism.dcum[0][k] = tablisM.dcum[0][k] = 0.;
					tablism.antdatp[0][k] = tablisM.antdatp[0][k] = -1;
					tablism.anttyp[0][k] =  tablisM.anttyp[0][k] = -1;
				}
	
				tablism.nbCandidats[0] = tablisM.nbCandidats[0] = 0;
	
				for (j=0; j < cp; j++)
				{
					// Since cp * minipitch never exceeds the run length, fenr is a full period
					// except when the run is shorter than one period and cp was raised to 1.
					fenr = Math.min(minipitch, c*pm.depEcht-j*minipitch);
					
					// double recherche de nouveaux pitchmarks
					// par pics positifs et aussi par pics negatifs
					candidats_i(candid, NB_MAX_CANDIDATS, echtDeb, echtFin,
							pm.premEchtAbs+debvois * pm.depEcht +(j*minipitch) + pm.fenPitch/2, fenr, false);
					for (k=0; k < candid.nbCandidats[0]; k++)
					{
						tablisM.pitch[j][k] = candid.pitch[0][k];
						tablisM.dat[j][k] = candid.dat[0][k];
						tablisM.bonus[j][k] = candid.bonus[0][k];
					}
					tablisM.nbCandidats[j] = candid.nbCandidats[0];
	
	
					candidats_i(candid, NB_MAX_CANDIDATS, echtDeb, echtFin,
							pm.premEchtAbs+debvois * pm.depEcht +(j*minipitch) + pm.fenPitch/2, fenr, true);
					for (k=0; k < candid.nbCandidats[0]; k++)
					{
						tablism.pitch[j][k] = candid.pitch[0][k];
						tablism.dat[j][k] = candid.dat[0][k];
						tablism.bonus[j][k] = candid.bonus[0][k];
					}
					tablism.nbCandidats[j] = candid.nbCandidats[0];
					
				}
			}
			
			
			if (isDebugEnabled)
			{
				for (int v=0; v<cp; v++)
				{
					for (int w=0; w<tablisM.nbCandidats[v]; w++)
					{
					}
				}
			}
		
			// NeyPitch looks back up to 10 windows; markpitch writes the chosen path into MPitch
			// latest first, followed by -1.
			if (cp>1) {
	
				NeyPitch(tablisM, cp, 10,  beta);
				NeyPitch(tablism, cp, 10,  beta);
	
				// cp + 1 slots suffice: each backtrack step goes to an earlier window, so a path
				// has at most cp marks plus the -1.
				int[] MPitch = new int[cp+1];
	
				int i;
				for (i=0; i<=cp; i++) MPitch[i] = -1 ;
	
	
				
				if (isDebugEnabled)
				{
					for (int v=0; v<cp; v++)
					{
						for (int w=0; w<tablisM.nbCandidats[v]; w++)
						{
						}
					}
				}
				
				markpitch(MPitch, cp, 10, tablisM, tablism, premierPicMaxMin);
			
				int nm;
				for (nm=0; MPitch[nm] !=-1; nm++);
	
				int limGauche;
				
				
				// The backward fill stops at the last stored mark, or at echtDeb plus half a frame
				// window when none is stored yet.
				if (ia!=0) limGauche = Math.abs(Pitch_Mark[ia-1]);
				else 
					limGauche = echtDeb + pm.fenPitch/2 ; 
	
				Pitch_Mark[ia++] = MPitch[nm-1];
				
				k=ia-1;
				
				int pitch_mark_insered;	
				
				pitch_mark_insered = pm.getf0(Pitch_Mark[k]);
				// While the local period at the earliest mark is shorter than its distance to
				// limGauche, a mark one period earlier is inserted at k, shifting later marks
				// right to keep time order. E.g. mark 1000 at f0 200, rate 16000 and limGauche
				// 800: 920 and 840 are added, then 40 < 80 stops. Marks where f0 leaves 1..1000
				// are negated.
				while (pitch_mark_insered != 0 && pitch_mark_insered < 1000 &&
						(int) (signal.getFrequency()/pitch_mark_insered) < Math.abs(Pitch_Mark[k]-limGauche))
				{
					ia++;
					
					for (int l=ia; l>k; l--) Pitch_Mark[l] = Pitch_Mark[l-1];
					Pitch_Mark[k] =
						Pitch_Mark[k+1] - (int) (signal.getFrequency()/pm.getf0( Pitch_Mark[k+1]));
	
					
					pitch_mark_insered = pm.getf0(Pitch_Mark[k]);
					if (pm.getf0(Pitch_Mark[k]) < 1 || pm.getf0(Pitch_Mark[k]) > 1000) Pitch_Mark[k] = -Math.abs(Pitch_Mark[k]);
				}
	
				for (i=1; i<nm; i++) Pitch_Mark[ia++] = MPitch[nm-1-i];
	
				// pour les dernier pitchmark On prolonge en frequence naturelle
				while (pm.getf0(Pitch_Mark[ia-1]) > 0 && pm.getf0(Pitch_Mark[ia-1]) < 1000 && pm.premEchtAbs+(debvois+c)*pm.depEcht + pm.fenPitch/2 - (Pitch_Mark[ia-1]) > (int) (signal.getFrequency()/pm.getf0(Pitch_Mark[ia-1]))) 
				{
	
					// Steps one local period forward while the step still lands before the center
					// of the first frame after the run.
					Pitch_Mark[ia] = Pitch_Mark[ia-1] + (int) (signal.getFrequency()/pm.getf0(Pitch_Mark[ia-1]));
					ia++;
				}
	
	
				// dernier pitchmark pour gerer la decroissance			
				if (!(pm.getf0(Pitch_Mark[ia-1]) < 1) && pm.getf0(Pitch_Mark[ia-1]) <=1000) {
				
					// A last mark one period on closes the run, negated as outside voicing; c
					// grows so the next pass starts a frame later.
					Pitch_Mark[ia] = Pitch_Mark[ia-1] + (int) (signal.getFrequency()/pm.getf0(Pitch_Mark[ia-1]));
					Pitch_Mark[ia] =  -Pitch_Mark[ia];
					ia++;
					c++;
				}
				else {
	
					Pitch_Mark[ia-1] =  -Math.abs(Pitch_Mark[ia-1]);
	
				}
			}
	
			else {
	
				// With one window, no path search is run, and the mark is the strongest of the
				// first ten candidate slots; without a candidate there is no mark.
				int maxVal = -Integer.MAX_VALUE;
				int km=0;
				int kM=0;
				for(k=0; k < 10; k++)
				{
					// Empty slots hold -1e10, below the start value, so they are never picked; on
					// equal bonuses the minima slot, checked first, is kept.
					if (tablism.bonus[0][k] > maxVal)
					{
						km=k;
						kM=-1;
						maxVal = (int) Math.abs(tablism.bonus[0][k]);
					}
						
					if (tablisM.bonus[0][k] > maxVal)
					{
						kM=k;
						km=-1;
						maxVal = (int) tablisM.bonus[0][k];
					}
				}	
				if (maxVal > -Integer.MAX_VALUE)
					Pitch_Mark[ia++] = km>=0 ? tablism.dat[0][km] : tablisM.dat[0][kM] ;
			}
			
			debnonvois = debvois + c;

		}

		int lenPitchMark;
		for (lenPitchMark =0; Pitch_Mark[lenPitchMark] != 0; lenPitchMark++)
			;
		int Final_Pitch_Mark[] = new int[lenPitchMark];
		for (int i= 0; i<lenPitchMark; i++)
			Final_Pitch_Mark[i] = Pitch_Mark[i];

		Pitch_Mark = Final_Pitch_Mark;

		signal.setPitchMarks(Pitch_Mark);

		return Pitch_Mark;

	}

	/**
	 * Scans fenr samples from precht, not past echtFin, for local maxima, or minima when
	 * CandidNegatifs is set. It leaves in row 0 of candid up to 10 of them, ordered by decreasing
	 * absolute amplitude (their bonus), each with its f0; the rest are reset and nbCandidats[0]
	 * holds the count.
	 */
	private void candidats_i(TabLisPitchMarking candid, int Nombre_max_candidats_recherche, 
			int echtDeb, int echtFin,
			int precht, int fenr, boolean CandidNegatifs)  
	{
	int nbCandid =0;
	 // Nombre de candidats contigus
	 // sachant qu'on a le maxi en 0 les autres doivent etre dans 4 colonnes
	int Nombre_candidats_contigus=4; 
	int Nbre_max_candidats_pics=Nombre_max_candidats_recherche/(Nombre_candidats_contigus+1);
	
	int ech = 0;
	
	while (precht+ech <= echtFin && ech<fenr)
    {
        int echExtr = 0;
        boolean extremum_ok = false;

        if (CandidNegatifs)
            while (precht+ech <= echtFin && ech<fenr && speech[precht+ech]>speech[precht+ech+1])
				ech++;
        else
        	while (precht+ech <= echtFin && ech<fenr && speech[precht+ech] < speech[precht+ech+1])
        		ech++;
        
        if((precht+ech <= echtFin) && ech<fenr)
        {
          // An extremum at the first sample counts only if its left neighbor, within echtDeb, is
          // lower for maxima or higher for minima; otherwise it ends a slope begun before the
          // window.
          if (ech==0)
          {
              if (precht+ech-1>= echtDeb)
              {
                  if ((CandidNegatifs && speech[precht+ech-1]>speech[precht+ech]) ||
                    (!CandidNegatifs && speech[precht+ech-1]<speech[precht+ech]))
                  {
                      extremum_ok = true;
                      echExtr = precht;
                  }
                  else
                      extremum_ok = false;
              }
          }
          else
          {
            extremum_ok = true;
            echExtr = precht+ech;
          }
        }
        else
          // Comparaison pour le tout dernier
          if ((CandidNegatifs && speech[precht+ech-1]>speech[precht+ech]) ||
            (!CandidNegatifs && speech[precht+ech-1]<speech[precht+ech]))
          {
              // The climb reached the window end or echtFin: if the last step still climbs, the
              // extremum lies beyond and is dropped; otherwise the previous sample is taken.
              extremum_ok = false;
          }
          else
          {
              extremum_ok = true;
              echExtr = precht+ech-1;
          }
        
        if (extremum_ok){
           	
            // prise en compte du bonus
            short val = (short) Math.abs(speech[echExtr]);
            
           int k;
            // Keeps bonuses in decreasing order: k is the first slot whose bonus is not greater
            // than val, and entries from k shift down one, dropping the tenth when full. E.g. 900,
            // 500, 300 plus 600 gives 900, 600, 500, 300; ties go before existing entries.
            for (k=0; (k <Nbre_max_candidats_pics)&& (k < nbCandid)&&(val < candid.bonus[0][k]); k++);

            for (int l = Math.min(Nbre_max_candidats_pics-1, nbCandid); l>k; l--)
                candid.copyCell(candid, 0, l-1, 0, l);
            if (k < Nbre_max_candidats_pics)
            {                    

                candid.dat[0][k] = echExtr;
                candid.pitch[0][k] = pm.getf0(candid.dat[0][k]);
                candid.bonus[0][k] = val;
                nbCandid = Math.min(Nbre_max_candidats_pics, nbCandid + 1);
            }
            
        }
            
        // Descends the far slope, equal samples included, so the next climb starts past this
        // extremum and any plateau.
        if (CandidNegatifs)
        	while (precht+ech <= echtFin && ech<fenr && speech[precht+ech] <= speech[precht+ech+1])
        		ech++;
        else
        	while (precht+ech <= echtFin && ech<fenr && speech[precht+ech]>= speech[precht+ech+1])
        		ech++;	
        
        
    }

	for (int nc=nbCandid;nc<Nombre_max_candidats_recherche;nc++)
    {
        candid.dat[0][nc] = 0;
        candid.pitch[0][nc] = 0;
        candid.bonus[0][nc] = -10000000000.0;
    }

    candid.nbCandidats[0] = nbCandid;
	}


	/**
	 * Normalized cross-correlation of segments centered on date1 and date2, spanning -t/2..t/2, so
	 * t+1 samples for even t; equal dates return 1 without summing. Products of two shorts are
	 * formed in int, which holds 32767² without overflow.
	 */
	private double calcul_correlation(int taille_segment_echt, int date1, int date2)
	{			
	double correlation;
	if (date1 == date2) 
		 correlation = 1.;
	else
	{
		correlation = 0.;
		double norme1 = 0., norme2 = 0.;
		for (int i=-taille_segment_echt/2; i<=taille_segment_echt/2; i++)
		{
		    int k1 = date1+i;
		    int k2 = date2+i;
		    correlation += speech[k1] * speech[k2];
		    norme1 += speech[k1] * speech[k1];
		    norme2 += speech[k2] * speech[k2];
		}
			
		correlation /= Math.sqrt(norme1 * norme2);
	}
	return correlation;
	}

	/**
	 * Step cost from a mark at date1 with f0 pitch1 to one at date2 with f0 pitch2; lower is
	 * better, and it can go negative. 1e10 blocks the step when both dates are 0, when the dates
	 * are equal after a voiced mark, or when both f0 are 0. Otherwise the cost grows with the gap
	 * between |date1 - date2| and the expected period. It falls with bonus and, when the gap is
	 * within 20% of that period, with correlation weighted by the sample rate. With one f0 at 0,
	 * pitch1 + pitch2 is the voiced side's f0.
	 */
	private double dist(int pitch1, int pitch2, int date1, int date2, double bonus, double alpha, double beta, double gamma,
		double taille_segment_corr_ms)
	{
		double correlation = 0.;
		double freq = signal.getFrequency();
		double beta_u = beta;
		double delta = DELTA;
		double delta2 = signal.getFrequency();
		double delta2_u = delta2;
		double d;
	
		if (date1 == 0 && date2 == 0) 
			d = 10000000000.0;
		else if ((date1 - date2) == 0 && pitch1 != 0)
			d = 10000000000.0;
		else if (pitch1 != 0 && pitch2 != 0)
		{
		// + ou - 20%
		if (Math.abs(date1 - date2) <= 0.8 * freq/pitch1 || Math.abs(date1-date2) >= 1.2 * freq/pitch1)
		{ 
			// Rate 16000 and f0 200 give a period of 80, so only gaps strictly between 64 and 96
			// escape the hundredfold penalty.
			beta_u = 100 * beta;	
			delta2_u = 0.;
		}
		if (delta2_u!=0)
		{
			int taille_segment_corr_echt = Math.round((long) TimeConversion.enEchtf(taille_segment_corr_ms, signal));
			correlation = calcul_correlation(taille_segment_corr_echt, date1, date2);
		}	
		d = alpha * Math.abs((freq/pitch1 - freq/pitch2)/(date1 - date2)) + beta_u * Math.abs(Math.abs(date1 - date2) - freq/pitch1) - gamma * (delta * bonus +  delta2_u *correlation);
		}
	else if ((pitch1 == 0 && pitch2 != 0) || (pitch2 == 0 && pitch1 != 0))
		{
		if (Math.abs(date1-date2) <= 0.8 * (freq/(pitch1+pitch2)) || Math.abs(date1-date2) >= 1.2 * (freq/(pitch1+pitch2)) )
		 { 
			beta_u = 100*beta;
			
			delta2_u =  0.;
		}
		
		if (delta2_u!=0){
			int taille_segment_corr_echt = Math.round((long) TimeConversion.enEchtf(taille_segment_corr_ms, signal));
			correlation = calcul_correlation(taille_segment_corr_echt, date1, date2);
		}
		d = beta_u * Math.abs(Math.abs(date1 - date2) - freq/(pitch1 + pitch2))- gamma * (delta * bonus + delta2_u *correlation );
		}
		else 	d = 10000000000.0;	
		
		return d;
	}

	/**
	 * For each candidate l of window i from 1 upward, picks the predecessor among windows max(0, i
	 * - mem) to i - 1 that minimizes its dcum plus dist, storing the sum, window and slot in dcum,
	 * antdatp and anttyp. Ascending order makes each predecessor's dcum final before use; a
	 * candidate with no predecessor keeps 1e38 and pointers -1.
	 */
	private void NeyPitch(TabLisPitchMarking tablis, int n, int mem, double beta) 
	{
	// Algorithme de Ney
	double dMin; 
	double d;
	int jMin;
	int kMin;
	
	double alpha = ALPHA, beta_loc = beta, gamma = GAMMA;
    double taille_segment_corr_ms = 3.; // 3 ms
	
	for (int i=1; i<n; i++)
	{
	    // pitch marks possibles
	    for (int l=0; l < tablis.nbCandidats[i]; l++)
	    {
	        // pred possibles
	        dMin = 1.e38;
	        jMin = -1;
	        kMin = -1;
	        // recherche du prédecesseur
	        for (int j = Math.max(0, i-mem); j < i; j++)
	        {
	            int k;
	        	for (k=0 ; k < tablis.nbCandidats[j]; k++)
	            {
	            	
	            	double tdmin = tablis.dcum[j][k];
	                // distance entre 2 pitchmarks
	                d = dist( 
	                	tablis.pitch[j][k], tablis.pitch[i][l], 
	                    tablis.dat[j][k], tablis.dat[i][l],
	                    tablis.bonus[j][k],
	                    alpha, beta_loc, gamma,
	                    taille_segment_corr_ms);
	                if ((tdmin + d) < dMin)
	                {
	                    dMin = tdmin + d;
	                    jMin = j;
	                    kMin = k;
	                }
	            }
	            
	            // An empty window 0 within reach resets the cost to 0, so unless a later window
	            // yields a negative total, the candidate starts a path with pointer -1.
	            if (j==0 && k ==0 && tablis.nbCandidats[j] == 0)
	            	dMin = 0.;
	        }
	        tablis.antdatp[i][l] = jMin;
	        tablis.anttyp[i][l] = kMin;
	        tablis.dcum[i][l] = dMin;           
	    }
	}
	        

	}


	/**
	 * Takes the end with the lowest dcum among the last mem windows of each table, then follows
	 * antdatp and anttyp back until a pointer is negative, writing dates into MPitch latest first.
	 * option 1 forces minima and 2 forces maxima; otherwise the cheaper table wins, maxima on
	 * ties. Returns 2 after maxima and 1 after minima.
	 */
	private int markpitch(int[] MPitch, int n, int mem,
			TabLisPitchMarking tablisM, TabLisPitchMarking tablism,
			int option)
	{

			// Affecter le meilleur candidats aux syllabes
			// Methode dans laquelle on fait une marche arriere
		int iMin = -1;
	    int kMin = -1;
		int iMinM = -1;
		int kMinM = -1;
		int iMinm = -1;
		int kMinm = -1;
		double d ;
		double dMinM = 1.e38;
		double dMinm =  1.e38;
		int i;
	
		for (i = n-1; i >= Math.max(0, n-mem); i--)
			{
			for (int k = 0; k < tablisM.nbCandidats[i]; k++)
			{
				d = tablisM.dcum[i][k];
				if (d < dMinM)
			        {
				        dMinM = d;
		
				        iMinM = i;
				        kMinM = k;
			        }
			} 
		}
		
		for (i = n-1; i >= Math.max(0, n-mem); i--)
		{
			for (int k = 0; k < tablism.nbCandidats[i]; k++)
			{
				d = tablism.dcum[i][k];
				if (d < dMinm)
			        {
				        dMinm = d;
		
				        iMinm = i;
				        kMinm = k;
			        }
			}
		}
		
		if (option == 1) { 

			//	si le chemin maximum est sélectionne
			dMinM = 1.; 
			dMinm = 0.; 
		} else if (option == 2) { 
			dMinM = 0.; 
			dMinm = 1.; 
		} 
	
	       
	        if (dMinM <= dMinm)
	        {
	        	iMin = iMinM;
	        	kMin = kMinM;
	        	MPitch[0] = tablisM.dat[iMin][kMin];
	        	int j =1;
	        	i = tablisM.antdatp[iMin][kMin];
	        	int k = tablisM.anttyp[iMin][kMin];
	        	while (i>=0)
	        	{
	        		MPitch[j] = tablisM.dat[i][k];
	        		int ii=i;
	        		i = tablisM.antdatp[ii][k];
	        		k = tablisM.anttyp[ii][k];
	        		j++;
	        	}
	        	option =2;
	        }else{
	        	iMin = iMinm;
	        	kMin = kMinm;
	        	MPitch[0] = tablism.dat[iMin][kMin];
	        	int j =1;
	        	i = tablism.antdatp[iMin][kMin];
	        	int k = tablism.anttyp[iMin][kMin];
	        	while (i>=0)
	        	{
	        		MPitch[j] = tablism.dat[i][k];
	        		int ii=i;
	        		i = tablism.antdatp[ii][k];
	        		k = tablism.anttyp[ii][k];
	        		j++;
	        	}
	        	option =1;
	        
	        }
	        
        return option;
	}
	
	
	
	/**
	 * Marks the sound file given as the only argument, using sexe 0, unvoiced spacing 80 samples,
	 * the whole signal as range, BETA and the maxima path; any failure exits with status -1.
	 */
	public static void main(String[] args)
	{

		if(args.length != 1)
		{
			System.err.println("Usage :  <soundfile> ");
			System.exit(-1);
		}


		AudioSignal as = null;
		PrintStream out = null;

		PitchMarking pm= new PitchMarking();
		out = System.out;

		as = new AudioSignal();
		String file = args[0];

		try {
			AudioFileReader.readFile(file, as);
			
		} catch (Exception e) {
			out.println("Error reading file : "+file);

			System.exit(-1);
		}

		try {

			try {
				pm.mark(as, 0, 80, 0, as.getLength(), BETA, 2, null);
			
			} catch (Exception e) {
				out.println("Error Cannot compute pitch mark for file "  );

				System.exit(-1);
			}
		} catch (Exception e) {
			out.println("Error compute Mark in file : "+file);
			
			e.printStackTrace();

			
			System.exit(-1);
		}
	}
}
