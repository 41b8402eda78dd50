/*
 * Entry point with an empty body, so running it does nothing.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

public class JExcelTest {

	public static void main(String[] args) throws Exception {

	}

}
