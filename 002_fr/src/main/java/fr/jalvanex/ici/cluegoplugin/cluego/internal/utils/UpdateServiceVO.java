/*
 * Abstract base for an update service tied to one organism. Subclasses set the name and
 * description, report availability and a tooltip, and run the update through startUpdate, which
 * reports to a progress listener. Services sort by their "name - description" label.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGONoIdentifierFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.SymolIDNotFoundException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.OrganismVO;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.listeners.ClueGOUpdateProgressListener;

import java.io.File;
import java.io.IOException;

public abstract class UpdateServiceVO implements Comparable<UpdateServiceVO>{


	protected OrganismVO organism;
	protected String updateServiceName;
	protected String description;
	protected String sourcePath;
	
	public UpdateServiceVO(OrganismVO organism){

		this.organism=organism;
		// Joins the two paths from the shared ClueGOProperties instance with the platform's file
		// separator.
		sourcePath=	ClueGOProperties.getInstance().getFileSourcePath()+File.separator+ClueGOProperties.getInstance().getJarSourcePath();

	}
	
	
	public abstract void startUpdate(ClueGOUpdateProgressListener view) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException;

	public abstract boolean isAvailable();
	
	public abstract String getToolTip();
	
	public String getDescription(){
		return  description;
	}
	
	public String getUpdateServiceName(){
		return  updateServiceName;
	}

	@Override
	public int compareTo(UpdateServiceVO vo){
		// Compares the name-plus-description text, so two services with the same label compare as
		// 0. A null name or description shows as "null" in the label.
		return getLabel().compareTo(vo.getLabel());
	}
	
	public String getLabel(){
		return  updateServiceName+" - "+description;
	}


}
