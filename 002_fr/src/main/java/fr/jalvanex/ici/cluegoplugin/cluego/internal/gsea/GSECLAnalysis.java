/*
 * Computes gene set enrichment scores on an OpenCL device through JavaCL. run() reads a ranked
 * gene list and an ontology term map from files and flattens both into integer hash arrays, with a
 * length and a start offset for each gene set. It copies these, the weights and a shuffled index
 * order into device buffers, runs the calculateGSE kernel with one work item per gene set, and
 * prints the ES, NES and p-value read back for each set. The private helpers run correlation
 * kernels in the same way: create buffers, set arguments, enqueue, read the output after the
 * kernel event, then release.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.internal.gsea;

import com.nativelibs4java.opencl.CLBuffer;
import com.nativelibs4java.opencl.CLContext;
import com.nativelibs4java.opencl.CLDevice;
import com.nativelibs4java.opencl.CLEvent;
import com.nativelibs4java.opencl.CLException;
import com.nativelibs4java.opencl.CLKernel;
import com.nativelibs4java.opencl.CLMem.Usage;
import com.nativelibs4java.opencl.CLProgram;
import com.nativelibs4java.opencl.CLQueue;
import com.nativelibs4java.opencl.JavaCL;
import com.nativelibs4java.util.IOUtils;

import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOInteruptException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.exceptions.ClueGOOpenCLException;
import fr.jalvanex.ici.cluegoplugin.cluego.api.io.ClueGOFileIO;
import fr.jalvanex.ici.cluegoplugin.cluego.api.utils.vo.ClueGOOntologyTermVO;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bridj.Pointer;

/**
 * The Class GSECLAnalysis.
 *
 */
public class GSECLAnalysis {

	/**
	 * Byte sizes in mebibytes: MB_1 is 1048576 and MB_100 is 104857600.
	 */
	private static final long MB_1 = 1024 * 1024;
	private static final long MB_100 = 100 * MB_1;
	private static final long MB_200 = 200 * MB_1;
	private static final long MB_500 = 500 * MB_1;

	/**
	 * Compared in run() with each device name of the first context to pick the device.
	 */
	private String cluePediaCLDevice;

	private SortedSet<Integer> masterVariableIds;

	/**
	 * The three-argument constructor throws if this set is empty.
	 */
	private Set<String> correlationTypes;

	/**
	 * Set to true by stopAnalysis(), and reset to false by the three-argument constructor.
	 */
	private boolean stopAnalysis;

	private boolean continueAnalysisBigger100, continueAnalysisBigger200,
			continueAnalysisBigger500;

	/**
	 * The no-argument constructor leaves cluePediaCLDevice null, so the name match in run()
	 * selects nothing and clDevice comes only from the later device loop.
	 */
	public static void main(String[] args) {
		try {
			GSECLAnalysis gsea = new GSECLAnalysis();
			gsea.run();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public GSECLAnalysis() {

	}

	/**
	 * The fields are assigned before the empty check, so a rejected instance is never returned. A
	 * null correlationTypes fails with a NullPointerException at size().
	 */
	public GSECLAnalysis(String cluePediaCLDevice,
			SortedSet<Integer> masterVariableIds, Set<String> correlationTypes)
			throws IOException, Exception {

		this.cluePediaCLDevice = cluePediaCLDevice;
		this.masterVariableIds = masterVariableIds;
		this.correlationTypes = correlationTypes;

		stopAnalysis = false;
		continueAnalysisBigger100 = false;
		continueAnalysisBigger200 = false;
		continueAnalysisBigger500 = false;

		if (this.correlationTypes.size() == 0)
			throw new IOException("No correlation type was selected!");
	}

	/**
	 * Stop analysis.
	 */
	public void stopAnalysis() {
		stopAnalysis = true;
	}

	/**
	 * Returns false once the results have been printed. Failures are rethrown as IOException, or
	 * as ClueGOOpenCLException when the OpenCL message mentions OutOfResources.
	 */
	public boolean run() throws ClueGOInteruptException, IOException,
			ClueGOOpenCLException {

		long startTimeTotal = System.currentTimeMillis();

		CLContext clContext = null;
		CLDevice clDevice = null;

		// Any failure here, including a missing native library, is only printed and leaves
		// clContext null. The later createProgram call on it then throws, and the generic catch
		// turns that into an IOException.
		try {
			clContext = JavaCL.createBestContext();
		} catch (CLException ex) {
			ex.printStackTrace();
		} catch (UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		} catch (ExceptionInInitializerError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (clContext != null) {
			// Keeps the device whose name equals cluePediaCLDevice; if several devices share that
			// name, the last one wins.
			for (CLDevice device : clContext.getDevices()) {
				if (device.getName().equals(cluePediaCLDevice)) {
					clDevice = device;
					System.out.println(device);
				}
			}
		}

		CLProgram gseaProgram = null;
		CLKernel gseaKernel = null;
		CLQueue queue = null;
		CLBuffer<Integer> geneIDsBuf = null, geneSetsGeneIDsBuf = null, geneSetsLengthsBuf = null,
				geneSetsStartPosBuf = null, indicesBuf = null, rndIndicesBuf = null;
		CLBuffer<Float> weightsBuf = null, outESarrayBuf = null, outNESarrayBuf = null,
				outPVarrayBuf = null;

		// A second context is created only to print its properties and is released below. The loop
		// sets clDevice to each of its devices, so clDevice ends up holding the last one.
		try {
			// get all connected devices: from CPU to AMD / nVidia cards, Xeon
			// Phis, etc... just give me the best one!
			CLContext context = JavaCL.createBestContext();
			System.out.println(context.getDeviceCount());
			System.out.println(context.isDoubleSupported());
			System.out.println(context.getPlatform());
			System.out.println(context.getAddressBits());
			System.out.println(context.isDoubleSupported());
			System.out.println(context.getCacheBinaries());
			System.out.println(context.getMaxMemAllocSize());
			System.out.println(context.isByteAddressableStoreSupported());
			CLEvent userEvent = context.createUserEvent();
			System.out.println(userEvent);
			userEvent.release();
			System.out.println(context);
			for (CLDevice device : context.getDevices()) {
				System.out.println(device.getDriverVersion());
				System.out.println(device.getMaxClockFrequency());
				System.out.println(device.getMaxComputeUnits());
				System.out.println(device.getName());
				System.out.println(device.getOpenCLVersion());
				System.out.println(device.getVendor());
				System.out.println(device.getVersion());
				System.out.println(device.getGlobalMemSize());

				clDevice = device;
			}
			context.release();
			// Read the program sources and compile them :
			String gseaSource = IOUtils
					.readText(GSECLAnalysis.class
							.getResource("/fr/jalvanex/ici/cluegoplugin/cluego/internal/cl/GSEA.cl"));
			// The kernel is compiled in clContext, not in the diagnostic context that was just
			// released.
			gseaProgram = clContext.createProgram(gseaSource);

			gseaKernel = gseaProgram.createKernel("calculateGSE");

			// The queue may run commands out of order, so each read below passes the kernel event
			// to wait for it.
			queue = clContext.createDefaultOutOfOrderQueueIfPossible();

			clDevice.getGlobalMemSize();

			// The file order sets the rank. LinkedHashSet keeps insertion order and drops repeated
			// IDs.
			LinkedHashSet<String> idList = ClueGOFileIO
					.readUnsortedGeneIDsFromFile("/home/user/pros-test.csv");
			String[] geneList = new String[idList.size()];
			float[] weights = new float[idList.size()];
			int[] idx = new int[idList.size()];
			int pos = 0;
			// Weights are one-based ranks, so position 0 gets weight 1.0 and position 2 gets 3.0.
			// idx is the identity order.
			for (String geneID : idList) {
				geneList[pos] = geneID;
				weights[pos] = pos + 1;
				idx[pos] = pos;
				pos++;
			}

			int nPerm = 1;
			int[] indices = idx.clone();

			// Permutations are stored row after row, so gene j of permutation i sits at i*n+j.
			// With n = 4, i = 1 and j = 2, that is index 6.
			int[] rndIndices = new int[nPerm * idList.size()];
			RandomShuffleWithoutReplace permutator = new RandomShuffleWithoutReplace(
					idx.length);
			for (int i = 0; i < nPerm; i++) {
				int[] shuffle = permutator.shuffle();
				for (int j = 0; j < idList.size(); j++) {
					rndIndices[i * idList.size() + j] = shuffle[j];
				}
			}

			SortedSet<String> evidenceCodes = new TreeSet<String>();
			evidenceCodes.add("All");
			SortedMap<String, ClueGOOntologyTermVO> ontologyMap = ClueGOFileIO
					.readOntologySourceMap(
							"",
							"/home/user/ClueGOConfiguration/v2.5.8/ClueGOSourceFiles/Organism_Homo Sapiens/"
									+ "Homo Sapiens_REACTOME_Pathways_02.09.2020.txt.gz",
							evidenceCodes, null, null, false);
			System.out.println("size: " + idList.size());

			// Prints only the first ten IDs; the loop breaks when x reaches 10.
			int x = 0;
			for (String s : idList) {
				System.out.println(s);
				x++;

				if (x == 10)
					break;
			}
			SortedMap<String, ClueGOOntologyTermVO> map = ontologyMap;
			System.out.println(map.size());
			HashSet<String> uniqueSet = new HashSet<String>();

			// Genes are encoded as String.hashCode values so the kernel compares ints. geneIDs
			// keeps the ranked list order.
			int[] geneIDs = new int[idList.size()];
			LinkedHashSet<Integer> uniqueIds = new LinkedHashSet<Integer>();
			int i = 0;
			for (String geneID : idList) {
				Integer hc = geneID.hashCode();
				geneIDs[i] = hc;
				uniqueSet.add(geneID);
				uniqueIds.add(hc);
				i++;

			}

			// Gene sets are flattened into one array: set k occupies geneSetsGeneIDs from
			// startPos[k] to startPos[k]+lengths[k]. With lengths 3, 5 and 2, the start positions
			// are 0, 3 and 8, and the array holds 10 entries.
			int[] geneSetsLengths = new int[map.size()];
			int[] geneSetsStartPos = new int[map.size()];
			String[] names = new String[geneSetsLengths.length];
			ArrayList<Integer> geneSetGeneIDsSet = new ArrayList<Integer>();
			i = 0;
			int startPos = 0;
			for (String key : map.keySet()) {
				ClueGOOntologyTermVO vo = map.get(key);
				names[i] = vo.toString();
				geneSetsLengths[i] = vo.getAssociatedGeneIDs().keySet().size();
				geneSetsStartPos[i] = startPos;
				for (String geneID : vo.getAssociatedGeneIDs().keySet()) {
					Integer hc = geneID.hashCode();
					geneSetGeneIDsSet.add(hc);
					uniqueSet.add(geneID);
				}

				startPos += geneSetsLengths[i];
				i++;
			}

			// The kernel sees only hashes, so two distinct gene IDs with the same hashCode would
			// be confused. Such a collision among list and set genes throws here, and the outer
			// catch rethrows it as an IOException.
			HashSet<Integer> uniqueHashSet = new HashSet<Integer>();
			for (String geneID : uniqueSet) {

				Integer hc = geneID.hashCode();
				if (uniqueHashSet.contains(hc)) {
					throw new Exception("Duplicate Hash list: " + hc + " "
							+ geneID);
				}
				uniqueHashSet.add(hc);
			}

			int[] geneSetsGeneIDs = new int[geneSetGeneIDsSet.size()];
			i = 0;
			for (Integer hash : geneSetGeneIDsSet) {
				geneSetsGeneIDs[i] = hash;
				i++;
			}

			System.out.println("geneIDs: " + geneIDs.length);
			System.out.println("geneSetsGeneIDs: " + geneSetsGeneIDs.length);
			System.out.println("geneSetsLengths: " + geneSetsLengths.length);

			geneIDsBuf = queue.getContext().createIntBuffer(
					Usage.Input, IntBuffer.wrap(geneIDs), true);
			geneSetsGeneIDsBuf = queue.getContext()
					.createIntBuffer(Usage.Input,
							IntBuffer.wrap(geneSetsGeneIDs), true);
			geneSetsLengthsBuf = queue.getContext()
					.createIntBuffer(Usage.Input,
							IntBuffer.wrap(geneSetsLengths), true);
			geneSetsStartPosBuf = queue.getContext()
					.createIntBuffer(Usage.Input,
							IntBuffer.wrap(geneSetsStartPos), true);
			weightsBuf = queue.getContext().createFloatBuffer(
					Usage.Input, FloatBuffer.wrap(weights), true);
			indicesBuf = queue.getContext().createIntBuffer(
					Usage.Input, IntBuffer.wrap(indices), true);

			rndIndicesBuf = queue.getContext()
					.createIntBuffer(Usage.Input, IntBuffer.wrap(rndIndices),
							true);

			// Create an OpenCL output buffer :
			outESarrayBuf = queue.getContext()
					.createFloatBuffer(Usage.Output, geneSetsLengths.length);
			outNESarrayBuf = queue.getContext()
					.createFloatBuffer(Usage.Output, geneSetsLengths.length);
			outPVarrayBuf = queue.getContext()
					.createFloatBuffer(Usage.Output, geneSetsLengths.length);

			// The argument order must match the parameter order of calculateGSE. The gene count
			// and nPerm are passed as scalar values.
			gseaKernel.setArgs(geneIDsBuf, geneSetsGeneIDsBuf,
					geneSetsLengthsBuf, geneSetsStartPosBuf, weightsBuf,
					indicesBuf, geneIDs.length, nPerm, rndIndicesBuf,
					outESarrayBuf, outNESarrayBuf, outPVarrayBuf);

			long start = System.currentTimeMillis();
			// The read waits on the evaluate event, so the measured time covers the kernel and the
			// ES transfer.
			CLEvent evaluate = gseaKernel.enqueueNDRange(queue,
					new int[] { geneSetsLengths.length });
			Pointer<Float> outESBuffer = outESarrayBuf.read(queue, evaluate);
			float[] outES = new float[geneSetsLengths.length];
			outESBuffer.getFloats(outES);
			long stop = System.currentTimeMillis();
			System.out.println("Finished: " + (stop - start));

			// The NES and p-value reads wait on the same event as the ES read.
			Pointer<Float> outNESBuffer = outNESarrayBuf.read(queue, evaluate);
			float[] outNES = new float[geneSetsLengths.length];
			outNESBuffer.getFloats(outNES);

			Pointer<Float> outPVBuffer = outPVarrayBuf.read(queue, evaluate);
			float[] outPV = new float[geneSetsLengths.length];
			outPVBuffer.getFloats(outPV);

			// Release buffers
			outESarrayBuf.release();
			outNESarrayBuf.release();
			outPVarrayBuf.release();
			geneIDsBuf.release();
			geneSetsGeneIDsBuf.release();
			geneSetsLengthsBuf.release();
			geneSetsStartPosBuf.release();
			weightsBuf.release();
			indicesBuf.release();
			rndIndicesBuf.release();

			outESBuffer.release();
			outNESBuffer.release();
			outPVBuffer.release();
			evaluate.release();

			System.gc();

			System.out.println("res: " + outES.length);
			// names[r] matches output r because names and the kernel inputs both follow
			// map.keySet() order.
			for (int r = 0; r < outES.length; r++)
				System.out.println(names[r] + " ES:" + outES[r] + " NES:"
						+ outNES[r] + " PV:" + outPV[r]);

			gseaProgram.release();
			gseaKernel.release();
			queue.release();
			clContext.release();

			System.out.println("Total Time: "
					+ (System.currentTimeMillis() - startTimeTotal));

			return false;
		} catch (CLException ex) {
			releaseBuffers(geneIDsBuf, geneSetsGeneIDsBuf, geneSetsLengthsBuf,
					geneSetsStartPosBuf, weightsBuf, indicesBuf, rndIndicesBuf,
					outESarrayBuf, outNESarrayBuf, outPVarrayBuf);
			if (gseaProgram != null)
				gseaProgram.release();
			if (gseaKernel != null)
				gseaKernel.release();
			if (queue != null)
				queue.release();
			if (clContext != null)
				clContext.release();
			ex.printStackTrace();
			if (ex.getMessage().contains("OutOfResources"))
				throw new ClueGOOpenCLException("");
			else
				throw new IOException(ex.getMessage());
		} catch (Exception ex) {
			releaseBuffers(geneIDsBuf, geneSetsGeneIDsBuf, geneSetsLengthsBuf,
					geneSetsStartPosBuf, weightsBuf, indicesBuf, rndIndicesBuf,
					outESarrayBuf, outNESarrayBuf, outPVarrayBuf);
			if (gseaProgram != null)
				gseaProgram.release();
			if (gseaKernel != null)
				gseaKernel.release();
			if (queue != null)
				queue.release();
			if (clContext != null)
				clContext.release();
			ex.printStackTrace();
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Null entries are skipped, so buffers that were never allocated can be passed in.
	 */
	private static void releaseBuffers(CLBuffer<?>... buffers) {
		for (CLBuffer<?> buffer : buffers)
			if (buffer != null)
				buffer.release();
	}

	/**
	 * dataArray holds rows of rowLength floats one after another, and integer division drops a
	 * trailing partial row. With 12 floats and rowLength 4 there are 3 rows, a 3x3 range and 9
	 * output floats. Like every helper here it is synchronized, so calls on one instance run one
	 * after another.
	 */
	private synchronized float[] runHalfPearsonCorrelationKernel(
			CLQueue queue, CLKernel halfKernel, float[] dataArray, int rowLength,
			int minOverlap) {
		int dataRows = dataArray.length / rowLength;

		CLBuffer<Float> inBuf = queue.getContext().createFloatBuffer(
				Usage.Input, FloatBuffer.wrap(dataArray), true);
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(Usage.Output,
				dataRows * dataRows);
		
		halfKernel.setArgs(inBuf, dataRows, rowLength, minOverlap, outBuf);

		CLEvent evaluate = halfKernel.enqueueNDRange(queue, new int[] { dataRows, dataRows });
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate);

		// Read the answer :
		float[] out = new float[dataRows * dataRows];
		outBuffer.getFloats(out);

		inBuf.release();
		outBuf.release();

		evaluate.release();

		System.gc();
		return out;
	}
	/**
	 * Both arrays must share rowLength. The output holds dataRows1*dataRows2 floats, one per work
	 * item of the two-dimensional range.
	 */
	private synchronized float[] runFullPearsonCorrelationKernel(
			CLQueue queue, CLKernel fullKernel, float[] dataArray1,
			float[] dataArray2, int rowLength,
			int minOverlap) {
		int dataRows1 = dataArray1.length / rowLength;
		int dataRows2 = dataArray2.length / rowLength;

		CLBuffer<Float> inBuf1 = queue.getContext().createFloatBuffer(
				Usage.Input, FloatBuffer.wrap(dataArray1), true);
		CLBuffer<Float> inBuf2 = queue.getContext().createFloatBuffer(
				Usage.Input, FloatBuffer.wrap(dataArray2), true);
		
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(Usage.Output,
				dataRows1 * dataRows2);

		fullKernel.setArgs(inBuf1, inBuf2,  dataRows1, dataRows2, rowLength, minOverlap, outBuf);

		CLEvent evaluate = fullKernel.enqueueNDRange(queue, new int[] { dataRows1, dataRows2});
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate);

		// Read the answer :
		float[] out = new float[dataRows1 * dataRows2];
		outBuffer.getFloats(out);

		inBuf1.release();
		inBuf2.release();
		outBuf.release();

		evaluate.release();

		System.gc();
		return out;
	}

	/**
	 * Builds a per-row buffer D of rowLength*rowLength floats for each row, plus scratch space of
	 * rowLength floats per row, with one work item per row. With rowLength 5 and 10 rows, D holds
	 * 250 floats and cache holds 50. D is returned unreleased, so the caller owns it and passes it
	 * to the distance correlation kernels below.
	 */
	private synchronized CLBuffer<Float> runDistanceCorrelationKernel(
			CLQueue queue, CLKernel kernel, float[] dataArray, int rowLength) {

		int dataRows = dataArray.length / rowLength;
		
		CLBuffer<Float> inBuf = queue.getContext().createFloatBuffer(
				Usage.Input, FloatBuffer.wrap(dataArray), true);
		CLBuffer<Float> D = queue.getContext().createFloatBuffer(
				Usage.InputOutput, FloatBuffer.wrap(new float[rowLength*rowLength*dataRows]),true);
		CLBuffer<Float> cache = queue.getContext().createFloatBuffer(
				Usage.InputOutput, FloatBuffer.wrap(new float[rowLength*dataRows]),true);
		
		kernel.setArgs(inBuf, rowLength, cache, D);

		// The event is waited on here, so work that uses D sees it filled even on an
		// out-of-order queue.
		CLEvent evaluate = kernel.enqueueNDRange(queue, new int[] { dataRows });
		evaluate.waitFor();

		cache.release();
		inBuf.release();
		
		evaluate.release();

		System.gc();
		return D;
	}
	
	/**
	 * The kernel reads D rather than the raw data; dataArray is used only to derive the row count.
	 * D is not released here, so the caller can reuse it.
	 */
	private synchronized float[] runHalfDistanceCorrelationKernel(
			CLQueue queue, CLKernel halfKernel, float[] dataArray,
			CLBuffer<Float> D,
			int rowLength, int minOverlap) {

		int dataRows = dataArray.length / rowLength;
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(
				Usage.Output, dataRows * dataRows);

		halfKernel.setArgs(D, dataRows, rowLength, minOverlap, outBuf);

		CLEvent evaluate = halfKernel.enqueueNDRange(queue, new int[] { dataRows,
				dataRows });
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate);

		// Read the answer :
		float[] out = new float[dataRows * dataRows];
		outBuffer.getFloats(out);

		
		outBuf.release();

		evaluate.release();

		System.gc();
		return out;
	}
	
	/**
	 * D1 and D2 must come from runDistanceCorrelationKernel with the same rowLength. Both stay
	 * owned by the caller, and only the output buffer is released.
	 */
	private synchronized float[] runFullDistanceCorrelationKernel(
			CLQueue queue, CLKernel fullKernel, float[] dataArray1, float[] dataArray2,
			CLBuffer<Float> D1, CLBuffer<Float> D2, int rowLength,
			int minOverlap) {

		int dataRows1 = dataArray1.length/rowLength;
		int dataRows2 = dataArray2.length/rowLength;
		
		CLBuffer<Float> outBuf = queue.getContext().createFloatBuffer(
				Usage.Output, dataRows1 * dataRows2);

		fullKernel.setArgs( D1, D2, dataRows1, dataRows2, rowLength, minOverlap,
				outBuf);

		CLEvent evaluate = fullKernel.enqueueNDRange(queue, new int[] { dataRows1,
				dataRows2 });
		Pointer<Float> outBuffer = outBuf.read(queue, evaluate);

		// Read the answer :
		float[] out = new float[dataRows1 * dataRows2];
		outBuffer.getFloats(out);
		
		outBuf.release();

		evaluate.release();

		System.gc();
		return out;
	}

}
