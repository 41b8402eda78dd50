// Stand-in for the host application (not the real host): creates network views and keeps those shown.
package stubs.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewDestroyedEvent;

/**
 * An added view is shown in the window and becomes the current one; a destroyed view leaves the
 * window, and another view becomes current.
 */
public class Views implements CyNetworkViewFactory, CyNetworkViewManager {

	private final Events events;
	private final AppManager appManager;
	private final SwingApp app;
	private final Set<CyNetworkView> views = new LinkedHashSet<CyNetworkView>();

	Views(Events events, AppManager appManager, SwingApp app) {
		this.events = events;
		this.appManager = appManager;
		this.app = app;
	}

	@Override
	public CyNetworkView createNetworkView(CyNetwork network) {
		return new NetworkViewImpl(network);
	}

	@Override
	public void addNetworkView(CyNetworkView view) {
		synchronized (this) {
			if (!views.add(view))
				return;
		}
		app.showView((NetworkViewImpl) view);
		events.fireEvent(new NetworkViewAddedEvent(this, view));
		appManager.setCurrentNetworkView(view);
	}

	@Override
	public void destroyNetworkView(CyNetworkView view) {
		synchronized (this) {
			if (!views.contains(view))
				return;
		}
		events.fireEvent(new NetworkViewAboutToBeDestroyedEvent(this, view));
		List<CyNetworkView> left;
		synchronized (this) {
			views.remove(view);
			left = new ArrayList<CyNetworkView>(views);
		}
		app.removeView((NetworkViewImpl) view);
		if (appManager.getCurrentNetworkView() == view)
			appManager.setCurrentNetworkView(left.isEmpty() ? null : left.get(left.size() - 1));
		events.fireEvent(new NetworkViewDestroyedEvent(this));
	}

	@Override
	public synchronized Set<CyNetworkView> getNetworkViewSet() {
		return new LinkedHashSet<CyNetworkView>(views);
	}

	@Override
	public synchronized Collection<CyNetworkView> getNetworkViews(CyNetwork network) {
		List<CyNetworkView> found = new ArrayList<CyNetworkView>();
		for (CyNetworkView view : views) {
			if (view.getModel() == network)
				found.add(view);
		}
		return found;
	}
}
