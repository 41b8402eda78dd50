package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo;

/**
 * A GEO platform as offered in the platform combo box, which shows its name.
 */
public class GEOPlatformVO {

	private String name;
	private String id;

	/**
	 * @param name the platform's title
	 * @param id the platform's accession, e.g. "GPL570", or "All" for no platform filter
	 */
	public GEOPlatformVO(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
