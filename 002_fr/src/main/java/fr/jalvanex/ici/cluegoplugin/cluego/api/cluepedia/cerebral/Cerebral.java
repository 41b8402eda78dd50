package fr.jalvanex.ici.cluegoplugin.cluego.api.cluepedia.cerebral;

/**
 * A Cerebral layout attached to a network view.
 */
public interface Cerebral {

	public void updateVizmapper();

	public void cleanUp();
}
