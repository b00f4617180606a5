// Stand-in for the shared module kd.scm.common, written for these plug-ins: not the real module.
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

public class CommonUtil {
    /** The non-empty parts of the text between separators; null gives an empty list. */
    public static List<String> str2List(String text, String separator) {
        List<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }
}
