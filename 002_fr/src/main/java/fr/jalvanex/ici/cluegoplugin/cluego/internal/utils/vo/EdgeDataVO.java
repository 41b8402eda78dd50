/*
 * Carries one scored edge between two network nodes, with score type, action fields and
 * accumulated info text. The constructor fixes the orientation once: when direct is false it swaps
 * every source and target pair (nodes, IDs and initial IDs). All getters and edge IDs then report
 * that stored orientation. Repeated evidence for the same edge is folded in through mergeScores
 * and mergeInfos.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.EdgeOptionVO;

import org.cytoscape.model.CyNode;

public class EdgeDataVO {
	
	private String edgeScoreType;
	private EdgeOptionVO edgeOptionVO;
	private Double score;
	private String nodeSourceId;
	private String nodeTargetId;
	private String action;
	private String actionType;
	private String actionDirection;
	private String edgeInfo; // accumulated extra info, appended to by mergeInfos
		
	private CyNode sourceNode;
	private CyNode targetNode;
	
	private String nodeInitialSourceId;
	private String nodeInitialTargetId;
	
	
	
	
	
	public EdgeDataVO(CyNode sourceNode,
					  CyNode targetNode,
					  String nodeSourceId,
					  String nodeTargetId,
					  String nodeInitialSourceId,
					  String nodeInitialTargetId,
					  boolean direct,
					  String edgeScoreType,
			  		  EdgeOptionVO edgeOptionVO,
			  		  Double score,
			  		  String action,
			  		  String actionType,
			  		  String actionDirection,
			  		  String edgeInfo){
		this.edgeScoreType = edgeScoreType;
		this.edgeOptionVO = edgeOptionVO;
		this.score = score;
		this.action = action;
		this.actionType = actionType;
		this.actionDirection = actionDirection;
		this.edgeInfo = edgeInfo;	
				
		// when not direct, source and target are swapped
		if(direct){
			this.targetNode = targetNode;
			this.sourceNode = sourceNode;
			
			this.nodeSourceId = nodeSourceId;
			this.nodeTargetId = nodeTargetId;
			
			this.nodeInitialTargetId = nodeInitialTargetId;
			this.nodeInitialSourceId = nodeInitialSourceId;	
		}else{
			// Reversed case, e.g. nodes A and B with direct false are stored as source B and
			// target A, so getEdgeId yields "B (type) A".
			this.targetNode = sourceNode;
			this.sourceNode = targetNode;
			
			this.nodeSourceId = nodeTargetId;
			this.nodeTargetId = nodeSourceId;
			
			this.nodeInitialTargetId = nodeInitialSourceId;
			this.nodeInitialSourceId = nodeInitialTargetId;
		}		
	}
	
	
	public String getEdgeScoreType(){
		return edgeScoreType;
	}
	
	public EdgeOptionVO getEdgeOptionVO(){
		return edgeOptionVO;
	}
	
	public Double getScore(){
		return score;
	}
	
	public String getAction(){
		return action;
	}
	
	public String getActionType(){
		return actionType;
	}
	
	public String getEdgeInfo(){
		return edgeInfo;
	}
	
	public String getActionDirection(){
		return actionDirection;
	}
	
	/**
	 * Builds the key with the given type instead of the stored one, so the same node pair can be
	 * keyed under another score type.
	 */
	public String getEdgeId(String edgeScoreType){
		return nodeSourceId +" ("+edgeScoreType+") "+nodeTargetId;	
	}
	
	public String getEdgeId(){
		return nodeSourceId +" ("+this.edgeScoreType+") "+nodeTargetId;
	}

	/**
	 * Combines as 1-(1-|a|)(1-|b|): e.g. 0.5 and 0.4 give 1-0.5*0.6 = 0.7. With both magnitudes at
	 * most 1 the result stays between 0 and 1, and any sign of the scores is dropped.
	 */
	public void mergeScores(Double scoreToMerge){
		this.score = 1- (1-Math.abs(score))* (1-Math.abs(scoreToMerge)); //There is probability estimation where we sum up the probabilities
	}
	
	
	/**
	 * Appends with no separator, so any delimiter must already be in infoToMerge.
	 */
	public void mergeInfos(String infoToMerge){
		edgeInfo = edgeInfo+""+infoToMerge;
	}
	
	public CyNode getSourceNode(){
		return sourceNode;
	}
	
	public CyNode getTargetNode(){
		return targetNode;
	}
	
	public String getNodeSourceId(){
		return nodeSourceId;
	}
	
	public String getNodeTargetId(){
		return nodeTargetId;
	}
	
	
	public String getNodeInitialSourceId(){
		return nodeInitialSourceId;
	}
	
	public String getNodeInitialTargetId(){
		return nodeInitialTargetId;
	}
	
	
}
