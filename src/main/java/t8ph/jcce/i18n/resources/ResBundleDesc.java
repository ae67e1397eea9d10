/*
 * Describes one resource bundle: an id, a base bundle name, one or more source entries and the
 * locale types used to resolve it. The constructors check that the name and sources are present
 * and default the locale types to SPECIFIED. The getters return read-only views. Equality and
 * hashing use the id, base name and sources only, and ResDesc relies on that when it keeps
 * descriptors in a set.
 */
package t8ph.jcce.i18n.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import t8ph.jcce.interfaces.base.HasBuildString;
import t8ph.jcce.interfaces.base.HasId;
import t8ph.jcce.util.CollectionUtil;
import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.StringUtil;

/**
 * Descriptor of a resource bundle.
 */
public class ResBundleDesc implements HasBuildString, HasId {
    /** The id of this instance. */
    private final String m_strId;

    /** The sources of the bundle. */
    private final List<String> m_lBundleSources;

    /** List of locale types this group supports. */
    private final List<ResLocaleType> m_lLocaleTypes;

    /** The base name of the resource bundle. */
    private final String m_strBaseBundleName;

    /** Constant for resource loading from classloader resource stream. */
    public static final String AS_CLASSPATH_RESOURCE_PREFIX = "%AS-CLASSPATH-RESOURCE%";
    /**
     * Separator used with AS_CLASSPATH_RESOURCE_PREFIX for sources read as classloader resources.
     */
    public static final String CLASSPATH_RESOURCE_SEPARATOR = "/";

    /**
     * The null locale types lead the delegate to default to SPECIFIED.
     */
    public ResBundleDesc(final String fstrId, final String fstrBundleName, final Collection<? extends String> fcsBundleSources)
            throws IllegalArgumentException {
        this(fstrId, fstrBundleName, fcsBundleSources, (Collection<ResLocaleType>)null);
    }

    /**
     * Constructor with a single bundle source.
     */
    public ResBundleDesc(final String fstrId, final String fstrBundleName, final String fstrBundleSource,
            final Collection<? extends ResLocaleType> foLocaleTypes) {
        // The single source is wrapped in a one-element list, so the checks and defaults of the
        // collection constructor apply.
        this(fstrId, fstrBundleName, Collections.singletonList(fstrBundleSource), foLocaleTypes);
    }

    public ResBundleDesc(final String fstrId, final String fstrBundleName, final File foBundleSourceFile, final Collection<? extends ResLocaleType> foLocaleTypes){
        // The file's absolute path is stored as the source string; a null file throws
        // NullPointerException here.
        this(fstrId, fstrBundleName, foBundleSourceFile.getAbsolutePath(), foLocaleTypes);
    }

    public ResBundleDesc(final String fstrId, final String fstrBundleName, final Collection<? extends String> fcsBundleSources,
            final Collection<? extends ResLocaleType> fcsLocaleTypes) throws IllegalArgumentException {
        // The base name must be defined and the sources non-empty. The id is not checked and may
        // be null.
        if (!StringUtil.isDefined(fstrBundleName) || CollectionUtil.isEmpty(fcsBundleSources)) {
            throw new IllegalArgumentException("Parameter is null or empty");
        }

        m_strId = fstrId;
        m_strBaseBundleName = fstrBundleName;
        m_lBundleSources = CollectionUtil.assignArrayListNoNull(fcsBundleSources);
        List<ResLocaleType> localeTypes = CollectionUtil.assignArrayListNoNull(fcsLocaleTypes);
        // Null or empty locale types become a one-element SPECIFIED list.
        if (CollectionUtil.isEmpty(localeTypes)) {
            localeTypes = Collections.singletonList(ResLocaleType.SPECIFIED);
        }
        m_lLocaleTypes = localeTypes;
    }


    public ResBundleDesc(final String fstrId, final String fstrBundleName, final String[] fstrBundleSources) throws IllegalArgumentException {
        this(fstrId, fstrBundleName, fstrBundleSources, (ResLocaleType[])null);
    }

    /** Constructor. */
    public ResBundleDesc(final String fstrId, final String fstrBundleName, final String[] fstrBundleSources,
            final ResLocaleType[] fstLocaleTypes) throws IllegalArgumentException {
        // Same check as the collection constructor. Null entries inside the array are not rejected
        // and are added as they are.
        if (!StringUtil.isDefined(fstrBundleName) || null == fstrBundleSources || 0 == fstrBundleSources.length) {
            throw new IllegalArgumentException("Parameter is null or empty");
        }

        m_strId = fstrId;
        m_lBundleSources = new ArrayList<String>();
        for (final String lstrBundleSource : fstrBundleSources) {
            m_lBundleSources.add(lstrBundleSource);
        }

        // Unlike the collection constructor, a non-null but empty array is kept and gives an empty
        // locale type list; only a null array gets the SPECIFIED default.
        if (null != fstLocaleTypes) {
            m_lLocaleTypes = new ArrayList<ResLocaleType>();
            for (final ResLocaleType loLocaleType : fstLocaleTypes) {
                m_lLocaleTypes.add(loLocaleType);
            }
        } else {
            m_lLocaleTypes = new ArrayList<ResLocaleType>();
            m_lLocaleTypes.add(ResLocaleType.SPECIFIED);
        }

        m_strBaseBundleName = fstrBundleName;
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return m_strId;
    }

    /**
     * Returns the base name of the resource bundle.
     * 
     * @return Returns the base name of the resource bundle.
     */
    public String getBaseBundleName() {
        return m_strBaseBundleName;
    }

    /**
     * Returns the bundle sources.
     * 
     * @return Returns the bundle sources.
     */
    public List<String> getBundleSources() {
        // Read-only view: callers cannot change the sources, which take part in equals and
        // hashCode.
        return Collections.unmodifiableList(m_lBundleSources);
    }

    /**
     * Returns a list of all supported locale types.
     * 
     * @return List of all locale types.
     */
    public List<ResLocaleType> getLocaleTypes() {
        // Read-only view of the locale types.
        return Collections.unmodifiableList(m_lLocaleTypes);
    }

    /**
     * {@inheritDoc}
     */
    public StringBuilder buildString(final StringBuilder foBuilder, final int fpiIndent) {
        // Header at fpiIndent, then base name, sources and locale types one level deeper.
        foBuilder.append(StringUtil.getSpaces(fpiIndent)).append("Resource Bundle Descriptor:\n");
        StringUtil.toString(foBuilder, "Base Name", getBaseBundleName(), fpiIndent + 1);
        StringUtil.toString(foBuilder, "Source", getBundleSources(), fpiIndent + 1);
        StringUtil.toString(foBuilder, "Locale Type", getLocaleTypes(), fpiIndent + 1);
        return foBuilder;
    }
    /**
     * Final: subclasses change the text by overriding buildString.
     */
    public final String toString(final int fpiIndent) {
        return buildString(new StringBuilder(256), fpiIndent).toString();
    }

    /**
     * {@inheritDoc}
     */
    public final String toString() {
        return this.toString(0);
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // The fields are combined in the same order and the same set as in equals (id, base name,
        // sources). Locale types are left out, so equal objects hash alike.
        return HashCodeUtil.hash(HashCodeUtil.hash(HashCodeUtil.hash(0, m_strId), m_strBaseBundleName), m_lBundleSources);
    }

    /** {@inheritDoc} */
    public boolean equals(final Object foObj) {
        if (this == foObj) {
            return true;
        }
        if (foObj instanceof ResBundleDesc) {
            // Locale types are not compared. Two descriptors that differ only there are equal, and
            // a LinkedHashSet in ResDesc keeps just the first one.
            return (StringUtil.areReferencesEqual(getId(), ((ResBundleDesc)foObj).getId())
                    && StringUtil.areReferencesEqual(getBaseBundleName(), ((ResBundleDesc)foObj).getBaseBundleName()) && CollectionUtil.equals(
                    getBundleSources(), ((ResBundleDesc)foObj).getBundleSources()));
        } else {
            return false;
        }
    }

}
