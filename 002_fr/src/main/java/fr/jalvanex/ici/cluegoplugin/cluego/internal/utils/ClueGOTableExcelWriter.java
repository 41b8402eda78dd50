package fr.jalvanex.ici.cluegoplugin.cluego.internal.utils;

import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes a result table as shown (same rows, same order) to one sheet of an Excel (.xls) file.
 */
public class ClueGOTableExcelWriter {

	/**
	 * The first line holds the column names. Check boxes are written as true/false, labels as
	 * their text, numbers as numbers and anything else as its text.
	 */
	public void writeXLS(JTable table, File xlsFile) throws IOException, WriteException {
		WritableWorkbook workbook = Workbook.createWorkbook(xlsFile);
		try {
		WritableSheet sheet = workbook.createSheet("Results", 0);

		for (int column = 0; column < table.getColumnCount(); column++) {
			sheet.addCell(new Label(column, 0, table.getColumnName(column)));
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int column = 0; column < table.getColumnCount(); column++) {
				Object value = table.getValueAt(row, column);
				if (value instanceof AbstractButton) {
					sheet.addCell(new jxl.write.Boolean(column, row + 1, ((AbstractButton) value).isSelected()));
				} else if (value instanceof Number) {
					sheet.addCell(new jxl.write.Number(column, row + 1, ((Number) value).doubleValue()));
				} else if (value instanceof JLabel) {
					sheet.addCell(new Label(column, row + 1, ((JLabel) value).getText()));
				} else if (value != null) {
					sheet.addCell(new Label(column, row + 1, value.toString()));
				}
			}
		}
		workbook.write();
		} finally {
			workbook.close();
		}
	}
}
