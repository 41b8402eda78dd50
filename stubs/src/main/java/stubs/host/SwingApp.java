// Stand-in for the host application (not the real host): the desktop window.
package stubs.host;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;
import org.cytoscape.view.model.CyNetworkView;

/**
 * A frame with a menu bar (File, Layout, Apps; registered actions appear under their preferred
 * menu), a tool bar, a status line, a tabbed panel per CytoPanelName (WEST on the left, SOUTH below the views)
 * showing the registered CytoPanelComponents, and the network views as tabs in the middle. The
 * window changes on the event thread; callers on other threads wait for the change.
 */
public class SwingApp implements CySwingApplication {

	private final AppManager appManager;
	private final Events events;
	private final JFrame frame = new JFrame("Network analysis host (stand-in)");
	private final JMenuBar menuBar = new JMenuBar();
	private final JToolBar toolBar = new JToolBar();
	private final JTabbedPane viewTabs = new JTabbedPane();
	private final JLabel status = new JLabel(" ");
	private final Map<CytoPanelName, Panel> panels = new EnumMap<CytoPanelName, Panel>(CytoPanelName.class);
	private final Map<Object, JMenuItem> actionItems = new IdentityHashMap<Object, JMenuItem>();
	private final List<Object> contextMenuFactories = new CopyOnWriteArrayList<Object>();
	/** True while the host itself changes the view tabs: only the user's choice of a tab sets the current view. */
	private boolean changingViews;

	/** Builds the window; call on the event thread. */
	SwingApp(AppManager appManager, Events events) {
		this.appManager = appManager;
		this.events = events;
		frame.setJMenuBar(menuBar);
		for (String menu : new String[] { "File", "Layout", "Apps" })
			getJMenu(menu);
		JSplitPane centre = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewTabs, new Panel(CytoPanelName.SOUTH, 0.3).tabs);
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new Panel(CytoPanelName.WEST, 0.35).tabs, centre);
		centre.setResizeWeight(1);
		frame.add(toolBar, BorderLayout.NORTH);
		frame.add(main, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.setSize(1280, 900);
		viewTabs.addChangeListener(e -> {
			Component selected = viewTabs.getSelectedComponent();
			if (selected instanceof ViewCanvas && !changingViews)
				appManager.setCurrentNetworkView(((ViewCanvas) selected).view);
		});
	}

	@Override
	public JFrame getJFrame() {
		return frame;
	}

	@Override
	public JMenu getJMenu(final String name) {
		final JMenu[] menu = new JMenu[1];
		onEdt(() -> {
			for (int i = 0; i < menuBar.getMenuCount(); i++) {
				if (menuBar.getMenu(i).getText().equals(name))
					menu[0] = menuBar.getMenu(i);
			}
			if (menu[0] == null)
				menu[0] = menuBar.add(new JMenu(name));
		});
		return menu[0];
	}

	@Override
	public JToolBar getJToolBar() {
		return toolBar;
	}

	@Override
	public CytoPanel getCytoPanel(CytoPanelName name) {
		return panels.get(name);
	}

	/** Adds the action under its preferred menu (a path such as "Apps.Tools"; "Apps" if none). */
	void addAction(final AbstractCyAction action) {
		final String path = action.getPreferredMenu() == null ? "Apps" : action.getPreferredMenu();
		onEdt(() -> {
			String[] names = path.split("\\.");
			JMenu menu = getJMenu(names[0]);
			for (int i = 1; i < names.length; i++) {
				JMenu sub = null;
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenu && ((JMenu) c).getText().equals(names[i]))
						sub = (JMenu) c;
				}
				menu = sub != null ? sub : (JMenu) menu.add(new JMenu(names[i]));
			}
			actionItems.put(action, menu.add(new JMenuItem(action)));
		});
	}

	void removeAction(final Object action) {
		onEdt(() -> {
			JMenuItem item = actionItems.remove(action);
			if (item != null && item.getParent() != null)
				item.getParent().remove(item);
		});
	}

	void addCytoPanelComponent(final CytoPanelComponent component) {
		final Panel panel = panels.get(component.getCytoPanelName());
		onEdt(() -> {
			panel.tabs.addTab(component.getTitle(), component.getIcon(), component.getComponent());
			panel.update();
		});
	}

	void removeCytoPanelComponent(final CytoPanelComponent component) {
		final Panel panel = panels.get(component.getCytoPanelName());
		onEdt(() -> {
			panel.tabs.remove(component.getComponent());
			panel.update();
		});
	}

	void addContextMenuFactory(Object factory) {
		contextMenuFactories.add(factory);
	}

	void removeContextMenuFactory(Object factory) {
		contextMenuFactories.remove(factory);
	}

	/** @return the registered context menu factories of this type */
	<T> List<T> getContextMenuFactories(Class<T> type) {
		List<T> factories = new ArrayList<T>();
		for (Object factory : contextMenuFactories) {
			if (type.isInstance(factory))
				factories.add(type.cast(factory));
		}
		return factories;
	}

	/** Shows the text in the status line at the bottom of the window. */
	void setStatus(final String text) {
		onEdt(() -> status.setText(text));
	}

	Events getEvents() {
		return events;
	}

	void showView(final NetworkViewImpl view) {
		onEdt(() -> {
			final ViewCanvas canvas = new ViewCanvas(view, this);
			view.setRepaint(() -> SwingUtilities.invokeLater(() -> {
				int index = viewTabs.indexOfComponent(canvas);
				if (index >= 0)
					viewTabs.setTitleAt(index, view.toString());
				canvas.repaint();
			}));
			changingViews = true;
			viewTabs.addTab(view.toString(), canvas);
			changingViews = false;
		});
	}

	/**
	 * Takes the view's tab away later on the event thread, without waiting: callers may hold locks
	 * that the event thread waits for. So does selectView.
	 */
	void removeView(final NetworkViewImpl view) {
		view.setRepaint(null);
		changeTabs(view, viewTabs::remove);
	}

	void selectView(final CyNetworkView view) {
		changeTabs(view, viewTabs::setSelectedComponent);
	}

	/** Later on the event thread, applies the change to each tab of the view, as a change of the host's own. */
	private void changeTabs(final CyNetworkView view, final Consumer<Component> change) {
		SwingUtilities.invokeLater(() -> {
			for (Component c : viewTabs.getComponents()) {
				if (c instanceof ViewCanvas && ((ViewCanvas) c).view == view) {
					changingViews = true;
					change.accept(c);
					changingViews = false;
				}
			}
		});
	}

	/** Runs on the event thread and waits for it. */
	static void onEdt(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/** A side or bottom panel: visible while docked and not empty. */
	private class Panel implements CytoPanel {
		private final JTabbedPane tabs = new JTabbedPane();
		private final double share;
		private volatile CytoPanelState state = CytoPanelState.DOCK;

		Panel(CytoPanelName name, double share) {
			this.share = share;
			tabs.setName(name.name());
			tabs.setVisible(false);
			panels.put(name, this);
		}

		@Override
		public CytoPanelState getState() {
			return state;
		}

		@Override
		public void setState(CytoPanelState state) {
			this.state = state;
			onEdt(this::update);
		}

		@Override
		public int indexOfComponent(Component component) {
			return tabs.indexOfComponent(component);
		}

		@Override
		public void setSelectedIndex(final int index) {
			onEdt(() -> tabs.setSelectedIndex(index));
		}

		private void update() {
			boolean visible = state == CytoPanelState.DOCK && tabs.getTabCount() > 0;
			if (visible == tabs.isVisible())
				return;
			tabs.setVisible(visible);
			JSplitPane split = (JSplitPane) tabs.getParent();
			if (visible)
				split.setDividerLocation(split.getLeftComponent() == tabs ? share : 1 - share);
			split.revalidate();
		}
	}
}
