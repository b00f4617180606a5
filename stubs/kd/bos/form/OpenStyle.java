// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form;

/** Where and how a form opens. */
public class OpenStyle {
    private ShowType showType;
    private StyleCss inlineStyleCss;
    private String targetKey;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
