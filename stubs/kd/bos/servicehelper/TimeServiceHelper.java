// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }
}
