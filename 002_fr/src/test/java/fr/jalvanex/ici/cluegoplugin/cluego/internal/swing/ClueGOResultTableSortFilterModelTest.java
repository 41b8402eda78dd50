package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOTermVO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

/**
 * Rows as the result tab builds the function table: a check box, one value per column, and the
 * row's term after the last column.
 */
class ClueGOResultTableSortFilterModelTest {

	private static final Object[] COLUMNS = { " ", "Term", "Term PValue", "Nr. Genes" };

	private final ClueGOTermVO a = new ClueGOTermVO("A", "alpha", "GENE");
	private final ClueGOTermVO b = new ClueGOTermVO("B", "beta", "GENE");
	private final ClueGOTermVO c = new ClueGOTermVO("C", "gamma", "GENE");

	private static JCheckBox box(boolean selected) {
		JCheckBox box = new JCheckBox();
		box.setSelected(selected);
		return box;
	}

	private ClueGOResultTableSortFilterModel sorter() {
		Object[][] data = {
				{ box(false), new JLabel("beta"), 0.5, 12, a },
				{ box(true), new JLabel("alpha"), "N/A", 3, b },
				{ box(false), new JLabel("gamma"), 0.01, 7, c } };
		return new ClueGOResultTableSortFilterModel(new ClueGOResultTableModel(COLUMNS, data), "Bonferroni");
	}

	@Test
	void sortingMovesWholeRowsAndTermsAlongAndFlipsDirection() {
		ClueGOResultTableSortFilterModel sorter = sorter();

		// the first sort gives the reverse of the column order: "N/A" last in that order, so first
		sorter.sort(2);
		assertEquals("N/A", sorter.getValueAt(0, 2));
		assertSame(b, sorter.getClasseAt(0));
		assertSame(c, sorter.getClasseAt(2));

		sorter.sort(2);
		assertEquals(0.01, sorter.getValueAt(0, 2));
		assertEquals(7, sorter.getValueAt(0, 3));
		assertSame(c, sorter.getClasseAt(0));
		assertSame(b, sorter.getClasseAt(2));

		// a write through the sorted view lands in the row shown there
		sorter.setValueAt(box(true), 0, 0);
		sorter.sort(1);
		sorter.sort(1);
		assertEquals("gamma", ((JLabel) sorter.getValueAt(2, 1)).getText());
		assertTrue(((JCheckBox) sorter.getValueAt(2, 0)).isSelected());
		assertSame(c, sorter.getClasseAt(2));

		// check boxes: selected rows come first in the column order
		sorter.sort(0);
		sorter.sort(0);
		assertTrue(((JCheckBox) sorter.getValueAt(0, 0)).isSelected());
		assertSame(a, sorter.getClasseAt(2));
	}

	/** New data resets the order, and the table, which listens to the sorter, hears of it. */
	@Test
	void newDataResetsTheOrder() {
		ClueGOResultTableSortFilterModel sorter = sorter();
		sorter.sort(3);
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		sorter.addTableModelListener(events::add);

		sorter.updateClueGOResultTableModel(COLUMNS, new Object[][] {
				{ box(false), new JLabel("gamma"), 0.01, 7, c },
				{ box(false), new JLabel("beta"), 0.5, 12, a } });

		assertEquals(2, sorter.getRowCount());
		assertSame(c, sorter.getClasseAt(0));
		assertSame(a, sorter.getClasseAt(1));
		assertEquals(1, events.size());
	}
}
