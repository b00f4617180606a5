// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Control {
    private final List<TabSelectListener> listeners = new ArrayList<>();
    private String currentTab;

    public Tab(String key) {
        super(key);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /** Switches to the tab page and tells the listeners, as a click on it does. */
    public void activeTab(String tabKey) {
        currentTab = tabKey;
        for (TabSelectListener listener : listeners) {
            listener.tabSelected(new TabSelectEvent(this, tabKey));
        }
    }
}
