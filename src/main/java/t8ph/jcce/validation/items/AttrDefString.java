/*
 * Describes an attribute whose value may be any text. It adds no checks of its own, so validation,
 * messages, equality and output are exactly those of AttrDefItem. The constructors only fill in
 * defaults, the null namespace and OPTIONAL when omitted, before passing everything on to the base
 * class.
 */
package t8ph.jcce.validation.items;

import t8ph.jcce.enumerations.Deprecation;
import t8ph.jcce.enumerations.Required;
import t8ph.jcce.xml.w3c.Namespace;

public class AttrDefString extends AttrDefItem {

    public AttrDefString(String name) {
        this(name, Namespace.NULL, Required.OPTIONAL);
    }

    public AttrDefString(String name, Required required) {
        this(name, Namespace.NULL, required);
    }

    public AttrDefString(String name, Deprecation deprecated) {
        // A null resolution message lets getDeprecationResolutionMessage fall back to its default
        // wording.
        this(name, Namespace.NULL, Required.OPTIONAL, deprecated, null);
    }

    public AttrDefString(String name, Deprecation deprecated, String deprecationResolutionMessage) {
        this(name, Namespace.NULL, Required.OPTIONAL, deprecated, deprecationResolutionMessage);
    }

    public AttrDefString(String name, Required required, Deprecation deprecated) {
        this(name, Namespace.NULL, required, deprecated, null);
    }

    public AttrDefString(String name, Required required, Deprecation deprecated, String deprecationResolutionMessage) {
        this(name, Namespace.NULL, required, deprecated, deprecationResolutionMessage);
    }

    public AttrDefString(String name, Namespace namespace, Required required) {
        // No deprecation is passed here, so the base class records NOT_DEPRECATED.
        super(name, namespace, required);
    }

    public AttrDefString(String name, Namespace namespace, Required required, Deprecation deprecated) {
        this(name, namespace, required, deprecated, null);
    }

    public AttrDefString(String name, Namespace namespace, Required required, Deprecation deprecated,
            String deprecationResolutionMessage) {
        super(name, namespace, required, deprecated, deprecationResolutionMessage);
    }
}
