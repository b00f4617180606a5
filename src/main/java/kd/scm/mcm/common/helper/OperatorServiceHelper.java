/*
 * Builds an operator filter from organizations in two steps: it queries the operator groups of
 * those orgs, then filters operators on their group id.
 */
package kd.scm.mcm.common.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 业务员按组织过滤
 */
public class OperatorServiceHelper {

    /**
     * Operators whose operator group belongs to one of the orgs.
     */
    public static QFilter getOperatorFilterByOrgIds(List<Long> orgIds) {
        // If no group belongs to the orgs, the returned filter has an empty "in" list rather than
        // being null.
        List<Object> groupIds = new ArrayList<>();
        for (DynamicObject group : QueryServiceHelper.query("bd_operatorgroup", "id", new QFilter[]{new QFilter("org", "in", orgIds)})) {
            groupIds.add(group.get("id"));
        }
        return new QFilter("operatorgrpid", "in", groupIds);
    }

    /**
     * No filter for org 0.
     */
    public static QFilter getOperatorFilterByOrgId(long orgId) {
        return orgId == 0L ? null : getOperatorFilterByOrgIds(Collections.singletonList(orgId));
    }
}
