// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {
    public static void save(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            DataStore.save(bill);
        }
    }
}
