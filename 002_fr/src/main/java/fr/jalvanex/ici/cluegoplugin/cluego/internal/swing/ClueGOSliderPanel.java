/*
 * Panel that places a title label above a slider, both laid out with GroupLayout. The slider is
 * built lazily by the private getSlider on its first call and reused afterwards. Because of this,
 * the two calls made while building the layout add the same component to both the horizontal and
 * the vertical groups. getValue reads the slider's double value, and the constructor without a
 * scale factor passes 1.0.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.swing;

import fr.jalvanex.ici.cluegoplugin.cluego.api.ClueGOProperties;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJLabel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJPanel;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;

import java.util.Hashtable;

import javax.swing.GroupLayout;
import javax.swing.event.ChangeListener;

public class ClueGOSliderPanel extends ClueGOJPanel {
	
	private static final long serialVersionUID = 1L;
	
	private ClueGOJSlider slider;

	private ClueGOJSlider getSlider(int orientation, int min, int max, int value, Hashtable<Integer, ClueGOJLabel> labels, double scaleFactor, ChangeListener listener){
		// Later calls ignore their arguments and return the existing slider. The listener is
		// attached only when the slider is created, and a null listener is skipped.
		if(slider==null){
			slider = new ClueGOJSlider(orientation, min, max, value, labels, scaleFactor);
			if(listener!=null)
				slider.addChangeListener(listener);
		}
		return slider;
	}
	
	public ClueGOSliderPanel(String title, int orientation, int min, int max, int value, Hashtable<Integer, ClueGOJLabel> labels, ChangeListener listener) {
		this(title, orientation, min, max, value, labels, 1.0, listener);
	}
	
	public ClueGOSliderPanel(String title, int orientation, int min, int max, int value, Hashtable<Integer, ClueGOJLabel> labels, double scaleFactor,ChangeListener listener) {
		ClueGOJLabel titleLabel = new ClueGOJLabel(title);
		titleLabel.setFont(ClueGOProperties.DIALOG_FONT);
		
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(
					layout.createSequentialGroup()
						.addContainerGap()
							.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addContainerGap())
				.addGroup(
					layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(getSlider(orientation, min, max, value, labels, scaleFactor, listener), 0, 240, Short.MAX_VALUE)
						.addContainerGap())
				);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
					layout.createSequentialGroup()
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(getSlider(orientation, min, max, value, labels, scaleFactor, listener), GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					)
			);
	}
	
	public double getValue(){
		// Delegates to ClueGOJSlider.getDoubleValue; the slider exists once either constructor has
		// run.
		return slider.getDoubleValue();
	}
	
	public ClueGOJSlider getSlider(){
		return slider;
	}
}
