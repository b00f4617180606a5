// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.dataentity.entity;

/** A text in the current language. */
public class LocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
