/*
 * Holds the three-valued outcome of evaluating a rule. TRUE and FALSE are shared constant
 * instances, and any other outcome needs a new instance.
 */
package t8ph.jcce.validation.items;

import t8ph.jcce.enumerations.TernaryValue;

class RuleEvaluationResult {

    /**
     * The constructor always overwrites this initializer, so passing null leaves null rather than
     * UNDEFINED.
     */
    private TernaryValue evaluation = TernaryValue.UNDEFINED;

    public static final RuleEvaluationResult TRUE  = new RuleEvaluationResult(TernaryValue.TRUE);
    public static final RuleEvaluationResult FALSE = new RuleEvaluationResult(TernaryValue.FALSE);

    public RuleEvaluationResult(TernaryValue evaluation) {
        this.evaluation = evaluation;
    }

    public TernaryValue getEvaluation() {
        return evaluation;
    }
}
