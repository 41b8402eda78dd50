/*
 * Runs a force-directed layout kernel through OpenCL on a fixed five-node graph and shows its
 * progress as 30 Swing panels. main picks an OpenCL context, prints its device details and hands a
 * queue to the constructor, which compiles the program and takes its fr_layout kernel; runKernel
 * relies on that. runKernel turns node IDs into indices and builds each node's neighbour list,
 * flattened into offset/count pairs plus one index array. It uploads these with the positions, k
 * and a cooling factor, then runs the kernel 30 times and keeps a snapshot of the positions after
 * each pass in a panel. loadTestFloatData parses a tab-separated matrix file into a row-major
 * float array.
 */
package fr.jalvanex.ici.cluegoplugin.cluepedia.internal.cl;

import com.nativelibs4java.opencl.CLBuffer;
import com.nativelibs4java.opencl.CLBuildException;
import com.nativelibs4java.opencl.CLContext;
import com.nativelibs4java.opencl.CLDevice;
import com.nativelibs4java.opencl.CLEvent;
import com.nativelibs4java.opencl.CLKernel;
import com.nativelibs4java.opencl.CLMem;
import com.nativelibs4java.opencl.CLPlatform;
import com.nativelibs4java.opencl.CLProgram;
import com.nativelibs4java.opencl.CLQueue;
import com.nativelibs4java.opencl.JavaCL;
import com.nativelibs4java.util.IOUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Test {

  final CLQueue queue;

  final CLContext context;

  final CLProgram program;

  final CLKernel kernel;

  /**
   * Reads the kernel source from the classpath and compiles it against the queue's context; a
   * build failure surfaces as CLBuildException.
   */
  public Test(CLQueue queue) throws IOException, CLBuildException {

    this.queue = queue;
    this.context = queue.getContext();
    String source = IOUtils.readText(Test.class.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/cluepedia/internal/cl/FruchtermanReingold.cl"));
    this.program = context.createProgram(source);
    kernel = program.createKernel("fr_layout");

  }

  /**
   * The kernel object is shared, so synchronizing keeps two calls from rebinding its arguments
   * while the other's passes are running.
   */
  public synchronized void runKernel() {

    // Node IDs
    int[] nodeIDs = new int[] {1000, 1001, 1002, 1003, 1004};

    // Maps each node ID to its position in nodeIDs (1000→0 … 1004→4); every later structure uses
    // these indices, not the IDs.
    SortedMap<Integer, Integer> nodeIDMap = new TreeMap<Integer, Integer>();
    for (int i = 0; i < nodeIDs.length; i++) {
      nodeIDMap.put(nodeIDs[i], i);
    }

    // Edges
    int[][] edgePairs = new int[][] {{1000, 1001}, {1000, 1002}, {1001, 1000}, {1001, 1002}, {1001, 1004}, {1002, 1000}, {1002, 1001}};

    // Layout size and initial node positions
    float size = 100;
    // Four floats per node, x and y first, then two zeros: node 0 at (0,0), node 1 at (1,0), node
    // 2 at (0,1), node 3 at (1,1), node 4 at (1,1.1).
    float[] nodePositionArray = new float[] {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 1.1f, 0f, 0f};

    SortedMap<Integer, SortedSet<Integer>> nodeNeigbours = new TreeMap<Integer, SortedSet<Integer>>();
    // Edges are treated as undirected: a node gains the other end of every edge it appears in, and
    // the TreeSet drops the repeats from reversed pairs. Here that gives 0→{1,2}, 1→{0,2,4},
    // 2→{0,1}, 3→{-1}, 4→{1}.
    for (int i : nodeIDs) {
      for (int[] e : edgePairs) {
        if (e[0] == i) {
          if (nodeNeigbours.containsKey(nodeIDMap.get(i))) {
            nodeNeigbours.get(nodeIDMap.get(i)).add(nodeIDMap.get(e[1]));
          } else {
            SortedSet<Integer> set = new TreeSet<Integer>();
            set.add(nodeIDMap.get(e[1]));
            nodeNeigbours.put(nodeIDMap.get(i), set);
          }
        } else if (e[1] == i) {
          if (nodeNeigbours.containsKey(nodeIDMap.get(i))) {
            nodeNeigbours.get(nodeIDMap.get(i)).add(nodeIDMap.get(e[0]));
          } else {
            SortedSet<Integer> set = new TreeSet<Integer>();
            set.add(nodeIDMap.get(e[0]));
            nodeNeigbours.put(nodeIDMap.get(i), set);
          }
        }
      }
      // Nodes without neighbours get -1 as placeholder
      if (!nodeNeigbours.containsKey(nodeIDMap.get(i))) {
        // Node 3 (ID 1003) is the only such node here; its -1 still takes one slot in emap.
        SortedSet<Integer> set = new TreeSet<Integer>();
        set.add(-1);
        nodeNeigbours.put(nodeIDMap.get(i), set);
      }
    }

    System.out.println(nodeNeigbours);
    // Vertex to edge mapping
    Vector<Integer> edgeVector = new Vector<Integer>();
    // Two floats per node: the offset of its first neighbour in emap, then its neighbour count.
    // Because nodeNeigbours is a TreeMap keyed by index, the pairs come out in node order: (0,2),
    // (2,3), (5,2), (7,1), (8,1).
    float[] vtoe = new float[nodeIDs.length * 2];
    int vtoeCounter = 0;
    int cvtoe = 0;
    for (int i : nodeNeigbours.keySet()) {
      SortedSet<Integer> set = nodeNeigbours.get(i);
      vtoe[vtoeCounter] = cvtoe;
      vtoe[vtoeCounter + 1] = set.size();
      for (int e : set) {
        edgeVector.add(e);
        cvtoe++;
      }
      vtoeCounter += 2;
    }

    // Edge to vertex map
    int[] emap = new int[edgeVector.size()];
    // emap is the neighbour lists laid end to end: [1,2,0,2,4,0,1,-1,1], nine entries, each a node
    // index or -1.
    for (int i = 0; i < emap.length; i++) {
      emap[i] = edgeVector.get(i);
    }

    for (float vt : vtoe) {
      System.out.println("vt " + vt);
    }

    for (int e : emap) {
      System.out.println("e " + e);
    }

    // K
    float[] k = {(float) (0.01 * Math.pow((size * size * size) / nodeIDs.length, 1 / 3.0))};

    // Cooling
    float[] cool = new float[] {1.0f};

    // Input data
    CLBuffer<Float> nodePositionBuffer = context.createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(nodePositionArray), false);

    // Node to edge mapping
    CLBuffer<Float> vtoeBuffer = context.createFloatBuffer(CLMem.Usage.Input, FloatBuffer.wrap(vtoe), true);

    // Input data
    CLBuffer<Integer> emapBuffer = context.createIntBuffer(CLMem.Usage.Input, IntBuffer.wrap(emap), true);

    // K
    CLBuffer<Float> kBuffer = context.createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(k), false);

    // Cool
    CLBuffer<Float> coolBuffer = context.createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(cool), false);

    ArrayList<JPanel> list = new ArrayList<JPanel>();

    // Each pass rebinds the arguments because coolBuffer is replaced at the end of every pass. The
    // same nodePositionBuffer is passed each time, so whatever the kernel leaves there is the next
    // pass's input.
    for (int i = 0; i < 30; i++) {
      //Bind arguments and run kernel
      kernel.setArgs(nodePositionBuffer, vtoeBuffer, emapBuffer, kBuffer, coolBuffer);
      // The global size is one work item per node, five here.
      CLEvent dftEvt = kernel.enqueueNDRange(queue, new int[] {nodeIDs.length});

      final float[] out = new float[nodeIDs.length * 4];
      // The read waits on the kernel's event, which keeps the order even on an out-of-order queue;
      // out is a fresh array, so each panel keeps its own snapshot.
      nodePositionBuffer.read(queue, dftEvt).getFloats(out);

      // Cooling
      cool = new float[] {(float) Math.pow(0.9, i)};
      // The factor set here is used by the next pass, so passes 0 and 1 both use 1.0, and pass i
      // (i ≥ 1) uses 0.9^(i-1); for example, pass 2 uses 0.9.
      coolBuffer = context.createFloatBuffer(CLMem.Usage.InputOutput, FloatBuffer.wrap(cool), false);

      JPanel p = new JPanel() {
        private static final long serialVersionUID = 1L;

        @Override
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          // Layout coordinates are scaled by 10 into pixels, so (1,1.1) draws at (10,11).
          double increase = 10;
          for (int i = 0; i < out.length; i += 4) {
            System.out.println(out[i]);
            System.out.println(out[i + 1]);
            ((Graphics2D) g).draw(new Ellipse2D.Double(out[i] * increase, out[i + 1] * increase, 4, 4));
            // Joins each node to the next one in array order, not to its graph neighbours. For the
            // last node, index i+4 is 20, past the 20-float array, so the exception is caught and
            // no line is drawn.
            try {
              ((Graphics2D) g).draw(new Line2D.Double(out[i] * increase, out[i + 1] * increase, out[i + 4] * increase,
                    out[i + 5] * increase));
            } catch (Exception e) {

            }
          }
        }
      };
      list.add(p);
    }

    // The thirty 200×200 panels flow inside a frame whose preferred size is 500×500, so pack gives
    // the frame that size and FlowLayout wraps the panels into rows.
    JFrame frame = new JFrame("Test");
    frame.setLayout(new FlowLayout());
    frame.setPreferredSize(new Dimension(500, 500));
    for (JPanel p : list) {
      p.setBackground(Color.WHITE);
      p.setPreferredSize(new Dimension(200, 200));
      frame.add(p);
    }
    frame.setResizable(true);
    frame.setVisible(true);
    frame.pack();
  }

  public static void main(String[] args) throws IOException, CLBuildException {
    // Asks for the best context whose devices support double precision, then prints context and
    // per-device properties for inspection.
    CLContext context = JavaCL.createBestContext(CLPlatform.DeviceFeature.DoubleSupport);
    System.out.println(context.getDeviceCount());
    System.out.println(context.isDoubleSupported());
    System.out.println(context.getPlatform());
    System.out.println(context.getAddressBits());
    System.out.println(context.isDoubleSupported());
    System.out.println(context.getCacheBinaries());
    System.out.println(context.getMaxMemAllocSize());
    System.out.println(context.isByteAddressableStoreSupported());
    System.out.println(context.createUserEvent());
    System.out.println(context);
    for (CLDevice d : context.getDevices()) {
      System.out.println(d.getDriverVersion());
      System.out.println(d.getMaxClockFrequency());
      System.out.println(d.getMaxComputeUnits());
      System.out.println(d.getName());
      System.out.println(d.getOpenCLVersion());
      System.out.println(d.getVendor());
      System.out.println(d.getVersion());
      System.out.println(d.getGlobalMemSize());
    }
    // An out-of-order queue is used when the device offers one; runKernel orders its read by the
    // kernel's event.
    CLQueue queue = context.createDefaultOutOfOrderQueueIfPossible();
    Test test = new Test(queue);
    test.runKernel();
  }

  /**
   * Parses a tab-separated file into a row-major array of dataRows × rowLength floats and writes
   * each row's first column into rowNames, which must hold at least dataRows entries.
   */
  private static float[] loadTestFloatData(int dataRows, int rowLength, String[] rowNames) {
    float[] dataArray = null;
    String line = null;
    try {
      BufferedReader inputfile = new BufferedReader(
            new InputStreamReader(new FileInputStream("/home/sampleuser/ClueGOConfiguration/v2.1.4/ClueGOExampleFiles/GSE32323_series_matrix_data.txt")));
      boolean eof = false;
      int cnt = 0, lineCounter = 0;
      while (!eof) {
        line = inputfile.readLine();
        if (line == null) {
          eof = true;
        } else {
          String[] splitLine = line.split("\t");
          // The array is allocated on the header line, so an empty file returns null.
          if (cnt == 0) {
            // first line is a header and is skipped
            dataArray = new float[dataRows * rowLength];
          } else {
            if (cnt > 0) {
              // Lines beyond dataRows are read but ignored.
              if (lineCounter < dataRows) {
                rowNames[lineCounter] = splitLine[0];
                for (int i = 0; i < rowLength; i++) {
                  // Column i+1 of data row r goes to index i + r·rowLength; for example, with
                  // rowLength 3, row 2 column 1 (i = 0) lands at index 6.
                  dataArray[i + lineCounter * rowLength] = Float.parseFloat(splitLine[i + 1]);
                }
                lineCounter++;
              }
            }
          }
        }
        cnt++;
      }
      inputfile.close();
    } catch (Exception ex) {
      // Any read or parse error is printed, and the array is returned as filled so far, or null if
      // the header was never reached.
      ex.printStackTrace();
    }
    System.out.println(rowLength);
    return dataArray;
  }
}
