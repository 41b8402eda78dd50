package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ClueGOAnalysisProperties;

import java.text.DecimalFormat;
import java.util.List;
import java.util.SortedMap;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * This class provides Category Item Label Generator.
 * 
 */
public class CustomLabelGenerator extends StandardCategoryItemLabelGenerator
{

	private static final long serialVersionUID = 1L;

	private SortedMap<String, Float> sortedMap;
	private String label = "";
	private ClueGOAnalysisProperties parameters_;

	/**
	 * At least one and at most two decimals: 3.14159 formats as "3.14", 5 as "5.0".
	 */
	private final static DecimalFormat format = new DecimalFormat("#0.0#");

	/**
	 * This class provides Standard Category Item Label Generator. This
	 * generator uses the ClueGO terms numbers as labels.
	 * 
	 * @param sortedMap
	 *            SortedMap with ClueGO terms numbers .
	 */
	public CustomLabelGenerator(SortedMap<String, Float> sortedMap, ClueGOAnalysisProperties parameters_)
	{
		super();
		this.sortedMap = sortedMap;
		this.parameters_ = parameters_;
	}

	/**
	 * This method regulates ClueGO terms number displaying.
	 */
	public String generateLabel(CategoryDataset dataset, int column, int row)
	{

		// The row argument indexes the column keys; the category key found there selects the map
		// value.
		List<String> columnList = dataset.getColumnKeys();
		String sorter = columnList.get(row).toString();

		// A key missing from the map leaves label unchanged, so the previous call's label is
		// returned again.
		if (sortedMap.containsKey(sorter)) {

			Float allGenesInGO = sortedMap.get(sorter);
			// Gene-number mode shows the value as a percentage; other modes truncate it to a whole
			// count, e.g. 7.9 shows as "7".
			if (parameters_.isDisplayGeneNumber()) {
				String formatedPercent = CustomLabelGenerator.format.format(allGenesInGO);
				if (allGenesInGO.toString().length() > 4) {
					if (formatedPercent != null) {
						this.label = formatedPercent + "%";
					}
				} else {
					this.label = formatedPercent + "%";
				}

			} else {

				this.label = String.valueOf(allGenesInGO.intValue());
			}
		}
		return label;
	}

}
