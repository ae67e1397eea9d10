/*
 * Base for URI parts that keep the raw text they were parsed from, stored through
 * StringUtil.notEmpty; subclasses supply the decoded value, the codex to re-encode it and copying.
 */
package t8ph.jcce.uri;

import t8ph.jcce.util.StringUtil;
import t8ph.jcce.xml.HasIsEmpty;

public abstract class UriComponent
    implements HasIsEmpty
{
    private String m_raw;

    protected UriComponent()
    {
    }

    protected UriComponent(String value)
    {
        super();
        setRaw(value);
    }

    protected UriComponent(UriComponent uriComponent)
    {
        super();
        setRaw(uriComponent.getRaw());
    }

    @Override
    public boolean isEmpty()
    {
        // Looks at raw text only; subclasses holding a decoded value widen this.
        return !StringUtil.isDefined(getRaw());
    }

    public final String getRaw()
    {
        return m_raw;
    }

    public abstract String getComponent();

    protected final void setRaw(String raw)
    {
        m_raw = StringUtil.notEmpty(raw);
    }

    protected abstract PercentCodex getCodex();

    protected String postEncode(String value)
    {
        return value;
    }

    public abstract UriComponent copyOf();
}
