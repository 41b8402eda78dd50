/*
 * Finds, for each selected input gene, the partners it shares an edge with in additionalEdgesMap
 * and records the edges whose score or action data pass the configured thresholds and sign
 * filters. Each key of additionalEdgesMap is an "A|B" pair that maps to one or more rows of split
 * fields, read through column positions taken from headerPositions. Accepted pairs go into three
 * maps the caller passes in: countMap (partner to input genes), selectedNodeAssociatedNodes (input
 * gene to partners) and allDataScoreMap (input gene to negated score, then negated rank, then
 * partners). Each map is locked while updated, and progressListener is advanced once per edge key
 * and polled for a stop request.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.task;

import fr.jalvanex.ici.cluegoplugin.cluego.api.task.ClueGOProgressListener;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class CreateEnrichmentTask implements Runnable {

	private SortedMap<String, SortedMap<String, String[]>> additionalEdgesMap;
	private final SortedMap<String, HashMap<String, Number>> headerPositions;
	private final HashMap<String, EdgeOptionVO> edgeScoreMap;
	private final HashMap<String, EdgeOptionVO> edgeActionMap;

	private SortedMap<String, SortedSet<String>> countMap;
	private SortedMap<String, SortedMap<Double, SortedMap<Double, SortedSet<String>>>> allDataScoreMap;
	private SortedMap<String, SortedSet<String>> selectedNodeAssociatedNodes;

	private SortedSet<String> selectedInputGeneSet;
	
	private final int totalEdges;
	
	private final Set<String> actionsToShowSet;
	
	
	private final ClueGOProgressListener progressListener;
	private final String name;
	
	public CreateEnrichmentTask(String name,SortedMap<String, SortedMap<String, String[]>> additionalEdgesMap, SortedMap<String, HashMap<String, Number>> headerPositions,
			SortedSet<String> selectedInputGeneSet, HashMap<String, EdgeOptionVO> edgeScoreMap, HashMap<String, EdgeOptionVO> edgeActionMap,
			SortedMap<String, SortedSet<String>> countMap,
			SortedMap<String, SortedMap<Double, SortedMap<Double, SortedSet<String>>>> allDataScoreMap, SortedMap<String, SortedSet<String>> selectedNodeAssociatedNodes,			
			int totalEdges,
			Set<String> actionsToShowSet,
			ClueGOProgressListener progressListener) {
		
		this.name = name;
		
		this.additionalEdgesMap = additionalEdgesMap;
		this.headerPositions = headerPositions;

		this.selectedInputGeneSet = selectedInputGeneSet;
		this.edgeScoreMap = edgeScoreMap;
		this.edgeActionMap = edgeActionMap;
		this.countMap = countMap;
		this.allDataScoreMap = allDataScoreMap;
		this.selectedNodeAssociatedNodes = selectedNodeAssociatedNodes;
		
		this.actionsToShowSet = actionsToShowSet;
		
		this.totalEdges = totalEdges;
		this.progressListener = progressListener;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		System.out.println("Start " + additionalEdgesMap.keySet().size() + " name:"+name);
		try {

			boolean addEdgeScore = false;
			Double edgeScoreValue = 0.0;
			Double actionScoreValue = 0.0;
			int headerPosition;
			boolean addNode = false;
			boolean addActionScore = false;

			double scoreValue;
			double actionRankValue;

			// Action filtering runs only when at least one action is selected and all four action
			// columns have header entries; otherwise the four positions below stay -1.
			boolean doEdgeAction = (edgeActionMap.size() > 0 ? (headerPositions.get("ACTION") == null || headerPositions.get("ACTION_DIRECTION") == null || headerPositions.get("ACTION_SCORE") == null || headerPositions.get("ACTION_TYPE") == null) ? false : true : false);

			int ACTION_SCORE_POSITION = -1;
			int ACTION_DIRECTION_POSITION = -1;
			int ACTION_POSITION = -1;
			int ACTION_TYPE_POSITION = -1;

			if (doEdgeAction) {
				ACTION_SCORE_POSITION = headerPositions.get("ACTION_SCORE").get("HEADER_POSITION").intValue();
				ACTION_DIRECTION_POSITION = headerPositions.get("ACTION_DIRECTION").get("HEADER_POSITION").intValue();
				ACTION_POSITION = headerPositions.get("ACTION").get("HEADER_POSITION").intValue();
				ACTION_TYPE_POSITION = headerPositions.get("ACTION_TYPE").get("HEADER_POSITION").intValue();
			}

			for (String edgeKey : additionalEdgesMap.keySet()) {
				// A stop request ends the task at the next edge key and skips the closing log
				// line.
				if (progressListener != null && progressListener.isStop()) {
					return;
				}
				// A key with no '|' splits into one part and never matches, because the check
				// below needs keys.length > 1.
				String[] keys = edgeKey.split("\\|");

				for (String entreGeneID : selectedInputGeneSet) {
					SortedMap<Double, SortedMap<Double, SortedSet<String>>> dataScoreMap = null;
					// Every input gene gets an entry in allDataScoreMap, even if no edge in this
					// task matches it. The lock keeps the check and the put together for threads
					// that lock the same map.
					synchronized (allDataScoreMap) {
						if (allDataScoreMap.containsKey(entreGeneID)) {
							dataScoreMap = allDataScoreMap.get(entreGeneID);
						} else {
							dataScoreMap = new TreeMap<Double, SortedMap<Double, SortedSet<String>>>();
							allDataScoreMap.put(entreGeneID, dataScoreMap);
						}
					}
					
					// Taken as a whole, the condition holds when the gene is either end of the
					// pair; geneToAdd is the other end, or the gene itself for a self pair.
					if (keys.length > 1 && (keys[0].equals(entreGeneID) || (keys[1].equals(entreGeneID) && (!keys[0].equals(entreGeneID) || !keys[1].equals(entreGeneID))))) {
						String geneToAdd = null;
						if (keys[0].equals(entreGeneID)) {
							geneToAdd = keys[1];
						} else {
							geneToAdd = keys[0];
						}

						String[] edgeData = null;
						edgeScoreValue = 0.0;
						actionScoreValue = 0.0;

						// These values are reset per gene; passedEdgeScore keeps the largest
						// absolute score that passes across all score types.
						addEdgeScore = false;
						double passedEdgeScore = 0.0;
						for (String edgeScoreType : edgeScoreMap.keySet()) {
							if (headerPositions.containsKey(edgeScoreType)) {
								headerPosition = headerPositions.get(edgeScoreType).get("HEADER_POSITION").intValue();
								if (additionalEdgesMap.get(edgeKey).size() > 1) {
									
									// Keys are negated absolute scores, so firstKey is the row
									// with the largest magnitude. Rows whose field does not parse
									// are left out, and among equal magnitudes the row put last is
									// kept.
									SortedMap<Double, String[]> edgesByScore = new TreeMap<Double, String[]>();
									for (String key : additionalEdgesMap.get(edgeKey).keySet()) {
										try {
											edgesByScore.put(-Math.abs(Double.parseDouble(additionalEdgesMap.get(edgeKey).get(key)[headerPosition])), additionalEdgesMap.get(edgeKey).get(key));
										} catch (Exception e) {
										}
									}
									if (edgesByScore.size() > 0) {
										if (edgesByScore.containsKey(edgesByScore.firstKey())) {
											edgeData = edgesByScore.get(edgesByScore.firstKey());
										} else {
											edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
										}
									} else {
										// With a single row, or with no parsable row, the row
										// under the smallest row key is used.
										edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
									}
								} else {
									edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
								}

								try {
									// If the field does not parse, edgeScoreValue keeps its
									// previous value.
									edgeScoreValue = Double.parseDouble(edgeData[headerPosition]);
								} catch (NumberFormatException e) {

								}
								// Double.equals treats NaN as equal to itself, so a parsed NaN is
								// skipped here.
								if (!(edgeScoreValue.equals(Double.NaN))) {
									// To pass, |score| must be at least the type's SCORE_THRESHOLD
									// and the sign must be allowed by actionsToShowSet; a score of
									// exactly 0 has signum 0 and passes under either "positive" or
									// "negative".
									if (Math.abs(edgeScoreValue.doubleValue()) >= headerPositions.get(edgeScoreType).get("SCORE_THRESHOLD").doubleValue()
											&& ((actionsToShowSet.contains("positive") && Math.signum(edgeScoreValue.doubleValue()) >= 0) || (actionsToShowSet.contains("negative") && Math.signum(edgeScoreValue.doubleValue()) <= 0))) {
										addEdgeScore = true;
										edgeScoreValue = Math.abs(edgeScoreValue.doubleValue());
										passedEdgeScore = Math.max(passedEdgeScore, edgeScoreValue);
									}
								}
							}
						}
							
						addActionScore = false;
						double passedActionScore = 0.0;
						addNode = false;					
							
						if (doEdgeAction) {
							String[] actions = new String[0];
							String[] actionTypes = new String[0];
							String[] actionScores = new String[0];
							
							String currentAction;	
							String[] rowActionScores = null;
							
							double finalValue = 1.0;
							if (additionalEdgesMap.get(edgeKey).size() > 1) {
								// Rows are ranked by the combined action score 1 - product(1 - s)
								// over their '|'-separated scores; for example, 0.5|0.4 gives 1 -
								// 0.5*0.6 = 0.7, so key -0.7 comes before a single score of 0.6.
								SortedMap<Double,String[]> edgesByScore = new TreeMap<Double, String[]>();
								for (String key : additionalEdgesMap.get(edgeKey).keySet()) {		
									try {
										finalValue = 1.0;
										rowActionScores =  additionalEdgesMap.get(edgeKey).get(key)[ACTION_SCORE_POSITION].split("\\|");
										for(String val:rowActionScores) {
											finalValue = finalValue *  (1-Double.parseDouble(val));
										}
										finalValue = 1-finalValue;
										edgesByScore.put(-finalValue, additionalEdgesMap.get(edgeKey).get(key));
									} catch (Exception e) {
									}
								}
								if (edgesByScore.size() > 0) {
									if (edgesByScore.containsKey(edgesByScore.firstKey())) {
										edgeData = edgesByScore.get(edgesByScore.firstKey());
									} else {
										edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
									}
								} else {
									edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
								}
							} else {
								edgeData = additionalEdgesMap.get(edgeKey).get(additionalEdgesMap.get(edgeKey).firstKey());
							}

							// If the chosen row is too short for any of the four action columns,
							// no action is checked. The action, score and type lists are matched
							// by index, so a shorter score or type list throws out of run.
							if (edgeData.length > ACTION_POSITION && edgeData.length > ACTION_SCORE_POSITION && edgeData.length > ACTION_DIRECTION_POSITION && edgeData.length > ACTION_TYPE_POSITION) {
								if (headerPositions.containsKey("ACTION")) {
									actions = edgeData[ACTION_POSITION].split("\\|");
								}
								if (headerPositions.containsKey("ACTION_SCORE")) {
									actionScores = edgeData[ACTION_SCORE_POSITION].split("\\|");
								}								
								if (headerPositions.containsKey("ACTION_TYPE")) {
									actionTypes = edgeData[ACTION_TYPE_POSITION].split("\\|");
								}
							    
								for (int actionCnt = 0; actionCnt < actions.length; actionCnt++) {
									currentAction = null;									
									// The ACTION header entry maps action names to thresholds. An
									// action code matches any key that starts with it, the last
									// match in sorted key order wins, and no match leaves
									// currentAction null.
									for(String actionTypeKey: headerPositions.get("ACTION").keySet()){
										if(actionTypeKey.startsWith(actions[actionCnt])){
											currentAction=actionTypeKey;										
										}									
									}							
									
									if (edgeActionMap.containsKey(currentAction)) {
										try {
											actionScoreValue = Double.parseDouble(actionScores[actionCnt]);
										} catch (NumberFormatException e) {
											actionScoreValue = Double.NaN;

										}
										if (!(actionScoreValue.equals(Double.NaN))) {
											if (Math.abs(actionScoreValue.doubleValue()) >= headerPositions.get("ACTION").get(currentAction).doubleValue()
												&& ((actionsToShowSet.contains("positive") && Math.signum(actionScoreValue.doubleValue()) >= 0) || (actionsToShowSet.contains("negative") && Math.signum(actionScoreValue.doubleValue()) <= 0))) {
												addActionScore = true;
												actionScoreValue = Math.abs(actionScoreValue.doubleValue());
												passedActionScore = Math.max(passedActionScore, actionScoreValue);
											}
										}

										// The node flag is set whenever the action's type is
										// shown, even if its score failed the threshold.
										if (actionsToShowSet.contains(actionTypes[actionCnt])) {
											addNode = true;
										}
									}

								}
							}
						}						
						
						// An edge is kept if any score type passed, or if an action passed its
						// threshold and an action had a shown type; these may be different
						// actions.
						if (addEdgeScore || (addActionScore && addNode)) {

							synchronized (countMap) {
								if (countMap.containsKey(geneToAdd)) {
									countMap.get(geneToAdd).add(entreGeneID);
								} else {
									SortedSet<String> set = new TreeSet<String>();
									set.add(entreGeneID);
									countMap.put(geneToAdd, set);
								}
							}

							synchronized (selectedNodeAssociatedNodes) {
								if (selectedNodeAssociatedNodes.containsKey(entreGeneID)) {
									selectedNodeAssociatedNodes.get(entreGeneID).add(geneToAdd);
								} else {
									SortedSet<String> set = new TreeSet<String>();
									set.add(geneToAdd);
									selectedNodeAssociatedNodes.put(entreGeneID, set);
								}
							}

							scoreValue = 0;
							// scoreValue is the larger passed magnitude, negated so that the
							// ascending TreeMap lists the strongest edges first; on a tie the
							// action score is used.
							if (passedEdgeScore > passedActionScore) {
								scoreValue = -passedEdgeScore;
							} else {
								scoreValue = -passedActionScore;
							}

							/**
							 * With this value an ordering inside the same
							 * scoreValue could be implemented. The values
							 * are multiplied, if for example more actions are
							 * combined to the same edge
							 */
							actionRankValue = 0;
							// The rank uses the ACTION_SCORE field of the row chosen last; for
							// example, 0.5|0.4 gives -0.7. Any failure here, such as a missing
							// column, leaves the rank at 0.
							if (headerPositions.containsKey("ACTION_SCORE")) {
								try {
									double rankProduct = 1.0;
									for(String value:  edgeData[ACTION_SCORE_POSITION].split("\\|")){
										rankProduct = rankProduct * (1-Math.abs(Double.parseDouble(value)));
									}
									actionRankValue = -(1-rankProduct);
								} catch (Exception e) {

								}
							}

							synchronized (dataScoreMap) {
								if (dataScoreMap.containsKey(scoreValue)) {
									if (dataScoreMap.get(scoreValue).containsKey(actionRankValue)) {
										dataScoreMap.get(scoreValue).get(actionRankValue).add(geneToAdd);
									} else {
										SortedSet<String> set = new TreeSet<String>();
										set.add(geneToAdd);
										dataScoreMap.get(scoreValue).put(actionRankValue, set);
									}
								} else {
									SortedMap<Double, SortedSet<String>> map = new TreeMap<Double, SortedSet<String>>();
									SortedSet<String> set = new TreeSet<String>();
									set.add(geneToAdd);
									map.put(actionRankValue, set);
									dataScoreMap.put(scoreValue, map);
								}
							}

						}

					}

				}
				// Each edge key adds 100/totalEdges percent, so totalEdges keys in total reach
				// 100.
				if (progressListener != null) {
					progressListener.incrementProgress(1.0 / (double) totalEdges * 100.0);
				}

			}
		} catch (RuntimeException ex) {
			// Runtime failures are printed and rethrown wrapped, which ends the task without the
			// closing log line.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		System.out.println("Stop "+  additionalEdgesMap.keySet().size() +" "+(System.currentTimeMillis() - startTime)+" name:"+name);
	}

}
