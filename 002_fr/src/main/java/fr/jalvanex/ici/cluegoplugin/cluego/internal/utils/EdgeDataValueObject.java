/*
 * Carries one edge between two Cytoscape nodes: its score type, option object, score, action
 * fields, info text, and the display and initial labels of both ends. The constructor sets the
 * direction from nodesOrdered. getEdgeId builds a text key from the source label, the score type
 * and the target label. Edges that share a key can be combined with mergeScores and mergeInfos.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;

import org.cytoscape.model.CyNode;

public class EdgeDataValueObject  {

	private String edgeScoreType;
	private EdgeOptionVO edgeOptionVO;
	private Double score;
	private String nodeSourceId;
	private String nodeTargetId;
	private String action;
	private String actionType;
	private String actionDirection;
	private String edgeInfo;
	private CyNode sourceNode;
	private CyNode targetNode;

	private String nodeInitialSourceId;
	private String nodeInitialTargetId;

	public EdgeDataValueObject(CyNode node1,CyNode node2,String label1,String label2,String initialLabel1,String initialLabel2,boolean nodesOrdered,String edgeScoreType,EdgeOptionVO edgeOptionVO,Double score,String action,String actionType,String actionDirection,String edgeInfo) {

		this.edgeScoreType = edgeScoreType;
		this.edgeOptionVO =edgeOptionVO;
		this.score =score;
		this.action =action;
		this.actionType =actionType;
		this.actionDirection =actionDirection;
		this.edgeInfo =edgeInfo;

		// When nodesOrdered is false the pairs are swapped, so node2 and its labels become the
		// source and node1 the target, and the edge id reads label2 (type) label1.
		if (nodesOrdered) {

			this.targetNode =node2;
			this.sourceNode =node1;
			nodeSourceId =label1;
			nodeTargetId =label2;
			nodeInitialTargetId =initialLabel2;
			nodeInitialSourceId =initialLabel1;

		}else {
			this.targetNode =node1;
			this.sourceNode =node2;
			nodeSourceId =label2;
			nodeTargetId =label1;
			nodeInitialTargetId =initialLabel1;
			nodeInitialSourceId =initialLabel2;

		}

	}

	public String getEdgeScoreType() {
		return edgeScoreType;
	}

	public EdgeOptionVO getEdgeOptionVO() {
		return edgeOptionVO;
	}

	public Double getScore() {
		return score;
	}


	public String getAction() {
		return action;
	}


	public String getActionType() {
		return actionType;
	}


	public String getEdgeInfo() {
		return edgeInfo;
	}

	public String getActionDirection() {
		return actionDirection;
	}

	/**
	 * Uses the given score type instead of the stored one, so the same node pair can be keyed
	 * under another type.
	 */
	public String getEdgeId(String edgeScoreType) {

		return  nodeSourceId +" (" + edgeScoreType + ") "+  nodeTargetId;

	}

	public String getEdgeId() {

		return  nodeSourceId +" (" + edgeScoreType + ") "+  nodeTargetId;

	}



	// Combines both scores as the probability that at least one of them holds
	public void mergeScores(Double scoreToMerge){

		// Example: score 0.5 merged with 0.4 gives 1 - 0.5 * 0.6 = 0.7. Because of the absolute
		// values, negative scores count by their size, and the result loses any sign. The result
		// stays in the range 0 to 1 when both sizes are at most 1.
		score =  1 -(1-Math.abs(score)) * (1-Math.abs(scoreToMerge));

	}

	public void mergeInfos(String infoToMerge){

		// This joins the texts with no separator. A null edgeInfo adds the text "null" at the
		// front.
		edgeInfo = edgeInfo + infoToMerge;

	}

	public CyNode getSourceNode() {
		return sourceNode;
	}


	public CyNode getTargetNode() {
		return targetNode;
	}



	public String getNodeSourceId() {
		return nodeSourceId;
	}


	public String getNodeTargetId() {
		return nodeTargetId;
	}

	public String getNodeInitialSourceId() {
		return nodeInitialSourceId;
	}


	public String getNodeInitialTargetId() {
		return nodeInitialTargetId;
	}

}
