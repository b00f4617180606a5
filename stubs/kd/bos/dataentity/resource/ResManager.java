// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.dataentity.resource;

/** Gives the text as written, with {0}, {1}... filled from the arguments. */
public class ResManager {
    public static String loadKDString(String text, String resId, String project, Object... args) {
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
