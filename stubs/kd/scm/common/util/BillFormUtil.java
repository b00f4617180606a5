// Stand-in for the shared module kd.scm.common, written for these plug-ins: not the real module.
package kd.scm.common.util;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/** Builds the parameters that open a bill or a list. */
public class BillFormUtil {
    public static FormShowParameter assembleShowBillFormParam(String entity, ShowType showType, OperationStatus status,
            long pk, Map<String, Object> params, Object closeCallBack) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(entity);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setStatus(status);
        parameter.setPkId(pk);
        parameter.getCustomParams().putAll(params);
        return parameter;
    }

    public static ListShowParameter assembleShowListFormParam(String entity, Object filter, Object closeCallBack) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(entity);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return parameter;
    }
}
