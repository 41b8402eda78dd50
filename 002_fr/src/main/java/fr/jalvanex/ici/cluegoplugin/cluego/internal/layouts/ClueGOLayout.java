/*
 * Runs a force-directed layout over the visible nodes and edges of a Cytoscape network view, using
 * the values of the supplied sliders, spinners and toggle buttons as live parameters. applyLayout
 * rebuilds the node and edge model only when the view, its visibility counts, the mass setting or
 * overlapping node positions require it, and derives edge length and stiffness from the
 * "KappaScore" edge column. It then runs either the CPU loop in startLayout or the OpenCL loop in
 * startCLLayout, depending on the device combo box. Both loops pack the nodes into index-aligned
 * arrays in ascending SUID order and iterate until a stop request, an energy threshold, a time
 * limit or an iteration limit ends them. stopLayout is always called afterwards to restore the
 * button and raise the stop flag.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts;

import com.nativelibs4java.opencl.CLBuffer;
import com.nativelibs4java.opencl.CLContext;
import com.nativelibs4java.opencl.CLDevice;
import com.nativelibs4java.opencl.CLEvent;
import com.nativelibs4java.opencl.CLException;
import com.nativelibs4java.opencl.CLKernel;
import com.nativelibs4java.opencl.CLMem;
import com.nativelibs4java.opencl.CLProgram;
import com.nativelibs4java.opencl.CLQueue;
import com.nativelibs4java.opencl.JavaCL;
import com.nativelibs4java.util.IOUtils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.layouts.LayoutInterface;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSlider;
import fr.jalvanex.ici.cluegoplugin.cluego.api.swing.initals.ClueGOJSpinner;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.ClueGOLayoutCLAlgorithm;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.struct.float2;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.cl.struct.float3;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.utils.Edge;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.utils.Node;
import fr.jalvanex.ici.cluegoplugin.cluego.internal.layouts.utils.Vect;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;

import org.bridj.Pointer;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

/**
 * Keeps its node and edge model between calls to applyLayout, so a second run on the same
 * unchanged view reuses the same Node objects and edge parameters.
 */
public class ClueGOLayout extends JPanel implements LayoutInterface {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by node SUID in ascending order; that iteration order defines the array index of each
	 * node in both layout loops.
	 */
	private SortedMap<Long, Node> nodeList;
	/**
	 * Keyed by "sourceSUID|targetSUID", so parallel edges in the same direction collapse to the
	 * last one put, while an edge in the reverse direction gets its own key.
	 */
	private SortedMap<String, Edge> edgeList;
	private CyNetworkView networkView;
	/**
	 * Network height divided by 10, set on each rebuild; the CPU loop divides view coordinates by
	 * it, and the OpenCL kernel receives it as an argument.
	 */
	private float scaleFactor;
	

	/**
	 * These controls are read while a layout runs, so changing them mid-run affects the following
	 * iterations.
	 */
	private final ClueGOJSlider repulsionSpinner;
	private final ClueGOJSlider stiffnessSpinner;
	private final ClueGOJSlider dampingSpinner;
	private final JSpinner minEnergyThresholdSpinner;
	private final ClueGOJSlider timeStepSpinner;
	private final ClueGOJSlider edgeLengthSpinner;
	private final ClueGOJSlider massSliderPanel;
	private final JToggleButton rescaleNetworkButton;
	private final JToggleButton animateLayoutButton;
	private final ClueGOJSpinner maxTimeSpinner;
	private final ClueGOJSpinner maxIterationSpinner;

	private final JComboBox<String> openCLDeviceComboBox;
	private final JButton applyLayoutButton;

	/**
	 * Snapshot of the visible node and edge SUIDs taken at the last rebuild; visibilityChanged
	 * compares only their sizes.
	 */
	private SortedSet<Long> visibleNodes;
	private SortedSet<Long> visibleEdges;
	
	/**
	 * Start time for the maxTimeSpinner limit; resetTotalRuntime moves it forward.
	 */
	private long totalRunTimeStart;
	/**
	 * _started keeps the loop running and is cleared only by the loop's own stop check, while
	 * _stop is the external request that the check reads once per iteration.
	 */
	private boolean _started;
	private boolean _stop;
	/**
	 * Iterations since the loop began; the OpenCL loop uses it to throttle view updates to every
	 * 10th step.
	 */
	private Integer counter;
	
	/**
	 * Set by setMassChanged so the next applyLayout rebuilds nodes and reapplies the mass slider
	 * value.
	 */
	private boolean massChanged;

	public ClueGOLayout(ClueGOJSlider stiffnessSpinner, ClueGOJSlider repulsionSpinner, 
			ClueGOJSlider dampingSpinner, 
			ClueGOJSlider massSliderPanel,
			JSpinner minEnergyThresholdSpinner,
			ClueGOJSlider timeStepSpinner,
			ClueGOJSlider edgeLengthSpinner,
			JToggleButton rescaleNetworkButton,
			JToggleButton animateLayoutButton,
			ClueGOJSpinner maxTimeSpinner,
			ClueGOJSpinner maxIterationSpinner, 
			JComboBox<String> openCLDeviceComboBox, 
			JButton applyLayoutButton) {
		
		this.repulsionSpinner = repulsionSpinner;
		this.stiffnessSpinner = stiffnessSpinner;
		this.dampingSpinner = dampingSpinner;
		this.minEnergyThresholdSpinner = minEnergyThresholdSpinner;
		this.timeStepSpinner = timeStepSpinner;
		this.rescaleNetworkButton = rescaleNetworkButton;
		this.animateLayoutButton = animateLayoutButton;
		this.openCLDeviceComboBox = openCLDeviceComboBox;
		this.applyLayoutButton = applyLayoutButton;
		this.edgeLengthSpinner = edgeLengthSpinner;
		this.maxTimeSpinner = maxTimeSpinner;
		this.maxIterationSpinner = maxIterationSpinner;
		this.massSliderPanel = massSliderPanel;
		
		this.massChanged = false;
		
	}
	
	/**
	 * CPU layout loop: computes forces and an energy total through ClueGOLayoutCLAlgorithm on
	 * scaled positions, then moves each node by velocity times time step and writes its position
	 * into the view on every iteration.
	 */
	public void startLayout() throws InterruptedException {
		this._started = true;
    	this._stop = false;
    	this.counter = 0;
		float[] mass;
		float[] individual_repulsion;
		
		long start1;
		long time1;
		
		long start2;
		long time2;
		
		float frameWidth = 0;
		float frameHeight = 0;
  		
		// read out the frame size for the initial setting of the available screen size
    	frameWidth = networkView.getVisualProperty(BasicVisualLexicon.NETWORK_WIDTH).floatValue();
    	frameHeight = networkView.getVisualProperty(BasicVisualLexicon.NETWORK_HEIGHT).floatValue();
		
    	SortedMap<Long,Integer> nodeIDMap = createNodeMap();	
		

    	// All per-node arrays share one index, the position of the node in nodeList iteration
    	// order.
    	float2[] vertex_positions_float2 = new float2[nodeList.size()];
    	float2[] velocity_float2 = new float2[nodeList.size()];
    	float2[] acceleration_float2 = new float2[nodeList.size()];
    	mass = new float[nodeList.size()];
    	individual_repulsion = new float[nodeList.size()];
		
		int idx2 = 0;
    	float bottomleft_x = Float.MAX_VALUE;
    	float bottomleft_y = Float.MAX_VALUE;
    	float topright_x = -Float.MAX_VALUE;
    	float topright_y = -Float.MAX_VALUE;
        // Iterating keySet here and values() in the loop below visits the same SortedMap in the
        // same key order, which keeps array index i tied to the same node.
        for (Long nodeID : nodeList.keySet()) {
			Node node = nodeList.get(nodeID);
			
			vertex_positions_float2[idx2] = new float2(node.getPosition().getX()/scaleFactor,
					node.getPosition().getY()/scaleFactor);
			velocity_float2[idx2] = new float2(node.getVelocity().getX(),
					node.getVelocity().getY());
			acceleration_float2[idx2] = new float2(node.getAcceleration().getX(),
					node.getAcceleration().getY());
			

			mass[idx2] = node.getMass();
			
			individual_repulsion[idx2] = node.getRepulsion();
			
			idx2++;
		
		}
            		
		/*
		 * Here we have the dynamic arrays for the CL kernel
		 * address_and_number and edge_data
		 */
		
		SortedMap<Integer, SortedMap<Integer, Float[]>> edgeMap = createHalfEdgeMap(nodeIDMap);
		
		// Flattens the half edge map into a CSR-like form: for node index k, address_and_number
		// holds (offset, count) into edge_data. For example, if node 0 has 2 neighbours and node 1
		// has 3, the entries are (0,2) and (2,3), and node 2 starts at offset 5.
		Vector<float3> edgeDataVector = new Vector<float3>(); 
		float2[] address_and_number_float2 = new float2[nodeList.size()];
		int addressCounter = 0;
		for (int key: edgeMap.keySet()) {
			SortedMap<Integer, Float[]> edgeData = edgeMap.get(key);
			// Every index from 0 to n-1 gets an entry because createHalfEdgeMap inserts a
			// placeholder for nodes without edges, so no slot stays null.
			address_and_number_float2[key] = new float2(addressCounter, edgeData.size());
			for (int edgeID : edgeData.keySet()) {
				
				// neighbour index, edge length and edge stiffness
				edgeDataVector.add(
						new float3(edgeID, 
								edgeData.get(edgeID)[0],
								edgeData.get(edgeID)[1]));
				addressCounter++;
			}
		}
		// Copies the records into a plain array in the order neighbour index, edge length, edge
		// stiffness.
		float3[] edge_data_float4 = new float3[edgeDataVector.size()];
		for (int i=0;i<edge_data_float4.length;i++) {
			edge_data_float4[i] = new float3(edgeDataVector.get(i).vertex_position, 
					edgeDataVector.get(i).edge_length, 
					edgeDataVector.get(i).edge_stiffness);
		}
		
		this.totalRunTimeStart = System.currentTimeMillis();
		long iterationCounter = 0L;
		// Each pass: compute forces, update vertices, sync with the view, optionally rescale, then
		// test the stop conditions at the end of the pass.
		while (_started) {
			
			start1 = System.currentTimeMillis();
			
			// The repulsion, stiffness and edge length sliders are read anew on every pass, so
			// slider changes take effect on the next iteration.
			ClueGOLayoutCLAlgorithm.applyCoulombsAndHookesLaw(vertex_positions_float2, 
					acceleration_float2, 
					address_and_number_float2, 
					edge_data_float4,
					mass, individual_repulsion, 
					(float)repulsionSpinner.getDoubleValue(),
					(float)stiffnessSpinner.getDoubleValue(), 
					(float)edgeLengthSpinner.getDoubleValue());
			
			// The energy returned here is the only value the minimum-energy stop check compares
			// against.
			float totalEnergy = ClueGOLayoutCLAlgorithm.updateVertices(vertex_positions_float2, 
					acceleration_float2, 
					scaleFactor, 
					velocity_float2,
					individual_repulsion, 
					(float) repulsionSpinner.getDoubleValue(), mass, 
					(float) dampingSpinner.getDoubleValue(), 
					(float) timeStepSpinner.getDoubleValue());
						
			time1 = System.currentTimeMillis() - start1;
			
			start2 = System.currentTimeMillis();
			counter++;


			// The bounding box is reset every pass because it must describe only the current
			// positions.
			bottomleft_x = Float.MAX_VALUE;
			bottomleft_y = Float.MAX_VALUE;
			topright_x = -Float.MAX_VALUE;
			topright_y = -Float.MAX_VALUE;
			
			int i=0;

	    	for (Node n : this.nodeList.values()) {

	    		Vect deltaPosition = Vect.multiply(new Vect(velocity_float2[i].x, velocity_float2[i].y), (float)timeStepSpinner.getDoubleValue());

	    		// A node is advanced only when its stored scaled position exactly matches the
	    		// current view position. Otherwise the view value is adopted instead, so a node
	    		// moved in the view by other means continues from its new spot rather than being
	    		// pulled back.
	    		if (vertex_positions_float2[i].x == (float)(n.getNodeView().getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION)/scaleFactor) &&
	    				vertex_positions_float2[i].y == (float)(n.getNodeView().getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)/scaleFactor)){
	        		vertex_positions_float2[i].setX(vertex_positions_float2[i].x + deltaPosition.getX());
	        		vertex_positions_float2[i].setY(vertex_positions_float2[i].y + deltaPosition.getY());  
	        		n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, vertex_positions_float2[i].x* (double)scaleFactor);
	        		n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, vertex_positions_float2[i].y* (double)scaleFactor); 
	    		}else{
	    			// something has changed or is new
	    			vertex_positions_float2[i].setX( (float)(n.getNodeView().getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION)/scaleFactor));
	    			vertex_positions_float2[i].setY( (float)(n.getNodeView().getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)/scaleFactor));
	    		}
	    		
				// Bounds are gathered in view units (scaled position times scaleFactor) and only
				// when rescaling is on; otherwise they stay at their extreme start values and are
				// ignored by rescaleNetworkView.
				if(rescaleNetworkButton.isSelected()) {
					
		    		if (vertex_positions_float2[i].x*scaleFactor < bottomleft_x)
		    			bottomleft_x = vertex_positions_float2[i].x*scaleFactor;
		    		
					if (vertex_positions_float2[i].y*scaleFactor < bottomleft_y)
						bottomleft_y = vertex_positions_float2[i].y*scaleFactor;
					
					if (vertex_positions_float2[i].x*scaleFactor > topright_x)
						topright_x = vertex_positions_float2[i].x*scaleFactor;
					
					if (vertex_positions_float2[i].y*scaleFactor > topright_y) 
						topright_y = vertex_positions_float2[i].y*scaleFactor;
										
				}
	    		i++;
	    	}
	    	
			// When animating, the view is re-centred and rescaled on every pass; otherwise this
			// happens once, when the loop stops.
			if(animateLayoutButton.isSelected()) {
				rescaleNetworkView(frameWidth, frameHeight, topright_x, topright_y, bottomleft_x, bottomleft_y,
						rescaleNetworkButton.isSelected());
			}
	    	
			time2 = System.currentTimeMillis() - start2;
			
	    	

		 	// Elapsed time uses integer division into whole seconds, so with a limit of 10 the run
		 	// stops at 11 s, not at 10.9 s. The iteration test stops at iterationCounter = limit +
		 	// 1, so a limit of 100 runs 102 passes.
		 	if (_stop || totalEnergy < ((Double)minEnergyThresholdSpinner.getValue()).floatValue() ||           			
					(System.currentTimeMillis()-totalRunTimeStart)/1000 > (Double)maxTimeSpinner.getValue() ||
					iterationCounter>(Double)maxIterationSpinner.getValue()) {
				
				_started = false;
				
				if(!animateLayoutButton.isSelected()) {
					rescaleNetworkView(frameWidth, frameHeight, topright_x, topright_y, bottomleft_x, bottomleft_y,
							rescaleNetworkButton.isSelected());
				}
				
			}
			
			iterationCounter++;
			
		}

	}
	
	/**
	 * OpenCL layout loop: the kernel computes per-node velocity and energy from positions and edge
	 * data, and the host integrates positions, sums the energy and pushes positions into the view.
	 * It returns without running if no OpenCL device has exactly the given name.
	 */
	public void startCLLayout(final String cluePediaCLDevice) throws InterruptedException, ClueGOOpenCLException, IOException {
		CLContext clContext = null;
		CLDevice clDevice = null;

		try {
			// Any failure to create a context is only printed; a null context leads to the silent
			// return below, after which applyLayout still calls stopLayout.
			clContext = JavaCL.createBestContext();
		}catch(CLException ex) {
			ex.printStackTrace();
		}catch(UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		}catch(ExceptionInInitializerError  ex) {
			ex.printStackTrace();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		


		if (clContext!=null) {
			// Device names are compared exactly, and if several devices share the name, the last
			// one in the list is used.
			for (CLDevice device : clContext.getDevices()) {
				if (device.getName().equals(cluePediaCLDevice)) {
					clDevice = device;
				}
			}
		}
		

		// The context is released here because this early return bypasses the finally block below.
		if(clDevice==null) {
			if(clContext!=null) {
				clContext.release();
			}
			return;
		}
		
		
    	CLProgram layoutProgram = null;
    	CLKernel coulombsAndHookesLawKernel = null;
    	CLQueue queue  = null;
    	CLEvent evaluate = null;
    	CLBuffer<Float> velocity_Buf = null;
    	CLBuffer<Float> energy_Buf = null;
    	CLBuffer<Float> mass_Buf = null;
    	CLBuffer<Float> repulsion_Buf = null;
    	CLBuffer<Float> address_and_number_Buf = null;
    	CLBuffer<Float> edge_data_Buf = null;
    	CLBuffer<Float> vertex_positions_Buf = null;

		try {				
	    	
	    		// The kernel source is loaded from a classpath resource and compiled at run time;
	    		// a missing resource or a build error ends in the catch blocks below.
	    		String pearsonCorrelationSource = IOUtils.readText(ClueGOLayout.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/internal/cl/ForceDirectedLayout.cl"));
				layoutProgram = clContext.createProgram(pearsonCorrelationSource);
				coulombsAndHookesLawKernel = layoutProgram.createKernel("apply_Coulombs_and_Hookes_Law_Kernel");

		    	// Kernel runs are submitted to this queue, and the blocking reads that follow each
		    	// run wait on its event.
		    	queue = clContext.createDefaultOutOfOrderQueueIfPossible();
		    	this._started = true;
		    	this._stop = false;
		    	this.counter = 0;
		    	
		    	//these values will be updated regulary by the slider button values
		    	float minEnergyThreshold;
				float damping;
				float timeStep;
				boolean rescale;
				boolean animated;
				
				float frameWidth = 0;
				float frameHeight = 0;
				long start1;
				long time1;
				
				float bottomleft_x;
				float bottomleft_y;
				float topright_x;
				float topright_y;
				
				long start2;
				
				float repulsion;
				float edgeLength;
				float stiffness;
				float totalEnergy;

		    	// read out the frame size for the initial setting of the available screen size
		    	frameWidth = networkView.getVisualProperty(BasicVisualLexicon.NETWORK_WIDTH).floatValue();
		    	frameHeight = networkView.getVisualProperty(BasicVisualLexicon.NETWORK_HEIGHT).floatValue();
		    			    	
		   		bottomleft_x = Float.MAX_VALUE;
		   		bottomleft_y = Float.MAX_VALUE;
		   		topright_x = -Float.MAX_VALUE;
		   		topright_y = -Float.MAX_VALUE;
		    		
		    	SortedMap<Long,Integer> nodeIDMap = createNodeMap();	
		    		
		    	// Positions and velocities are interleaved x,y pairs, so node k uses slots 2k and
		    	// 2k+1. Unlike the CPU loop, positions stay in raw view units, and velocity and
		    	// energy start at zero instead of coming from the Node.
		    	float[] vertex_positions = new float[nodeList.size()*2];
		    	float[] velocity = new float[nodeList.size()*2];
		    	float[] energy = new float[nodeList.size()];
		    	float[] mass = new float[nodeList.size()];
		    	float[] individual_repulsion = new float[nodeList.size()];
		    	
		    		
				int idx = 0;
				int idx2 = 0;
		        for (Long nodeID : nodeList.keySet()) {
					Node node = nodeList.get(nodeID);
				
		    		vertex_positions[idx] = node.getPosition().getX();
		    		vertex_positions[idx+1] = node.getPosition().getY();
		    		velocity[idx] = 0;
		    		velocity[idx+1] = 0;
		    		energy[idx2] = 0;

		    		mass[idx2] = node.getMass();
		    		
		    		individual_repulsion[idx2] = node.getRepulsion();
		    		
		    		idx += 2;
		    		idx2++;
				
				}
		            		
				/*
				 * Here we have the dynamic arrays for the CL kernel
				 * address_and_number and edge_data
				 */
				
				SortedMap<Integer, SortedMap<Integer, Float[]>> edgeMap = createFullEdgeMap(nodeIDMap);
				
				Vector<float3> edgeDataVector = new Vector<float3>(); 
				// Same (offset, count) layout as in the CPU loop, but built from the full edge
				// map, so every edge appears under both endpoints. Because the map holds keys
				// 0..n-1 in order, idx/2 always equals the node index.
				float[] address_and_number = new float[nodeList.size()*2];
				idx = 0;
				int addressCounter = 0;
				for (int key: edgeMap.keySet()) {
					SortedMap<Integer, Float[]> edgeData = edgeMap.get(key);
					address_and_number[idx] = addressCounter;
					address_and_number[idx+1] = edgeData.size();
					for (int edgeID : edgeData.keySet()) {
						
						// neighbour index, edge length and edge stiffness
						edgeDataVector.add(
								new float3(edgeID, 
										edgeData.get(edgeID)[0],
										edgeData.get(edgeID)[1]));
						addressCounter++;
					}
					idx += 2;
				}
				
				// Each edge record takes four floats, with the fourth set to 0, so the kernel can
				// step through records in fixed strides of four. Neighbour indices travel as
				// floats, which hold integers exactly only up to 16,777,216.
				float[] edge_data = new float[edgeDataVector.size()*4];
				idx2 = 0;
				for (idx=0; idx<edge_data.length;idx+=4) {
					
					edge_data[idx] = edgeDataVector.get(idx2).vertex_position;
					edge_data[idx+1] = edgeDataVector.get(idx2).edge_length;
					edge_data[idx+2] = edgeDataVector.get(idx2).edge_stiffness;
					edge_data[idx+3] = 0;
					idx2++;
				}

			    // These buffers are built from host data once per run; only velocity and energy
			    // are read back, so mass, repulsion and edge data stay fixed for the whole run.
			    velocity_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(velocity), true);
			    energy_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(energy), true);
				mass_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(mass), true);
				repulsion_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(individual_repulsion), true);
				address_and_number_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(address_and_number), true);
				edge_data_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(edge_data), true);

				totalRunTimeStart = System.currentTimeMillis();
				long iterationCounter = 0;

		    	// Slider and toggle values are read at the top of each pass, so changes take
		    	// effect on the next kernel launch.
		    	while (_started) {
		    		
		    		// read out the layout parameter values from the gui
		    		minEnergyThreshold = ((Double)minEnergyThresholdSpinner.getValue()).floatValue();
		    		damping = (float)dampingSpinner.getDoubleValue();
		    		timeStep = (float)timeStepSpinner.getDoubleValue();
		    		rescale = rescaleNetworkButton.isSelected();
		    		animated = animateLayoutButton.isSelected();
		    		repulsion = (float)repulsionSpinner.getDoubleValue();
		    		stiffness = (float)stiffnessSpinner.getDoubleValue();
		    		edgeLength = (float)edgeLengthSpinner.getDoubleValue();
		    		
		    		// measure time 1 (cl execution time)
		    		start1 = System.currentTimeMillis();

        		
		    		// The position buffer is rebuilt on every pass because the host updates
		    		// positions after each kernel run; the previous one is released first so
		    		// device memory is not leaked across iterations.
		    		if (vertex_positions_Buf != null) {
		    			vertex_positions_Buf.release();
		    			vertex_positions_Buf = null;
		    		}
		    		vertex_positions_Buf = queue.getContext().createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(vertex_positions), true);
		    		
		    		// set the arguments of the kernel function
			    	coulombsAndHookesLawKernel.setArgs(vertex_positions_Buf, address_and_number_Buf, edge_data_Buf, mass_Buf, repulsion_Buf, repulsion, stiffness, 
			    			damping, edgeLength, timeStep, scaleFactor, velocity_Buf, energy_Buf);

					// One work item per node. The two reads wait on the kernel event and copy the
					// results into the existing host arrays before the integration step uses them.
					evaluate = coulombsAndHookesLawKernel.enqueueNDRange(queue, new int[]{nodeList.keySet().size()});
					
					//read out the data from CL
					bufferToArray(velocity_Buf.read(queue, evaluate), velocity);
					bufferToArray(energy_Buf.read(queue, evaluate), energy);
					
	
					counter++;
					
					time1 = System.currentTimeMillis() - start1;
					
					start2 = System.currentTimeMillis();
					
			    	// reset the borders
			    	bottomleft_x = Float.MAX_VALUE;
			    	bottomleft_y = Float.MAX_VALUE;
			    	topright_x = -Float.MAX_VALUE;
			    	topright_y = -Float.MAX_VALUE;
			    		
			    	// The total energy is the sum of the kernel's per-node energies for this pass
			    	// and is what the minimum-energy stop check uses.
			    	totalEnergy = 0.0F;
			    	
			    	// go over all nodes and update the positions, if we allow it and rescale the borders
			    	idx2 = 0;
					idx = 0;
			    	for (Node n : this.nodeList.values()) {
	
						totalEnergy += energy[idx2];

			    		// Explicit Euler step on the host: position += velocity * timeStep, using
			    		// the velocity just returned by the kernel.
			    		vertex_positions[idx] += velocity[idx] * timeStep;
			    		vertex_positions[idx+1] += velocity[idx+1] * timeStep;
			    		
			    		

	
			    		if (animated) {
			    			// only every 10th step to increase the performance
 				
			    			if (counter%10 == 0) {
			    				n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, (double)vertex_positions[idx]);
			    				n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, (double)vertex_positions[idx+1]);
			    			}
			    		}
				    		
						if(rescale) {

							// update border values for the rescaling
							if (vertex_positions[idx] < bottomleft_x)
					    		bottomleft_x = vertex_positions[idx];
					    		
							if (vertex_positions[idx+1] < bottomleft_y)
								bottomleft_y = vertex_positions[idx+1];
								
							if (vertex_positions[idx] > topright_x)
								topright_x = vertex_positions[idx];
									
							if (vertex_positions[idx+1] > topright_y) 
								topright_y = vertex_positions[idx+1];

						}
							
							
			    		++idx2;
			    		idx += 2;
			    	}
			    	

			    	// rescale the network if we have an animation and every 10th step to increase the performance
			    	if (counter%10==0) {
			    		// animated is the toggle state captured at the top of this pass; the else
			    		// branch catches the toggle being switched on after that read, pushing all
			    		// positions at once before rescaling.
			    		if (animated) {
			    			rescaleNetworkView(frameWidth, frameHeight, topright_x, topright_y, bottomleft_x, bottomleft_y,
			    					rescale);
			    		}else if (animateLayoutButton.isSelected()) {
			    			
			    			//do animation now
		    				idx = 0;
				        	for (Node n : this.nodeList.values()) {
				        		n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, (double)vertex_positions[idx]);
				        		n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, (double)vertex_positions[idx+1]);						        		
					    		idx += 2;
				        	}
				        	
			    			rescaleNetworkView(frameWidth, frameHeight, 
			    					topright_x, topright_y, 
			    					bottomleft_x, bottomleft_y, 
			    					rescale);
			    			
			    		}
			    		long time2 = System.currentTimeMillis() - start2;
			    	}
			    		
				 	// Same stop rules as the CPU loop: whole-second time test and the limit + 1
				 	// iteration test, plus the energy threshold read at the top of this pass.
				 	if (_stop || totalEnergy < minEnergyThreshold || 
			    			(System.currentTimeMillis()-totalRunTimeStart)/1000 > (Double)maxTimeSpinner.getValue() ||
            					iterationCounter>(Double)maxIterationSpinner.getValue()) {
						
						_started = false;
						
	            		// Requests collection of the many per-pass position buffer wrappers before
	            		// the final view update.
	            		System.gc();
	            		
	            		// non-animated
	            		if(!animated) {
				    		// update x,y location now
		    				idx = 0;
				        	for (Node n : this.nodeList.values()) {
				        		n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, (double)vertex_positions[idx]);
				        		n.getNodeView().setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, (double)vertex_positions[idx+1]);						        		
					    		idx += 2;
				        	}
				        	
				    		rescaleNetworkView(frameWidth, frameHeight, topright_x, topright_y, bottomleft_x, bottomleft_y,
				    				rescale);
	            		}
						
					}
					
					iterationCounter++;
						
		    	}
	    	
		}catch(CLException ex) {
			
			ex.printStackTrace();
			// Only an out-of-resources CLException becomes ClueGOOpenCLException, which
			// applyLayout reports with its own message; every other failure is rethrown as an
			// IOException carrying the original message.
			if(ex.getMessage().contains("OutOfResources"))
				throw new ClueGOOpenCLException("");
			else
				throw new IOException(ex.getMessage());
		}catch(Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex.getMessage());
		}finally {
			// Releases every OpenCL object created so far, in reverse order of creation, on both
			// normal exit and exception.
			if (vertex_positions_Buf != null) {
				vertex_positions_Buf.release();
			}
			if (velocity_Buf != null) {
				velocity_Buf.release();
			}
			if (energy_Buf != null) {
				energy_Buf.release();
			}
			if (mass_Buf != null) {
				mass_Buf.release();
			}
			if (repulsion_Buf != null) {
				repulsion_Buf.release();
			}
			if (address_and_number_Buf != null) {
				address_and_number_Buf.release();
			}
			if (edge_data_Buf != null) {
				edge_data_Buf.release();
			}
			if (coulombsAndHookesLawKernel != null) {
				coulombsAndHookesLawKernel.release();
			}
			if (layoutProgram != null) {
				layoutProgram.release();
			}
			if (queue != null) {
				queue.release();
			}
			// The context is not null here, because a null context leads to the earlier return
			// before this try block is entered.
			clContext.release();
		}

	}
	
    /**
     * When rescale is true, centres the view on the bounding box and scales it to fit the frame
     * with a 10% margin; otherwise it does nothing.
     */
    private void rescaleNetworkView(float width, float height, float topright_x, float topright_y, 
    		float bottomleft_x, float bottomleft_y, boolean rescale) {

   
    	//rescale networkview
		if(rescale) {
			
			// rescale the visual network
			final float size_x = topright_x - bottomleft_x;
			final float size_y = topright_y - bottomleft_y;
			final float centerLocation_x = topright_x - (size_x / 2);
			final float centerLocation_y = topright_y - (size_y / 2);
			networkView.setVisualProperty(BasicVisualLexicon.NETWORK_CENTER_X_LOCATION, (double) centerLocation_x);
			networkView.setVisualProperty(BasicVisualLexicon.NETWORK_CENTER_Y_LOCATION, (double) centerLocation_y);
			// For example, a frame of 800 by 600 and a box of 2000 by 1000 give min(0.4, 0.6) *
			// 0.9 = 0.36.
			networkView.setVisualProperty(BasicVisualLexicon.NETWORK_SCALE_FACTOR,
					Math.min(width / size_x, height / size_y) * .9); // leave a small margin


		}
		
	}

	/**
	 * Restarts the clock for the max-time limit; calling it during a run extends that run's time
	 * budget.
	 */
	public void resetTotalRuntime() {
		totalRunTimeStart = System.currentTimeMillis();
	}

	/**
	 * Copies device results into the caller's existing array, so the loop keeps using the same
	 * host arrays on every pass.
	 */
	private void bufferToArray(Pointer<Float> pointer, float[] array) {
		pointer.getFloats(array);
	}
	
	/**
	 * Maps each node SUID to its index in ascending SUID order, for example SUIDs 12, 40, 57
	 * become 0, 1, 2.
	 */
	private SortedMap<Long, Integer> createNodeMap(){
        SortedMap<Long, Integer> nodeIDMap = new TreeMap<Long, Integer>();
        int index=0;
        for (Long nodeID : nodeList.keySet()) {
        		nodeIDMap.put(nodeID, index);
        		index++;
        	} 
        return nodeIDMap;
	}

	/**
	 * Builds, per node index, a map from neighbour index to {length, stiffness}, listing each
	 * unordered node pair only once, under whichever endpoint is reached first in SUID order.
	 */
	private SortedMap<Integer, SortedMap<Integer, Float[]>> createHalfEdgeMap(SortedMap<Long, Integer> nodeIDMap){
		SortedMap<Integer, SortedMap<Integer, Float[]>> edgeMap = new TreeMap<Integer, SortedMap<Integer, Float[]>>(); 
		
		
		// Both "a|b" and "b|a" are recorded, so an edge stored in either direction blocks the pair
		// for the rest of the scan; for a further parallel edge the first one seen wins.
		SortedSet<String> addedEdges = new TreeSet<String>();
        for (Long nodeID : nodeList.keySet()) {
        	
        	for (Edge edge : edgeList.values()) {
        		// For example, with nodes 5 and 9 and edge 5-9, node 5 gets neighbour 9, and node
        		// 9 later skips the pair and may end up with only the placeholder.
        		if (edge.getNode1().getNodeID() == nodeID && 
        				!addedEdges.contains(edge.getNode2().getNodeID()+"|"+nodeID) && 
        				!addedEdges.contains(nodeID+"|"+edge.getNode2().getNodeID())) {
        			if(edgeMap.containsKey(nodeIDMap.get(nodeID))) {
        				edgeMap.get(nodeIDMap.get(nodeID)).put(nodeIDMap.get(edge.getNode2().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        			} else {
        				SortedMap<Integer, Float[]> set = new TreeMap<Integer, Float[]>();
        				set.put(nodeIDMap.get(edge.getNode2().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        				edgeMap.put(nodeIDMap.get(nodeID), set);
        			}
        			addedEdges.add(edge.getNode2().getNodeID()+"|"+nodeID);
        			addedEdges.add(nodeID+"|"+edge.getNode2().getNodeID());
        		}
        		else if (edge.getNode2().getNodeID() == nodeID && 
        				!addedEdges.contains(edge.getNode1().getNodeID()+"|"+nodeID) && 
        				!addedEdges.contains(nodeID+"|"+edge.getNode1().getNodeID())	){
        			if(edgeMap.containsKey(nodeIDMap.get(nodeID)))
        				edgeMap.get(nodeIDMap.get(nodeID)).put(nodeIDMap.get(edge.getNode1().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        			else {
        				SortedMap<Integer, Float[]> set = new TreeMap<Integer, Float[]>();
        				set.put(nodeIDMap.get(edge.getNode1().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        				edgeMap.put(nodeIDMap.get(nodeID), set);
        			}
        			addedEdges.add(edge.getNode1().getNodeID()+"|"+nodeID);
        			addedEdges.add(nodeID+"|"+edge.getNode1().getNodeID());
        		}
        	}
        	// Nodes with no listed neighbour get the sentinel entry -1 with {1,1}, so every index
        	// has an entry and a count of at least 1 in address_and_number.
        	if(!edgeMap.containsKey(nodeIDMap.get(nodeID))) {
        		SortedMap<Integer, Float[]> map = new TreeMap<Integer, Float[]>();
        		map.put(-1, new Float[]{1f,1f});
        		edgeMap.put(nodeIDMap.get(nodeID), map);
        	}

        }
        return edgeMap;
	}
	

	/**
	 * Same as createHalfEdgeMap but without pair tracking, so each edge is listed under both
	 * endpoints. For parallel edges, the one later in edgeList order overwrites the earlier entry
	 * for that neighbour.
	 */
	private SortedMap<Integer, SortedMap<Integer, Float[]>> createFullEdgeMap(SortedMap<Long, Integer> nodeIDMap){
		SortedMap<Integer, SortedMap<Integer, Float[]>> edgeMap = new TreeMap<Integer, SortedMap<Integer, Float[]>>(); 
		
		
        for (Long nodeID : nodeList.keySet()) {
        	
        	for (Edge edge : edgeList.values()) {
        		// Each node scans the entire edge list, so building the map costs nodes times
        		// edges comparisons.
        		if (edge.getNode1().getNodeID() == nodeID) {
        			if(edgeMap.containsKey(nodeIDMap.get(nodeID)))
        				edgeMap.get(nodeIDMap.get(nodeID)).put(nodeIDMap.get(edge.getNode2().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        			else {
        				SortedMap<Integer, Float[]> set = new TreeMap<Integer, Float[]>();
        				set.put(nodeIDMap.get(edge.getNode2().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        				edgeMap.put(nodeIDMap.get(nodeID), set);
        			}
        		}
        		else if (edge.getNode2().getNodeID() == nodeID ){
        			if(edgeMap.containsKey(nodeIDMap.get(nodeID)))
        				edgeMap.get(nodeIDMap.get(nodeID)).put(nodeIDMap.get(edge.getNode1().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        			else {
        				SortedMap<Integer, Float[]> set = new TreeMap<Integer, Float[]>();
        				set.put(nodeIDMap.get(edge.getNode1().getNodeID()), new Float[]{edge.getLength(), edge.getStiffness()});
        				edgeMap.put(nodeIDMap.get(nodeID), set);
        			}
        		}
        	}
        	// Nodes without neighbours get the same -1 sentinel entry as in the half edge map.
        	if(!edgeMap.containsKey(nodeIDMap.get(nodeID))) {
        		SortedMap<Integer, Float[]> map = new TreeMap<Integer, Float[]>();
        		map.put(-1, new Float[]{1f,1f});
        		edgeMap.put(nodeIDMap.get(nodeID), map);
        	}

        }
        return edgeMap;
	}




    /**
     * Restores the button label and raises the stop flag, which the running loop checks at the end
     * of its current pass. applyLayout also calls this in its finally block after every run.
     */
    @Override
	public void stopLayout() {
		applyLayoutButton.setText("Apply");
		
		this._stop = true;
	}

	
	/**
	 * Compares only counts: the number of visible nodes and edges now against the sizes of the
	 * snapshot sets. A change that keeps both counts equal returns false.
	 */
	private boolean visibilityChanged(final CyNetworkView networkView) {
		int visibleNodeCounter = 0;
		
		for(final CyNode node:networkView.getModel().getNodeList()) {
			final View<CyNode> nodeView = networkView.getNodeView(node);
			if(nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)) {
				visibleNodeCounter++;
			}
		}
		//current is not the same as the model
		if(visibleNodeCounter!=visibleNodes.size()) {
			return true;
		}else {
			// Edges are counted only when the node counts already match, because a node mismatch
			// has already forced a rebuild.
			int visibleEdgeCounter = 0;
			for(final CyEdge edge: networkView.getModel().getEdgeList()) {
				final View<CyEdge> edgeView = networkView.getEdgeView(edge);
				if(edgeView.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE)){
					visibleEdgeCounter++;
				}
			}
			if(visibleEdgeCounter!=visibleEdges.size()) {
				return true;
			}else {
				return false;
			}
		}
	}
	
	/**
	 * Returns true as soon as two visible nodes share the same "x-y" location string, for example
	 * two nodes both at "0.0-0.0".
	 */
	private boolean checkIfNodesHaveSamePosition(final CyNetworkView networkView) {
		SortedSet<String> similaritySet = new TreeSet<>();
		
		for(final CyNode node:networkView.getModel().getNodeList()) {
			final View<CyNode> nodeView = networkView.getNodeView(node);
			if(nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)) {
		
				final String key = nodeView.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION)+"-"+nodeView.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION); 
				if(similaritySet.contains(key)) {
					return true;
				}
				similaritySet.add(key);
			}
		}
		return false;
	}
	
	/**
	 * Sets the button to "Stop", rebuilds the model if needed, then runs the selected layout loop
	 * synchronously on the calling thread; the button returns to "Apply" through stopLayout.
	 */
	@Override
	public void applyLayout(final CyNetworkView networkView) {

		this.applyLayoutButton.setText("Stop");

		// Checked before the rebuild condition because overlapping nodes both force a rebuild and
		// trigger the grid placement below.
		final boolean nodesHaveEqualPositions = checkIfNodesHaveSamePosition(networkView);
		
		// The null and identity checks come first, so visibilityChanged never reads the snapshot
		// sets before a first rebuild has created them.
		if(this.networkView==null || this.networkView != networkView || visibilityChanged(networkView) || massChanged || nodesHaveEqualPositions) {
			
			
			this.networkView = networkView;
			this.massChanged = false;
			visibleNodes = new TreeSet<Long>();
			visibleEdges = new TreeSet<Long>();
			nodeList = new TreeMap<Long, Node>();
			int nodeAddXCounter = 0;
			int nodeAddYCounter = 0;
			// The row width is floor(sqrt(all model nodes)), hidden ones included; with 10 nodes
			// it is 3, so visible nodes fill columns 0-2 and then wrap to the next row. An empty
			// model never enters the loop, so the modulo by 0 cannot occur.
			final int nodeRows = (int) Math.sqrt(networkView.getModel().getNodeList().size());
			for(final CyNode node:networkView.getModel().getNodeList()) {
				final View<CyNode> nodeView = networkView.getNodeView(node);
				if(nodeView.getVisualProperty(BasicVisualLexicon.NODE_VISIBLE)) {
					
					// make sure we did not visit the node before in this layout run
					if(!visibleNodes.contains(node.getSUID())) {
						// Only when positions overlap are nodes moved onto a grid with 10-unit
						// spacing and random jitter within each cell, which separates the
						// coincident nodes.
						if(nodesHaveEqualPositions) {
							nodeView.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, (nodeAddXCounter+Math.random()) * 10.0);
							nodeView.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, (nodeAddYCounter+Math.random()) * 10.0);
						}
						visibleNodes.add(node.getSUID());
						nodeAddXCounter++;
						if (nodeAddXCounter%nodeRows==0) {
							nodeAddXCounter=0;
							nodeAddYCounter++;
						}
					}
					// A fresh Node is created for every visible node on each rebuild, which
					// discards values from earlier runs.
					Node n = new Node(nodeView, node.getSUID(), 1f);
					nodeList.put(node.getSUID(), n);
				}
			}
		
	        // Only visible edges whose source and target are both visible nodes become layout
	        // edges.
	        edgeList =  new TreeMap<String, Edge>();
			for(final CyEdge edge: networkView.getModel().getEdgeList()) {
				final View<CyEdge> edgeView = networkView.getEdgeView(edge);
				if(edgeView.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE)){
					if(!visibleEdges.contains(edge.getSUID())) {
						visibleEdges.add(edge.getSUID());
					}
					
					final long sourceID = edge.getSource().getSUID();
					final long targetID = edge.getTarget().getSUID();
					
					if(nodeList.containsKey(sourceID) && nodeList.containsKey(targetID)) {
						
						// Each such edge adds the mass slider value to both endpoints, so
						// well-connected nodes grow heavier; this happens even for an edge later
						// overwritten by a parallel edge with the same key.
						nodeList.get(sourceID).increaseMass(massSliderPanel.getDoubleValue());
						nodeList.get(targetID).increaseMass(massSliderPanel.getDoubleValue());
						
						float edgeLenght = 1;
						
						try {
							// A missing or unreadable KappaScore throws, and the empty catch keeps
							// the default length of 1.
							float value = networkView.getModel().getRow(edge).get("KappaScore", Double.class).floatValue();

							// convert values > 1 into the equivalent decimal value < 1
							if(value>1) {
								// Scores above 1 are inverted and the length becomes |1 - value| *
								// 0.5: a score of 0.8 gives 0.1, 0.2 gives 0.4, and 4 becomes
								// 0.25, giving 0.375.
								value = 1/value;
							}
							
							
							// 1 means highest similarity, so the length becomes smallest
							edgeLenght = Math.abs(1-value)*.5f;
							
						} catch (Exception e) {}
						


						
						float stiffness = 1;
						try {
							// Stiffness works the other way: scores below 1 are inverted and the
							// result is doubled, so 0.5 gives 4 and 0.8 gives 2.5. A missing score
							// keeps the default of 1.
							float value = networkView.getModel().getRow(edge).get("KappaScore", Double.class).floatValue();

							// convert values < 1 into the equivalent value > 1
							if(value<1) {
								value = 1/value;
							}

							stiffness =  Math.abs(value)*2;
							
						} catch (Exception e) {}
								
						// The constructor takes stiffness before length; the edge key
						// "source|target" means a later edge with the same endpoints in the same
						// direction replaces this one.
						Edge e = new Edge(nodeList.get(edge.getSource().getSUID()), 
								nodeList.get(edge.getTarget().getSUID()), 
								stiffness,
								edgeLenght);
						//add the edge to the edge list
						edgeList.put(sourceID+"|"+targetID, e);
					}
					
				}
			}
			// Set only on a rebuild, for example a view height of 600 gives 60; later runs reuse
			// it even if the view height changes.
			this.scaleFactor = networkView.getVisualProperty(BasicVisualLexicon.NETWORK_HEIGHT).floatValue() / 10f;
		}
		
		// This exact label selects the CPU loop; any other entry is passed to startCLLayout as a
		// device name.
		if ((openCLDeviceComboBox.getSelectedItem()).equals("No OpenCL acceleration")) {
			try {
				startLayout();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finally {
				// stopLayout runs whether the loop ended normally or by exception, so the button
				// always returns to "Apply".
				stopLayout();
			}
		}
		else {
			try {
				startCLLayout((String)openCLDeviceComboBox.getSelectedItem());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}catch(ClueGOOpenCLException e) {
				e.printStackTrace();
				// The dialogs are shown only for the OpenCL path; an unmatched device name returns
				// without any message.
				JOptionPane.showMessageDialog(this, "The OpenCL layout could not be applied: the device ran out of resources.", getLayoutName(), JOptionPane.ERROR_MESSAGE);
			}catch(IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "The OpenCL layout could not be applied: " + e.getMessage(), getLayoutName(), JOptionPane.ERROR_MESSAGE);
			}
			finally {
				stopLayout();
			}

		}
		
	}
    
    /**
     * Returns the layout name, so the instance shows as "ClueGO Layout" wherever it is converted
     * to text.
     */
    @Override
	public String toString() {
		return this.getLayoutName();
	}

	@Override
	public String getLayoutName() {
		return "ClueGO Layout";
	}

	/**
	 * Marks the model stale so the next applyLayout rebuilds nodes and reapplies the current mass
	 * slider value.
	 */
	public void setMassChanged() {
		this.massChanged = true;
	}

}
