/*
 * Shows scatter plots of two float arrays as tabs in one dialog, adding one tab per addPlot call.
 * addPlot builds one series per selected expression group from each experiment's column position,
 * then a last series holding every non-NaN point, whose name carries Pearson, Spearman and
 * distance correlation values. createChart colours the group series, draws a fitted line that
 * regress computes from the last series, and attaches a tooltip that looks up experiment names in
 * a map keyed by "x|y" strings. Each chart's popup menu gets an item that saves it as SVG.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.charts;

import data.VarPairData;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ExperimentVO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.ExpressionDataset;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.GroupVO;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.math.stattest.DistanceCorrelationFloat;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.mic.CluePediaMICResult;
import fr.jalvanex.ici.cluegoplugin.cluepedia.internal.utils.vo.GroupVOImpl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.freehep.graphicsbase.swing.ExtensionFileFilter;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RefineryUtilities;

public class ScatterPlot extends JDialog{
    /**
     * Shared by every instance; formats the tooltip coordinates to at most two decimals.
     */
    private static DecimalFormat df = new DecimalFormat("#.##");
	private static final long serialVersionUID = 1L;
	protected JTabbedPane tabbedPane;
	protected ExpressionDataset dataSet;
    
    /**
     * Packs, centres and shows the dialog while it is still empty, so tabs only appear as addPlot
     * is called afterwards.
     */
    public ScatterPlot(final JFrame owner, final ExpressionDataset dataSet) {
        super(owner, "Scatter Plots");
        this.dataSet = dataSet;
        this.tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		setContentPane(tabbedPane);
		this.setPreferredSize(new Dimension(550,600));
		this.pack();
		RefineryUtilities.centerFrameOnScreen(this);
		this.setVisible(true);
	}
    
    /**
     * x and y hold one value per experiment column and must be at least as long as the largest
     * column position of any selected group's element, because that position indexes them
     * directly.
     */
    public void addPlot(String marker1, String marker2, float[] x, float[] y){
    	ArrayList<ExperimentVO> experimentNames = dataSet.getColumnNames();
    	SortedSet<GroupVO> goupData = dataSet.getGroupInformation();
    	
    	XYSeriesCollection data1 = new XYSeriesCollection();
    	
    	VarPairData varPairData = new VarPairData(x, y);
    	new CluePediaMICResult(varPairData);
        
    	// Keys use the double form so they match the values the tooltip generator reads back
    	SortedMap<String, String> expMap = new TreeMap<String, String>();
		for (int i = 0; i < x.length; i++) {
			// An index with no matching experiment name throws inside the try and is skipped, so
			// that point gets no tooltip entry.
			try{
				if(!Float.isNaN(x[i]) && !Float.isNaN(y[i]) ){

					if(!expMap.containsKey((double) x[i] + "|" + (double) y[i])){
						expMap.put((double) x[i] + "|" + (double) y[i], experimentNames.get(i).toString());
					}else{
						String namesAtPoint = expMap.get((double) x[i] + "|" + (double) y[i]);
						expMap.put((double) x[i] + "|" + (double) y[i], namesAtPoint + "|" + experimentNames.get(i));
					}
				}
			}catch(Exception e){
				continue;
			}
		}
		// Series keys equal group names, so createChart uses this map to find each group's colour.
		SortedMap<String, GroupVO> groupMap = new TreeMap<String, GroupVO>();
        for (GroupVO groupVO : goupData) {
        	// Requires every group to be a GroupVOImpl; the cast fails on any other
        	// implementation.
        	if(((GroupVOImpl)groupVO).isSelected()){
        		System.out.println(groupVO.getGroupName() + " " + groupVO.getColumnPosition());
        		groupMap.put(groupVO.getGroupName(), groupVO);
        		XYSeries seriesx = new XYSeries(groupVO.getGroupName());
        		
        		for (ExperimentVO experimentVO : groupVO.getGroupElements()) {
        			System.out.println(experimentVO.getExperimentName() + " " + experimentVO.getColumnPosition());
        			int position = experimentVO.getColumnPosition();
        			if(!Float.isNaN(x[position]) && !Float.isNaN(y[position]) )
        				seriesx.add(x[position], y[position]);
				}
        		data1.addSeries(seriesx);
        	}
		}
        
    	// This all-points series must be added last, because regress fits only the final series
    	// and createChart paints it blue as the one key missing from groupMap.
    	XYSeries series = new XYSeries("ScatterPlot: r=" + varPairData.pearsonCorrelation() + 
    			" spearman=" + varPairData.spearmanCorrelation() + 
    			" Distance Corr=" + DistanceCorrelationFloat.distanceCorrelation(x, y, 1.0f, true));
    	for (int i = 0; i < x.length; i++) {
    		if(!Float.isNaN(x[i]) && !Float.isNaN(y[i]) ){
    			series.add(x[i], y[i]);
    		}
    	}
    	data1.addSeries(series);
    	
    	// The save item is appended after a separator below JFreeChart's own popup entries.
    	ChartPanel chartPanel = new ChartPanel(createChart(expMap, data1, marker1, marker2, groupMap));
    	chartPanel.getPopupMenu().addSeparator();
    	chartPanel.getPopupMenu().add(new SaveSVGChartItem("Save as svg...", chartPanel));
		tabbedPane.addTab(marker1 + " vs. " + marker2 , chartPanel);
    }
    
    private JFreeChart createChart(SortedMap<String, String> expMap, XYSeriesCollection data, String marker1, String marker2, SortedMap<String, GroupVO> groupMap) {

		JFreeChart chart = ChartFactory.createScatterPlot(
				"Correlaton of " + marker1 + " vs. " + marker2,
				marker1,
				marker2,
		        data,
				PlotOrientation.VERTICAL,
				true,
				false,
				false
				);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		
		XYItemRenderer scatterRenderer = plot.getRenderer();
		
		// Dataset index 1 holds the fitted line, drawn by a separate line renderer and kept out of
		// the legend.
		StandardXYItemRenderer regressionRenderer = new StandardXYItemRenderer();
		regressionRenderer.setBaseSeriesVisibleInLegend(false);
		plot.setDataset(1, regress(data));
		plot.setRenderer(1, regressionRenderer);

		scatterRenderer.setBaseToolTipGenerator(new ScatterTooltipGenerator(expMap));
		
        //Assign grid visible
        plot.setDomainGridlinesVisible(true);
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.black);
        plot.setDomainGridlinePaint(Color.black);
        
        // Group series take their group colour and every other series is blue; all points use the
        // same 5-pixel circle.
        for (int i = 0; i < data.getSeriesCount(); i++) {
			Paint paint = null;
			if(!groupMap.containsKey(data.getSeries(i).getKey())){
				paint = Color.BLUE;
			}else{
				paint = (Paint) groupMap.get(data.getSeries(i).getKey()).getGroupColor();
			}
			scatterRenderer.setSeriesPaint(i, paint);
			scatterRenderer.setSeriesShape(i, new Ellipse2D.Float(-2.5f, -2.5f, 5f, 5f));
			// Set for every index, although the regression dataset holds at most one series.
			regressionRenderer.setSeriesPaint(i, Color.BLUE);
			regressionRenderer.setSeriesStroke(i, new BasicStroke(0.5f, BasicStroke.JOIN_ROUND,
										                BasicStroke.CAP_BUTT));
		}
        return chart;
    }

    /**
     * The first pass takes the x range over all series, so the fitted line spans every plotted
     * point, not just the last series.
     */
    private static XYDataset regress(XYSeriesCollection data) {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            XYSeries ser = data.getSeries(i);
            for (int j = 0; j < ser.getItemCount(); j++) {
                double x = ser.getX(j).doubleValue();
                if (x < xMin) {
                    xMin = x;
                }
                if (x > xMax) {
                    xMax = x;
                }
            }
        }

        // Linear fit of the last series (all points) across the full x range
        XYSeriesCollection coll = new XYSeriesCollection();
        for (int i = 0; i < data.getSeriesCount(); i++) {
        	// Only the last series, the one holding every point, is fitted.
        	if(i == data.getSeriesCount() -1){
        		XYSeries ser = data.getSeries(i);
        		int n = ser.getItemCount();
        		
        		double sx = 0, sy = 0, sxx = 0, sxy = 0;
        		
        		// n still counts items skipped here; addPlot never adds NaN, so in practice all
        		// items are summed.
        		for (int j = 0; j < n; j++){
        			Double x = ser.getX(j).doubleValue();
        			Double y = ser.getY(j).doubleValue();
        			if(!x.isNaN() && !y.isNaN()){
        				sx += x;
        				sy += y;
        				sxx += x*x;
        				sxy += x*y;
        			}
        		}
        		// Least squares on the sums; for (0,1),(1,3),(2,5): n=3, sx=3, sy=9, sxx=5,
        		// sxy=13, so b=(39-27)/(15-9)=2 and a=3-2=1. With one point, or all x equal, the
        		// denominator is zero and the line endpoints become NaN or infinite.
        		double b = (n*sxy-sx*sy)/(n*sxx-sx*sx);
        		double a = sy/n - b*sx/n;
        		
        		// Takes the scatter series' key so the line lines up with the all-points series.
        		XYSeries regr = new XYSeries(ser.getKey());
        		regr.add(xMin, a + b * xMin);
        		regr.add(xMax, a + b * xMax);
        		coll.addSeries(regr);
        	}
        }
        return coll;
    }
    
	private class ScatterTooltipGenerator implements XYToolTipGenerator{
		private SortedMap<String, String> expMap;
		
		public ScatterTooltipGenerator(SortedMap<String, String> expMap){
			this.expMap = expMap;
		}

		/**
		 * Float values were stored as Double, so their toString matches the "(double) x|(double)
		 * y" keys; a point with no map entry shows "null" before its coordinates.
		 */
		public String generateToolTip(XYDataset xyDataset, int series, int index) {
			return expMap.get(xyDataset.getX(series, index) + "|" + xyDataset.getY(series, index)) + " " + 
					"x=" + df.format(xyDataset.getX(series, index)) + " " + 
					"y=" + df.format(xyDataset.getY(series, index));
		}
	
	}

	/**
	 * Popup menu item that writes its chart panel to an SVG file chosen by the user, starting in
	 * the configured saving folder.
	 */
	protected class SaveSVGChartItem extends JMenuItem implements ActionListener{
		private static final long serialVersionUID = 1L;
		private ChartPanel chartPanel;
		
		public SaveSVGChartItem(String itemName, ChartPanel chartPanel){
			super(itemName);
			this.chartPanel = chartPanel;
			
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try{
				JFileChooser fileChooser = new JFileChooser(ClueGOProperties.getInstance().getFileSavingPath());

				ExtensionFileFilter filter =  new ExtensionFileFilter("svg","Scalable vector graphics");
				fileChooser.addChoosableFileFilter(filter);

				//Open file saving menu
				int option = fileChooser.showSaveDialog(this);
				if(option == JFileChooser.APPROVE_OPTION){
					String fileName = fileChooser.getSelectedFile().getName();
					String filePath = fileChooser.getSelectedFile().getParent();
					// Matches ".svg" anywhere in the name, so "a.svg.txt" is kept as typed and no
					// extension is added.
					int ext = fileName.indexOf(".svg");
					File file;
					if (ext<0) {
						// Avoids a doubled separator when the parent already ends in "/", as for
						// the root folder.
						String test = filePath.substring(filePath.length()-1);
						if (!"/".equals(test)){
							fileName = filePath + "/" + fileName + ".svg";
						} else{
							fileName = filePath + fileName + ".svg";
						}
						file = new File(fileName);
					}else{
						file = fileChooser.getSelectedFile();
					}
					// Exports at the panel's current on-screen size.
					ClueGOFileIO.saveChartToSVG(chartPanel.getChart(), file.getAbsolutePath(), chartPanel.getWidth(), chartPanel.getHeight());
				}
			} 
			catch(IOException ex){
				// Only I/O failures are reported to the user; the dialog shows the exception text.
				JOptionPane.showMessageDialog(this,  "Unexpected Exception:\n" + ex);
			}
		}

	}
}
