package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils.vo;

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

	
	public UpdateServiceVO(OrganismVO organism) {
		super();
		this.organism=organism;
		// Built once, at construction, as "<fileSourcePath><separator><jarSourcePath>". Later
		// property changes do not reach this instance.
		this.sourcePath = new StringBuilder(String.valueOf(ClueGOProperties.getInstance().getFileSourcePath()))
				.append(File.separator)
				.append(ClueGOProperties.getInstance().getJarSourcePath()).toString();

	}

	public abstract void startUpdate(ClueGOUpdateProgressListener updateListener) throws OutOfMemoryError, ClueGONoIdentifierFoundException, IOException, SymolIDNotFoundException;
	public abstract boolean isAvailable();
	public abstract String getToolTip();

	public String getDescription() {
		
		return description;
	}

	public String getUpdateServiceName() {
		return updateServiceName;
	}

	/**
	 * Orders by label, so services sort by name, then description. Equal labels compare as equal,
	 * and a sorted set keeps only one of them.
	 */
	@Override
	public int compareTo(UpdateServiceVO vo) {
		return getLabel().compareTo(vo.getLabel());
	}

	
	public String getLabel() {
		// String.valueOf turns a null name into "null" instead of failing.
		return new StringBuilder(String.valueOf(updateServiceName)).append(" - ").append(description).toString();
	}


}
