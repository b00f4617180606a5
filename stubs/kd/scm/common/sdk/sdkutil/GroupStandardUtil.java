// Stand-in for the shared module kd.scm.common, written for these plug-ins: not the real module.
package kd.scm.common.sdk.sdkutil;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class GroupStandardUtil {
    /** Limits the category picker to the material group standard of the app, when it has one. */
    public static void getMaterialGroupStandard(ListShowParameter parameter, String appKey) {
        DynamicObject standard = QueryServiceHelper.queryOne("bd_materialgroupstandard", "id",
                new QFilter[]{new QFilter("app", "=", appKey)});
        if (standard != null) {
            parameter.getListFilterParameter().getQFilters().add(new QFilter("standard", "=", standard.get("id")));
        }
    }
}
