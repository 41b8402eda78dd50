// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.work;

/** A task that notes its cancellation in the field cancelled; run checks it. */
public abstract class AbstractTask implements Task {

	protected volatile boolean cancelled;

	@Override
	public void cancel() {
		cancelled = true;
	}
}
