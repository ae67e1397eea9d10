/*
 * Holds a URI query both as the raw text it was set from and as its percent-decoded form. set
 * keeps the raw text and decodes it leniently; setQuery takes decoded text and drops the raw one,
 * so toString then re-encodes with QUERY_CODEX. Equality and hashing use only the decoded text.
 */
package t8ph.jcce.uri;

import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;

public class Query
        extends UriComponent
{
    public static final String RFC_3986_QUERY = PercentCodex.RFC_3986_PCHAR + "/?";

    /**
     * Escapes every ASCII character outside pchar, '/' and '?', plus all non-ASCII.
     */
    public static final PercentCodex QUERY_CODEX = new PercentCodex(PercentCodex.fromUnreservedChars(RFC_3986_QUERY));

    /**
     * Decoded query text; null after the no-argument constructor.
     */
    private String m_query;

    public Query()
    {
        super();
    }

    public Query(final String value)
    {
        super();
        set(value);
    }

    public Query(Query query)
    {
        super(query);
        m_query = query.getComponent();
    }

    @Override
    protected PercentCodex getCodex()
    {
        return QUERY_CODEX;
    }

    @Override
    public boolean isEmpty()
    {
        return super.isEmpty() && (!StringUtil.isDefined(getComponent()));
    }

    public void set(String value)
    {
        setRaw(value);
        parse(value);
    }

    public void setQuery(String query)
    {
        setRaw(null);
        m_query = query;
    }

    @Override
    public String getComponent()
    {
        return m_query;
    }

    public String getQuery()
    {
        return getComponent();
    }

    @Override
    public UriComponent copyOf()
    {
        return new Query(this);
    }

    protected void parse(String value)
    {
        m_query = PercentCodex.decode(value);
    }

    @Override
    public int hashCode()
    {
        return HashCodeUtil.hash(0, m_query);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        else if (o instanceof Query)
        {
            // Raw text is not compared: queries set from "%41" and "A" both hold decoded "A" here.
            return StringUtil.areReferencesEqual(m_query, ((Query)o).m_query);
        }
        else
        {
            return false;
        }
    }

    @Override
    protected String postEncode(String value)
    {
        return value;
    }

    @Override
    public String toString()
    {
        // Raw text wins, so a query is printed in the form it was set from; only decoded-only
        // queries are re-encoded.
        if (getRaw() != null)
        {
            return getRaw();
        }
        else if (getComponent() != null)
        {
            return postEncode(getCodex().encode(getComponent()));
        }
        else
        {
            return "";
        }
    }
}
