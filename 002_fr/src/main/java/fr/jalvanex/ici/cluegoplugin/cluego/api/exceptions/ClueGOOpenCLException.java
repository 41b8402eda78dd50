/*
 * Checked exception extending Exception; its only constructor requires a message.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions;

public class ClueGOOpenCLException extends Exception {
  
  private static final long serialVersionUID = 1L;

  public ClueGOOpenCLException(final String errorMessage) {
    super(errorMessage);
  }
}
