/*
 * Handles save and submit only: before either runs, it removes from every entry on the bill each
 * row where no property other than id and seq has a value. Other operations leave the rows
 * untouched.
 */
package kd.scm.mcm.formplugin.edit;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;

/**
 * 保存、提交前删除没有录入值的分录行
 */
public class IgnoreBlankEditPlugIn extends AbstractBillPlugIn {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        String operateKey = ((AbstractOperate) e.getSource()).getOperateKey();
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            // Only entries directly on the bill are scanned; sub-entries inside a kept row are not
            // cleaned on their own. The property names are iterated over a copy of the key set.
            for (String key : new ArrayList<>(dataEntity.getDynamicObjectType().getProperties().keySet())) {
                if (dataEntity.get(key) instanceof DynamicObjectCollection) {
                    ((DynamicObjectCollection) dataEntity.get(key)).removeIf(IgnoreBlankEditPlugIn::isBlank);
                }
            }
        }
    }

    private static boolean isBlank(DynamicObject row) {
        for (String key : row.getDynamicObjectType().getProperties().keySet()) {
            Object value = row.get(key);
            // Blank means null, an empty string, or an empty collection. A zero, false or any
            // other default value counts as entered, so a row holding only such a default is kept.
            boolean empty = value == null || "".equals(value) || value instanceof Collection && ((Collection<?>) value).isEmpty();
            if (!"id".equals(key) && !"seq".equals(key) && !empty) {
                return false;
            }
        }
        return true;
    }
}
