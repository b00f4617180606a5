// Stand-in for the shared module kd.scm.common, written for these plug-ins: not the real module.
package kd.scm.common.util;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/** Shows a list or a form on the view. */
public class OpenFormUtil {
    public static void openListPage(IFormView view, String entity, ShowType showType, Object filter, Object params, Object closeCallBack) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(entity);
        parameter.getOpenStyle().setShowType(showType);
        view.showForm(parameter);
    }

    public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> params, CloseCallBack closeCallBack) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.getCustomParams().putAll(params);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
