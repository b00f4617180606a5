// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

/** A base data field with its picker (F7). */
public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Host side: the user opens the picker; gives the event as the listeners left it. */
    public BeforeF7SelectEvent openPicker() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this::getKey, parameter);
        for (BeforeF7SelectListener listener : listeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }
}
