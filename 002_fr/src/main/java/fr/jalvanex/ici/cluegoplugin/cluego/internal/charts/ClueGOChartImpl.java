package fr.jalvanex.ici.cluegoplugin.cluego.internal.charts;

import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JPanel;

import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Panel holding one chart plus its pixel size; the same width and height are used for display,
 * saving and export.
 */
public class ClueGOChartImpl extends JPanel implements ChartListener
{

	private static final long serialVersionUID = 1L;
	protected JFreeChart chart;
	protected ChartPanel chartPanel;
	protected final int height;
	protected final int width;

	private final int inputPanelIndex;
	private final String chartType;

	/**
	 * Only stores size and identifiers; chart stays null until a subclass assigns it, so saving or
	 * exporting must wait until then.
	 */
	public ClueGOChartImpl(final int inputPanelIndex, final String chartType_, int _width, int _height) {
		// init the size
		this.height = _height;
		this.width = _width;

		this.inputPanelIndex = inputPanelIndex;
		this.chartType = chartType_;
	}

	/**
	 * @param filePath
	 *            The chart will be saved in the PNG and SVG formats at this
	 *            location
	 * @throws IOException
	 */
	public void saveTheChart(String filePath) throws IOException
	{
		// Save png
		ChartUtilities.saveChartAsPNG(new File(filePath + ".png"), this.chart, this.width, this.height);
		// Save svg
		ClueGOFileIO.saveChartToSVG(this.chart, filePath + ".svg", this.width, this.height);
	}

	/**
	 * @param exportImageType
	 *            <i>png</i> for PNG, anything else for <i>svg</i>
	 * @return the image as a array of bytes
	 * @throws IOException
	 */
	public byte[] exportChart(String exportImageType) throws IOException
	{

		ByteArrayOutputStream out = null;
		try {
			// first save the file to a stream
			out = new ByteArrayOutputStream();
			// The comparison is case-sensitive, so "PNG" or null-free variants like "Png" produce
			// SVG output.
			if (exportImageType.equals("png")) {
				ChartUtilities.writeChartAsPNG(out, this.chart, this.width, this.height);
			} else {
				// Use an SVG graphics object Create an instance of the SVG
				// Graphics2D
				SVGGraphics2D g = new SVGGraphics2D(out, new Dimension(this.width, this.height));

				Properties p = new Properties();
				// Keep text as text instead of converting it to shapes
				p.setProperty("org.freehep.graphicsio.AbstractVectorGraphicsIO.TEXT_AS_SHAPES", Boolean.toString(false));

				g.setProperties(p);
				// Drawing has to fall between startExport and endExport so the SVG document is
				// opened and closed around it.
				g.startExport();
				this.chart.draw(g, new Rectangle2D.Double(0, 0, this.width, this.height), new ChartRenderingInfo());
				g.endExport();

			}
		} finally {
			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
			// still returns the written bytes.
			out.close();
		}
		// finally use the stream content

		return out.toByteArray();
	}

	public int getInputPanelIndex()
	{
		return inputPanelIndex;
	}

	public String getChartType()
	{
		return chartType;
	}

	/**
	 * Does nothing here; subclasses with colored bars remap them.
	 */
	@Override
	public void updateColors(HashMap<Color, Color> initialColors)
	{
	}

}
