// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Base of a plug-in on a bill form. */
public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
