// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Info, Error
}
