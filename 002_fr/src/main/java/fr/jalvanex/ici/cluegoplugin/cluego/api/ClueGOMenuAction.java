package fr.jalvanex.ici.cluegoplugin.cluego.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

/**
 * Starts the app through the REST interface. Once started, the app registers the
 * ClueGOCyPanelManager service, which holds the rest of the REST interface.
 */
@Api(tags = { "Apps: ClueGO" })
@Path("/v1/apps/cluego/start")
public interface ClueGOMenuAction {

	@ApiOperation(value = "0.0 Start the app", notes = "Starts the app as its entry in the Apps menu does. Call it first, then wait until its panel is ready.")
	@POST
	public void initializeClueGO();
}
