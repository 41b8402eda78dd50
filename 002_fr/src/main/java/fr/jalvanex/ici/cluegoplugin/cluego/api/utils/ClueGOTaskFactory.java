/*
 * Wraps either one task or a list of tasks as a Cytoscape TaskFactory, producing a TaskIterator
 * over them in list order.
 */
package fr.jalvanex.ici.cluegoplugin.cluego.api.utils;

import java.util.ArrayList;

import org.cytoscape.work.Task;
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

public class ClueGOTaskFactory implements TaskFactory {

    private Task task;
    private ArrayList<Task> taskList;
    
    public ClueGOTaskFactory(Task task) {
    	this.task = task;
    }
    
    public ClueGOTaskFactory(ArrayList<Task> taskList) {
    	this.taskList = taskList;
    }
    
    @Override
    public TaskIterator createTaskIterator() {
    	
    	// A single task takes precedence; otherwise an empty list yields null instead of an
    	// iterator.
    	if(task != null)
    		return new TaskIterator(task);
    	
    	TaskIterator taskIterator = null;
    	for(Task newTask : taskList) {
    		
    		if(taskIterator == null) {
    			taskIterator = new TaskIterator(newTask);
    		} else {
    			taskIterator.append(newTask);
    		}
    	}
    	
        return taskIterator;
    }

    @Override
    public boolean isReady() {
    	return false;
    }
}
