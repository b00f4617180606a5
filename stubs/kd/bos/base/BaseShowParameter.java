// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.base;

import kd.bos.form.FormShowParameter;

/** Opens a base data form. */
public class BaseShowParameter extends FormShowParameter {
}
