/*
 * Holds the scores for one pair of variables and turns them into one tab-separated output line and
 * a matching header. Only the score types named in correlationTypes are computed; the others stay
 * NaN. The header and the line list their columns in the same fixed order: the MIC group,
 * nonlinearity, Pearson, Spearman and distance correlation. isResultFiltered applies the
 * threshold, sign and one-or-all rules from the parameters to decide whether the line is dropped.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic;

import analysis.results.Result;

import data.Point;
import data.VarPairData;

import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest.DistanceCorrelationFloat;

import java.util.Set;

public class CluePediaMICResult extends Result {

	private float MIC;
	private float nonlinearity;
	private float MAS;
	private float MEV;
	private float MCN;
	private float pearson;
	private float spearman;
	private float distanceCorrelation;
	
	/**
	 * The names tested are "MIC", "Pearson's r", "Spearman's rank" and "Distance correlation"; any
	 * other name selects nothing.
	 */
	private Set<String> correlationTypes;
	
	/**
	 * Supplies the threshold and sign flags used both in the header labels and in the filter.
	 */
	private CluePediaMineParameters cluePediaMineParameters;


	/**
	 * Constructor.
	 *
	 * @param xy	Array of ordered pairs
	 */
	public CluePediaMICResult(VarPairData xy, CluePediaMineParameters p,Set<String> correlationTypes) {

		this.correlationTypes=correlationTypes;
		this.cluePediaMineParameters=p;

		constructClueGOMICResult(xy, p);
	}


	/**
	 * Constructor.
	 *
	 * @param xy	Array of ordered pairs
	 */
	public CluePediaMICResult(VarPairData xy) {

		// Runs only the base construct with default parameters; the score fields keep their
		// default of 0 because constructClueGOMICResult is not called.
		construct(xy, new CluePediaMineParameters());
	}

	/**
	 * True only when the pair has strictly more x values than dataOverlap: 5 values against a
	 * minimum of 5 fail.
	 */
	private boolean isOverlapOK(VarPairData xy, int dataOverlap) {

		if(xy.getXs().length>dataOverlap)
			return true;
		
		return false;
	}



	/**
	 * Only the scores of the selected correlation types are calculated.
	 * All other scores are not calculated and have a NaN value.
	 * @param xy
	 * @param p
	 */
	public void constructClueGOMICResult(VarPairData xy, CluePediaMineParameters p) {

		// Every score starts as NaN, so a score that is not selected or that fails prints as NaN.
		super.constructEmpty(xy);

		distanceCorrelation = Float.NaN;
		spearman = Float.NaN;
		pearson = Float.NaN;

		MCN = Float.NaN;
		MEV = Float.NaN;
		MAS = Float.NaN;
		nonlinearity = Float.NaN;
		MIC = Float.NaN;

		if(correlationTypes.contains("MIC")) {

			construct(xy, p);		//must do it first because all subsequent calculations
			//build on this

			Point MICfoundat = new Point(1f, 1f);
			// MCN below is log2 of the point's x times y after this call: a point still at (1, 1)
			// gives 0, and (4, 8) would give 5.
			MIC = m.MIC(MICfoundat); 

			MAS = m.MAS();
			MEV = m.maxValueWithTwoRowsOrColumns();
			MCN = (float) (Math.log(MICfoundat.x * MICfoundat.y) / Math.log(2));
		}

		// A calculation that throws ArrayIndexOutOfBoundsException leaves its score NaN instead of
		// ending the whole run.
		if(correlationTypes.contains("Pearson's r")) { try { pearson = xy.pearsonCorrelation(); }catch(ArrayIndexOutOfBoundsException ex) { pearson=Float.NaN; } }

			//Distance correlation (before Spearman's rank, which replaces the pair's values by their ranks)
		if(correlationTypes.contains("Distance correlation")) { try { distanceCorrelation = DistanceCorrelationFloat.distanceCorrelation(xy.getXs(), xy.getYs(), 1f, true);  }catch(ArrayIndexOutOfBoundsException ex) { distanceCorrelation=Float.NaN; } }

		if(correlationTypes.contains("Spearman's rank")) { try { spearman = xy.spearmanCorrelation(); }catch(ArrayIndexOutOfBoundsException ex) { spearman=Float.NaN;} }

		
		// Nonlinearity is MIC minus r squared: MIC 0.9 and r 0.6 give 0.54, and a NaN Pearson
		// makes it NaN.
		if (correlationTypes.contains("MIC") && correlationTypes.contains("Pearson's r")) 
			nonlinearity = MIC - pearson * pearson;
		

	}


	/**
	 * Returns true if the MIC score is above a very small threshold.
	 */
	@Override
	public boolean worthMentioning() {

		// A NaN MIC compares false here, so such a result is not worth mentioning.
		if (MIC > 1.e-6f) return true;
		return false;

	}

	@Override
	public String getHeader() {

		String analysisName="";		
		return getCluePediaHeader(analysisName);

	}
	
	
	
	
	/**
	 * get the header of the result format
	 * 
	 * @param analysisName
	 * 
	 * @return
	 */
	public String getCluePediaHeader(String analysisName) {
		// Each column label carries the analysis name and the filter threshold after a bar, and
		// trim drops the trailing tab: with only Pearson selected, name A and threshold 0.5, the
		// header is AdditionalEdges#X var, Y var, SCORE|Pearson's r - A|0.5, joined by tabs.
		String metric = new String(("AdditionalEdges#"+
				
				"X var\tY var\t" +
				 
				(correlationTypes.contains("MIC") ?
				
				"SCORE|MIC (strength) - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
				+"SCORE|MAS (non-monotonicity) - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
				+ "SCORE|MEV (functionality) - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
				+"MCN (complexity) - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
				
				: "")

				+ (correlationTypes.contains("MIC") && correlationTypes.contains("Pearson's r") ? 
						
						"SCORE|MIC-p^2 (nonlinearity) - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
						:"")
				
				+ (correlationTypes.contains("Pearson's r") ? 
						"SCORE|Pearson's r - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
						: "")
				+(correlationTypes.contains("Spearman's rank") ? 
						"SCORE|Spearman's rank - "+analysisName +"|"+cluePediaMineParameters.getFilterThreshold()+"\t"
								: "")
				
				+ (correlationTypes.contains("Distance correlation") ? 
				"SCORE|Distance correlation - "+analysisName+"|"+cluePediaMineParameters.getFilterThreshold()          
						: ""))
				

				.trim()
				);


		return metric+"\n";
	}


	/**
	 * Returns true when the line should be dropped. The threshold and sign flags come from the
	 * parameters given at construction; only the minimum overlap is read from p.
	 */
	public boolean isResultFiltered(VarPairData xy, CluePediaMineParameters p) {

		if(!isOverlapOK(xy, p.getMinOverlap()) )
			return true;

		// A score fails when its absolute value is below the threshold; a NaN score is never below
		// it, so it passes this test.
		boolean isFilteredMIC = (correlationTypes.contains("MIC") ? (Math.abs(MIC) < cluePediaMineParameters.getFilterThreshold()):false) ;
		boolean isFilteredPearson = (correlationTypes.contains("Pearson's r") ? (Math.abs(pearson) < cluePediaMineParameters.getFilterThreshold()):false);
		boolean isFilteredSpearman = (correlationTypes.contains("Spearman's rank") ? (Math.abs(spearman) < cluePediaMineParameters.getFilterThreshold()):false);
		boolean isFilteredDistanceCor = (correlationTypes.contains("Distance correlation") ? (Math.abs(distanceCorrelation) < cluePediaMineParameters.getFilterThreshold()):false);
		

		
		// When set, the sign flags also mark scores of that sign as failed.
		if(cluePediaMineParameters.isFilterPositiveSelection()) {
			isFilteredMIC = isFilteredMIC ? true : (correlationTypes.contains("MIC") ? (MIC > 0):false);
			isFilteredPearson = isFilteredPearson ? true : (correlationTypes.contains("Pearson's r") ? (pearson > 0):false);;
			isFilteredSpearman = isFilteredSpearman ? true : (correlationTypes.contains("Spearman's rank") ? (spearman > 0):false);;
			isFilteredDistanceCor = isFilteredDistanceCor ? true : (correlationTypes.contains("Distance correlation") ? (distanceCorrelation > 0):false);;
		}
		if(cluePediaMineParameters.isFilterNegativeSelection()) {
			isFilteredMIC = isFilteredMIC ? true :(correlationTypes.contains("MIC") ? (MIC < 0):false);
			isFilteredPearson = isFilteredPearson ? true : (correlationTypes.contains("Pearson's r") ? (pearson < 0):false);
			isFilteredSpearman = isFilteredSpearman ? true : (correlationTypes.contains("Spearman's rank") ? (spearman < 0):false);
			isFilteredDistanceCor = isFilteredDistanceCor ? true : (correlationTypes.contains("Distance correlation") ? (distanceCorrelation < 0):false);
		}

		
		// One-selection drops the pair if any selected score failed; otherwise the pair is kept if
		// any selected score passed. With threshold 0.5, MIC 0.7 and Pearson 0.3, one-selection
		// drops it and the other mode keeps it.
		if(cluePediaMineParameters.isFilterOneSelection()) {

			if(( correlationTypes.contains("MIC") && isFilteredMIC) ||
					(correlationTypes.contains("Pearson's r") && isFilteredPearson)||
					(correlationTypes.contains("Spearman's rank") && isFilteredSpearman)||
					(correlationTypes.contains("Distance correlation") && isFilteredDistanceCor))
				return true;
			else
				return false;
		}else {

			if((correlationTypes.contains("MIC") &&  (!isFilteredMIC)) ||
					(  correlationTypes.contains("Pearson's r") && (!isFilteredPearson))||
					(correlationTypes.contains("Spearman's rank") && (!isFilteredSpearman))||
					(correlationTypes.contains("Distance correlation") && (!isFilteredDistanceCor)))
				return false;
		}

		// Reached when no selected score passed, which includes the case where no type is
		// selected.
		return true;
	}

	@Override
	public String toString() {

		// Columns follow the header's order; trim removes the trailing tab left when distance
		// correlation is not selected.
		String result =new String(vp.xVarName + "\t" + vp.yVarName + "\t" +

				(correlationTypes.contains("MIC") ?
						MIC + "\t" +
						MAS + "\t"+
						MEV + "\t" +
						MCN + "\t" : "")+
				(  correlationTypes.contains("MIC") && correlationTypes.contains("Pearson's r") ? 
								nonlinearity + "\t" :"")+	
				(( correlationTypes.contains("Pearson's r") ? 
						pearson + "\t" : ""))+
				( correlationTypes.contains("Spearman's rank") ? 
						spearman + "\t" : "")+
				( correlationTypes.contains("Distance correlation") ? 
						distanceCorrelation: "")+
				
				""
				);

		// Replace NaN with a more human friendly abreviation
		result = result.replace(Float.toString(Float.NaN), "NaN");
		result = result.replace(Integer.toString(Integer.MIN_VALUE), "NaN");
		result = result.replace(Integer.toString(Integer.MAX_VALUE), "NaN");
		
		return result.trim();
	}

	@Override
	public float getMainScore() {
		// NaN when MIC is not among the selected types.
		return MIC;
	}

}
