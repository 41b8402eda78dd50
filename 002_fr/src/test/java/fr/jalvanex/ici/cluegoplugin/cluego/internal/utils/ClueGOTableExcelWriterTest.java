/*
 * Builds a one-row JTable, writes it with ClueGOTableExcelWriter.writeXLS to an .xls file in a
 * temporary folder, and reads it back with jxl. The test checks that the header row holds the
 * column names and that each cell keeps the kind of its shown value: a check box as a boolean
 * cell, a label as its text, numbers as number cells and null as empty contents.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jxl.BooleanCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClueGOTableExcelWriterTest {

	@Test
	void writesTheTableAsShownToAReadableSheet(@TempDir Path dir) throws Exception {
		JCheckBox leadingTerm = new JCheckBox();
		leadingTerm.setSelected(true);
		JTable table = new JTable(new DefaultTableModel(new Object[][] {
				{ leadingTerm, "GO:0006915", new JLabel("apoptotic process"), 1.5E-4, 12, null } },
				new Object[] { " ", "ID", "Term", "Term PValue", "Nr. Genes", "Associated Genes Found" }));
		File xlsFile = dir.resolve("results.xls").toFile();

		new ClueGOTableExcelWriter().writeXLS(table, xlsFile);

		Workbook workbook = Workbook.getWorkbook(xlsFile);
		Sheet sheet = workbook.getSheet(0);
		// The header row plus the single data row give two rows.
		assertEquals(2, sheet.getRows());
		assertEquals("Term PValue", sheet.getCell(3, 0).getContents());
		assertTrue(((BooleanCell) sheet.getCell(0, 1)).getValue());
		assertEquals("GO:0006915", sheet.getCell(1, 1).getContents());
		assertEquals("apoptotic process", sheet.getCell(2, 1).getContents());
		assertEquals(1.5E-4, ((NumberCell) sheet.getCell(3, 1)).getValue(), 1e-12);
		// The integer 12 is read back as the double 12.0 of a number cell.
		assertEquals(12.0, ((NumberCell) sheet.getCell(4, 1)).getValue());
		assertEquals("", sheet.getCell(5, 1).getContents());
		workbook.close();
	}
}
