// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
