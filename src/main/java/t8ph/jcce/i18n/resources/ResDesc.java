/*
 * Groups resource bundle descriptors under a group id and a message tag prefix. It keeps them in
 * insertion order in a set, so a duplicate is ignored and a descriptor can be moved to the front.
 * Tags of the form prefix.postfix are matched against the prefix and split at it. Bundle file
 * names are built from a descriptor's base name plus a locale suffix and .properties. Concrete
 * subclasses provide the group id, prefix and initial descriptors.
 */
package t8ph.jcce.i18n.resources;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import t8ph.jcce.interfaces.base.HasBuildString;
import t8ph.jcce.util.CollectionUtil;
import t8ph.jcce.util.StringUtil;

/**
 * Static descriptor of a group of resource bundles.
 */
public abstract class ResDesc implements HasBuildString {

    /** Concatenation character between prefix and postfix. */
    public static final String PREFIX_SEPARATOR = ".";

    /** Range of ids available to third parties. */
    public static final long THIRD_PARTY_AVAILABLE_BEGIN = 50_000L;

    /**
     * Upper bound paired with THIRD_PARTY_AVAILABLE_BEGIN (50_000) for the third-party id range.
     */
    public static final long THIRD_PARTY_AVAILABLE_END = 59_999L;

    /** Separator between constant value and the changing part of the ampound idp id. */
    public static final String SUBORDINATE_SEPARATOR = "S";

    /** Constant ampound id for this IDP. */
    public static final String AMPOUNDID_IDP_PATTERN = "#" + "0010" + "####";

    /** Constant ampound id for subordinate IDPs. */
    public static final String AMPOUNDID_IDP_SUBORDINATE_PATTERN = AMPOUNDID_IDP_PATTERN + SUBORDINATE_SEPARATOR + "##";


    /** Predefined severe log level tag. */
    public static final String SEVERITY_SEVERE = "1";

    /** Predefined error log level tag. */
    public static final String SEVERITY_ERROR = "2";

    /** Predefined warning log level tag. */
    public static final String SEVERITY_WARN = "3";

    /** Predefined config log level tag. */
    public static final String SEVERITY_CONFIG = "4";

    /** Predefined info log level tag. */
    public static final String SEVERITY_INFO = "5";

    /** Predefined DEBUG log level tag. */
    public static final String SEVERITY_DEBUG = "6";

    /** Predefined internal/unexpected log level tag. */
    public static final String SEVERITY_INTERNAL = "9";

    /** The tag to be used. */
    private final String m_tagPrefix;

    /** The id of this instance. */
    private final String m_groupId;

    /** Base bundle descriptors covering this descriptor. */
    private final Collection<ResBundleDesc> m_baseBundleDescriptors;

    /** Locale types supported by this bundle. */
    private final Collection<ResLocaleType> m_localeTypes;


    /**
     * Main constructor.
     * 
     * @param groupId
     *            The group id of the messages.
     * @param tagPrefix
     *            The prefix of a specific locale tag.
     * @param baseBundleDescriptors
     *            Collection of base bundle descriptors.
     */
    public ResDesc(final String groupId, final String tagPrefix,
            final Collection<? extends ResBundleDesc> baseBundleDescriptors) throws IllegalArgumentException {
        // Null locale types lead the main constructor to default to SPECIFIED.
        this(groupId, tagPrefix, baseBundleDescriptors, (Collection<? extends ResLocaleType>)null);
    }

    /**
     * Main constructor.
     * 
     * @param groupId
     *            The group id of the messages.
     * @param tagPrefix
     *            The prefix of a specific locale tag.
     * @param baseBundleDescriptors
     *            Collection of base bundle descriptors.
     * @param localeTypes
     *            Collection of supported localeTypes.
     */
    public ResDesc(final String groupId, final String tagPrefix, final Collection<? extends ResBundleDesc> baseBundleDescriptors,
            final Collection<? extends ResLocaleType> localeTypes) throws IllegalArgumentException {
        // The descriptor collection may be empty but not null; EmptyResDesc depends on that.
        if (!StringUtil.isDefined(groupId) || !StringUtil.isDefined(tagPrefix) || null == baseBundleDescriptors) {
            throw new IllegalArgumentException("Parameter is null or empty");
        }

        m_groupId = groupId;
        m_tagPrefix = tagPrefix;

        // Assign the base bundle descriptors and the localeTypes.
        m_baseBundleDescriptors = new LinkedHashSet<ResBundleDesc>();
        // A LinkedHashSet keeps the given order and drops entries equal to one already present, by
        // id, base name and sources.
        m_baseBundleDescriptors.addAll(baseBundleDescriptors);

        List<ResLocaleType> myLocaleTypes = CollectionUtil.assignArrayListNoNull(localeTypes);
        // The emptiness test is on the argument. Null or empty gives a one-element SPECIFIED list.
        if (CollectionUtil.isEmpty(localeTypes)) {
            myLocaleTypes = Collections.singletonList(ResLocaleType.SPECIFIED);
        }
        m_localeTypes = myLocaleTypes;
    }

    /**
     * Method that creates a ready to be used complete bundle name from bundle descriptor ID's and suffixes.
     * 
     * @param bundleDescriptorId
     *            The id of the bundle descriptor.
     * @param suffix
     *            The suffix appended after an underscore.
     * @return <code>String</code>, or <code>null</code> if no descriptor was found.
     */
    public String buildCompleteBundleNameFromDescriptor(final String bundleDescriptorId, final String suffix) {
        String result = null;

        if (StringUtil.isDefined(bundleDescriptorId)) {
            // Only the base descriptors are searched, through CollectionUtil.findById; when
            // nothing is found the method returns null.
            final ResBundleDesc myDescriptor = CollectionUtil.findById(bundleDescriptorId, this.getBaseBundleDescriptors());
            if (myDescriptor != null) {
                final StringBuilder lsb = new StringBuilder(myDescriptor.getBaseBundleName());
                if (StringUtil.isDefined(suffix)) {
                    // For a descriptor with base name msgs and suffix de_DE the result is
                    // msgs_de_DE.properties; an undefined suffix gives msgs.properties.
                    lsb.append("_").append(suffix);
                }
                lsb.append(".properties");

                result = lsb.toString();
            }
        }

        return result;
    }

    /**
     * Method that creates a ready to be used complete bundle name from bundle descriptor ID's and suffixes.
     * 
     * @param bundleDescriptorId
     *            The id of the bundle descriptor.
     * @param locale
     *            The locale used as suffix.
     * @return <code>String</code>
     */
    public String buildCompleteBundleNameFromDescriptor(final String bundleDescriptorId, final Locale locale) {
        // The locale must not be null. Its toString is used as the suffix, so Locale.GERMANY gives
        // msgs_de_DE.properties.
        return this.buildCompleteBundleNameFromDescriptor(bundleDescriptorId, locale.toString());
    }


    /**
     * Method that creates a ready to be used complete bundle name with all required extensions from possible values.
     * 
     * @param baseBundleName
     *            <code>String</code> with the base name of the bundle. Must not be <code>null</code> or empty.
     * @param locale
     *            <code>Locale</code> The locale to be appended to bundle.
     * @return <code>String</code> with the complete bundle name.
     */
    public static String buildCompleteBundleName(final String baseBundleName, final Locale locale) {
        String result = baseBundleName;
        // A null locale, or one without a language such as the root locale, yields just the base
        // name plus .properties.
        if (null != locale) {
            final String strLanguage = locale.getLanguage();
            final String strCountry = locale.getCountry();
            if (null != strLanguage && strLanguage.length() > 0) {
                result = result + "_" + strLanguage;
                // The country is appended only when non-empty. Locale("de", "DE") on msgs gives
                // msgs_de_DE.properties and Locale("de") gives msgs_de.properties. Variant and
                // script are never appended.
                if (null != strCountry && strCountry.length() > 0) {
                    result = result + "_" + strCountry;
                }
            }
        }

        result = result + ".properties";

        return result;
    }

    /**
     * Returns the group id.
     * 
     * @return Returns the group id.
     */
    public String getGroupId() {
        return m_groupId;
    }

    /**
     * Returns an unmodifiable list of all supported base bundle descriptors.
     * 
     * @return Configured list of bundle descriptors.
     */
    public Collection<? extends ResBundleDesc> getBaseBundleDescriptors() {
        // Read-only view of the live set: it shows later adds and inserts, in their current order.
        return Collections.unmodifiableCollection(m_baseBundleDescriptors);
    }

    /**
     * Returns an unmodifiable list of the supported localeTypes.
     * 
     * @return Configured list of supported localeTypes.
     */
    public Collection<? extends ResLocaleType> getLocaleTypes() {
        return Collections.unmodifiableCollection(m_localeTypes);
    }

    /**
     * Adds the given bundle descriptor to the list of base bundle descriptors.
     * 
     * @param foDescriptor
     *            The bundle descriptor to be added.
     */
    public void addBundleDescriptor(final ResBundleDesc foDescriptor) {
        if (foDescriptor != null) {
            // The descriptor is appended at the end. If an equal one is already present, nothing
            // changes and its position is kept.
            m_baseBundleDescriptors.add(foDescriptor);
        }
    }

    /**
     * Inserts the given bundle descriptor to the list of base bundle descriptors at the start of the collection. Use this method when having a new
     * descriptor thats supposed to overshadow the resources in the others.
     * 
     * @param foDescriptor
     *            The bundle descriptor to be added at the start of the collection.
     */
    public void insertBundleDescriptor(final ResBundleDesc foDescriptor) {
        if (foDescriptor != null) {
            // A LinkedHashSet cannot be reordered in place, so a new set is built with the
            // descriptor first and the old entries after it.
            final Collection<ResBundleDesc> newBundleDescs = new LinkedHashSet<ResBundleDesc>();
            newBundleDescs.add(foDescriptor);
            // Reading the view before clear is needed because the view is backed by the live set.
            // If the descriptor was already present, the later copy is ignored, so [A, B] plus B
            // becomes [B, A].
            newBundleDescs.addAll(this.getBaseBundleDescriptors());

            m_baseBundleDescriptors.clear();
            m_baseBundleDescriptors.addAll(newBundleDescs);
        }
    }

    /**
     * Can be overwritten to indicate if a specific ResBundleDesc is contained in this descriptor.
     * 
     * @param foBundleDescriptor
     *            The ResBundleDesc to be checked.
     * @return True if the given ResBundleDesc is contained in this descriptor.
     */
    public boolean contains(final ResBundleDesc foBundleDescriptor) {
        // Null gives false. Matching uses ResBundleDesc.equals, which ignores locale types.
        return foBundleDescriptor != null && m_baseBundleDescriptors.contains(foBundleDescriptor);
    }

    /**
     * Returns the descriptor prefix.
     * 
     * @return The descriptor prefix.
     */
    public String getTagPrefix() {
        return m_tagPrefix;
    }

    /**
     * Checks whether the specified msg tag belongs to this resource descriptor. Returns false in case the parameter is null or not defined.
     * 
     * @param fsMsgTag
     *            The tag to check.
     * @return Returns true if the parameter starts with this class's descriptor prefix.
     */
    public boolean isTagForThisDescriptor(final String fsMsgTag) {
        if (StringUtil.isDefined(fsMsgTag)) {
            // The separator is part of the test: with prefix core, core.12 matches, but core alone
            // and corex.12 do not.
            return fsMsgTag.startsWith(getTagPrefix() + PREFIX_SEPARATOR);
        } else {
            return false;
        }
    }

    /**
     * Returns the postfix of the message tag. If the tag does not start with the descriptor prefix, it is returned unchanged.
     * 
     * @param fsMsgTag
     *            The message tag to be checked.
     * @return The postfix (part after dot sign) of the message tag.
     */
    public String getTagPostfix(final String fsMsgTag) {
        // With prefix core, core.12 gives 12 by skipping the prefix and one separator; other.1, core
        // and corex.1 are returned unchanged. A null tag throws NullPointerException.
        if (!fsMsgTag.startsWith(getTagPrefix() + PREFIX_SEPARATOR)) {
            return fsMsgTag;
        } else {
            return fsMsgTag.substring(getTagPrefix().length() + PREFIX_SEPARATOR.length());
        }
    }

    /**
     * Makes a descriptor out of the passed parameters by appending a dot sign.
     * 
     * @param fsPrefix
     *            Prefix of the new descriptor.
     * @param fsPostfix
     *            Postfix of the new descriptor.
     * 
     * @return The resulting descriptor.
     */
    protected static String makeDescriptor(final String fsPrefix, final String fsPostfix) {
        // makeDescriptor("core", "12") gives core.12, the form isTagForThisDescriptor and
        // getTagPostfix expect.
        return fsPrefix + ResDesc.PREFIX_SEPARATOR + fsPostfix;
    }

    /**
     * Makes a descriptor out of the passed parameters by appending an integer converted to string.
     * 
     * @param fsPrefix
     *            Prefix of the new descriptor.
     * @param fpiId
     *            Postfix of the new descriptor.
     * 
     * @return The resulting descriptor.
     */
    protected static String makeDescriptor(final String fsPrefix, final int fpiId) {
        // The int is turned into its decimal string, so 12 gives core.12.
        return makeDescriptor(fsPrefix, Integer.toString(fpiId));
    }

    /**
     * {@inheritDoc}
     */
    public StringBuilder buildString(final StringBuilder foBuilder, final int fpiIndent) {
        foBuilder.append(StringUtil.getSpaces(fpiIndent)).append("Resource Descriptor:\n");
        StringUtil.toString(foBuilder, "Class", this.getClass().getName(), fpiIndent + 1);
        StringUtil.toString(foBuilder, "Tag Prefix", this.getTagPrefix(), fpiIndent + 1);
        StringUtil.toString(foBuilder, "Group Id", this.getGroupId(), fpiIndent + 1);
        // Each bundle descriptor is rendered in set order, which is the order in which lookups see
        // them.
        for (final ResBundleDesc loBundleDescriptor : this.getBaseBundleDescriptors()) {
            StringUtil.toString(foBuilder, loBundleDescriptor, fpiIndent + 1);
        }
        StringUtil.toString(foBuilder, "Locale Type", this.getLocaleTypes(), fpiIndent + 1);
        return foBuilder;
    }

    /**
     * {@inheritDoc}
     */
    public final String toString() {
        // Final: subclasses change the text through buildString, always starting at indent zero.
        return this.buildString(new StringBuilder(256), 0).toString();
    }

}
