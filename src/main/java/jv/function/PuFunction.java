package jv.function;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import jv.object.PsObject;

/**
 * Functions given by expression strings in the variables u, v, w (also named x, y, z).
 */
public class PuFunction extends PsObject {
	/** Names of the variables in order, and their second names. */
	private static final String[] VARIABLES = {"u", "v", "w"}, ALIASES = {"x", "y", "z"};
	/** Expression of each function. */
	protected String[] m_expression;
	/** Parsed expressions, null if not parsed yet or not parsable. */
	protected Expression[] m_parsed;
	/** Number of variables. */
	protected int m_numVariables;

	/** Create one function of three variables. */
	public PuFunction() {
		if (getClass() == PuFunction.class)
			init();
	}
	/** Reset to one function 0 of three variables. */
	public void init() {
		super.init();
		m_expression = new String[] {"0"};
		m_parsed = new Expression[1];
		m_numVariables = 3;
	}
	/** Set the number of functions; new ones are 0. */
	public void setNumFunctions(int num) {
		String[] expression = new String[num];
		for (int i = 0; i < num; i++)
			expression[i] = i < m_expression.length ? m_expression[i] : "0";
		m_expression = expression;
		m_parsed = new Expression[num];
	}
	/** Get the number of functions. */
	public int getNumFunctions() { return m_expression.length; }
	/** Set the number of variables, the first ones of u, v, w. */
	public void setNumVariables(int num) {
		m_numVariables = num;
		m_parsed = new Expression[m_expression.length];
	}
	/** Get the number of variables. */
	public int getNumVariables() { return m_numVariables; }
	/** Set the expression of the function with the given index. */
	public void setExpression(String expression, int index) {
		m_expression[index] = expression;
		m_parsed[index] = null;
	}
	/** Get the expression of the function with the given index. */
	public String getExpression(int index) { return m_expression[index]; }
	/**
	 * Evaluate all functions at the given variable values.
	 * @param out receives the value of each function, NaN where it fails.
	 * @return false if an expression can't be parsed or evaluated, or gives NaN.
	 */
	public boolean eval(double[] out, double[] vars) {
		boolean ok = true;
		int num = Math.min(m_numVariables, VARIABLES.length);
		for (int i = 0; i < m_expression.length; i++) {
			double value = Double.NaN;
			try {
				if (m_parsed[i] == null) {
					ExpressionBuilder builder = new ExpressionBuilder(m_expression[i]);
					for (int k = 0; k < num; k++)
						builder.variables(VARIABLES[k], ALIASES[k]);
					Expression expression = builder.build();
					if (expression.validate(false).isValid())
						m_parsed[i] = expression;
				}
				if (m_parsed[i] != null) {
					for (int k = 0; k < num; k++) {
						double x = k < vars.length ? vars[k] : 0.;
						m_parsed[i].setVariable(VARIABLES[k], x).setVariable(ALIASES[k], x);
					}
					value = m_parsed[i].evaluate();
				}
			} catch (RuntimeException e) {
				value = Double.NaN;
			}
			out[i] = value;
			ok &= !Double.isNaN(value);
		}
		return ok;
	}
}
