// Stand-in for the host application (not the real host): the current network and network view.
package stubs.host;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

/** Setting another current view also sets its network as current, shows its tab and fires SetCurrentNetworkViewEvent. */
public class AppManager implements CyApplicationManager {

	private final Events events;
	private SwingApp app;
	private Views views;
	private volatile CyNetwork currentNetwork;
	private volatile CyNetworkView currentView;

	AppManager(Events events) {
		this.events = events;
	}

	void setApp(SwingApp app) {
		this.app = app;
	}

	void setViews(Views views) {
		this.views = views;
	}

	@Override
	public CyNetwork getCurrentNetwork() {
		return currentNetwork;
	}

	/** A network whose view is not the current one makes its first view current, as the host does. */
	@Override
	public void setCurrentNetwork(CyNetwork network) {
		CyNetworkView view = currentView;
		if (network != null && (view == null || view.getModel() != network)) {
			for (CyNetworkView shown : views.getNetworkViews(network)) {
				setCurrentNetworkView(shown);
				return;
			}
		}
		currentNetwork = network;
	}

	@Override
	public CyNetworkView getCurrentNetworkView() {
		return currentView;
	}

	@Override
	public void setCurrentNetworkView(CyNetworkView view) {
		synchronized (this) {
			if (view == currentView)
				return;
			currentView = view;
			if (view != null)
				currentNetwork = view.getModel();
		}
		app.selectView(view);
		events.fireEvent(new SetCurrentNetworkViewEvent(this, view));
	}
}
