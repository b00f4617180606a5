// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.servicehelper.botp;

import java.util.HashMap;
import java.util.Map;

/** Answers from a link table of source bills that were pushed to a target. */
public class BFTrackerServiceHelper {
    private static final Map<String, String> LINKS = new HashMap<>();

    /** Host side: records that the bill was pushed downstream. */
    public static void addLink(String entity, Long pk, String targetEntity) {
        LINKS.put(entity + "#" + pk, targetEntity);
    }

    public static boolean isPush(String entity, Long pk) {
        return LINKS.containsKey(entity + "#" + pk);
    }
}
