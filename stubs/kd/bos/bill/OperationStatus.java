// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
