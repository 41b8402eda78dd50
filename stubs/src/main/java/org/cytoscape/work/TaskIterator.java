// Stand-in for the host application's API: only the members that this project uses.
package org.cytoscape.work;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** The tasks to run one after the other. */
public final class TaskIterator implements Iterator<Task> {

	private final List<Task> tasks = new ArrayList<Task>();
	private int next;

	public TaskIterator(Task... tasks) {
		this.tasks.addAll(Arrays.asList(tasks));
	}

	/** Adds a task at the end. */
	public void append(Task task) {
		tasks.add(task);
	}

	@Override
	public boolean hasNext() {
		return next < tasks.size();
	}

	@Override
	public Task next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return tasks.get(next++);
	}
}
