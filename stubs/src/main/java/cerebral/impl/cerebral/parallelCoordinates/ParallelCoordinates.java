/*
 * Stand-in for the Cerebral library's parallel-coordinates view (outside code that no registry
 * serves). No part of the plug-in opens that view, so this stand-in shows nothing and keeps no
 * state: its members only take the calls of the view's controls.
 */
package cerebral.impl.cerebral.parallelCoordinates;

import java.util.List;
import java.util.Set;

public class ParallelCoordinates
{
	public void setUserEditedCoordinates()
	{
	}

	public void fireEvent(String type, String name, String value)
	{
	}

	public void saveAttributeSelection(List<?> attributeNames)
	{
	}

	public void setSelectedItems(Set<?> items)
	{
	}

	public void selectInCytoscape(Object[] items, boolean deselect)
	{
	}

	public void selectAll()
	{
	}

	public void selectByFilters()
	{
	}
}
