/*
 * Defines the checked exception type for OpenCL failures, holding only a message.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.cl;

public class CluePediaOpenCLException extends Exception {

  private static final long serialVersionUID = 1L;

  public CluePediaOpenCLException(String errorMessage) {
    super(errorMessage);

  }

}
