/*
 * Validation rules that evaluate over earlier validation results and return a three-valued
 * outcome. Errors are routed through ValidationEngine.addError, the same way ElementDefItem
 * reports them.
 */
package t8ph.jcce.validation.items;

import java.util.Collection;

import t8ph.jcce.validation.ValidationMessages;
import t8ph.jcce.xml.w3c.XMLBase;

interface RuleItem extends ValidationItem {

    RuleEvaluationResult validate(XMLBase xmlData, Collection<? extends ValidationResult> results, ValidationMessages messages, String contextualNamespace);

    default void addError(XMLBase xmlData, ValidationMessages messages, String errorMessage) {
        ValidationEngine.addError(xmlData, messages, errorMessage);
    }
}
