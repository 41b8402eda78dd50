/*
 * Plain data holder with a single public, mutable message field, annotated for Swagger so REST
 * documentation describes it as the error body.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Error message returned by the CyREST interface.
 * 
 *
 */
@ApiModel( value = "CyREST Error Message", description = "An Error occured." )
public class ClueGORESTErrorMessage {

	/**
	 * The error message
	 */
	@ApiModelProperty( value = "The message string", example = "error happened" )
	public String	message;

	/**
	 * Leaves message null until the field is assigned directly.
	 */
	public ClueGORESTErrorMessage() {

	}

	public ClueGORESTErrorMessage( String message ) {

		this.message = message;

	}

}
