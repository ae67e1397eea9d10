/*
 * Wraps an existing AttrDefItem so that a definition can point at an attribute definition held
 * elsewhere. Hashing, equality and the indented string output all come from the wrapped item.
 */
package t8ph.jcce.validation.items;

import t8ph.jcce.util.HashCodeUtil;
import t8ph.jcce.util.ObjectUtil;
import t8ph.jcce.util.StringUtil;

/**
 * Validation item representing an attribute definition which overrides another. Thus the item has no implementation of
 * its own but holds a reference to another {@link AttrDefItem}.
 * 
 */
public class AttrDefOverride implements ValidationItem {

    private AttrDefItem m_override;

    public AttrDefOverride(AttrDefItem override) {
        // No null check is made; a null override is kept as it is and passed on to hashing,
        // equality and output.
        this.m_override = override;
    }

    public AttrDefItem getOverride() {
        return m_override;
    }

    @Override
    public int hashCode() {
        return HashCodeUtil.hash(0, getOverride());
    }

    @Override
    public boolean equals(Object anyOther) {
        if (this == anyOther) {
            return true;
        }

        if (anyOther instanceof AttrDefOverride) {
            return ObjectUtil.areReferencesEqual(getOverride(), ((AttrDefOverride) anyOther).getOverride());
        }

        return false;
    }

    @Override
    public StringBuilder buildString(StringBuilder builder, int indentLevel) {
        StringUtil.toStringSimpleClass(builder, this, indentLevel);
        // The wrapped item is printed one level deeper, under this item's header.
        StringUtil.toString(builder, "Override", getOverride(), indentLevel + 1);

        return builder;
    }

    @Override
    public final String toString() {
        return buildString(new StringBuilder(), 0).toString();
    }
}
