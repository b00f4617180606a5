// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {
    private final List<Map<String, Object>> attachmentData = new ArrayList<>();

    public AttachmentPanel(String key) {
        super(key);
    }

    /** The uploaded files; the host adds to it as the user uploads. */
    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }
}
