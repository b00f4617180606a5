// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    <T> T getControl(String key);

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    Object getService(Class<?> type);

    String getPageId();

    String getEntityId();

    IDataModel getModel();

    void showTipNotification(String message);

    void showForm(FormShowParameter parameter);

    void close();

    void updateView();

    void updateView(String key);

    void setEnable(Boolean enabled, String... keys);

    void setEnable(Boolean enabled, int row, String... keys);

    void setVisible(Boolean visible, String... keys);

    void setStatus(OperationStatus status);

    void invokeOperation(String key);

    void invokeOperation(String key, OperateOption option);
}
