// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Base of a plug-in on a list form. */
public abstract class AbstractListPlugin extends AbstractFormPlugin {
}
