/* Stand-in for the maker's class rma.util.RpnFunction (not obtainable): a formula in reverse
 * Polish notation, evaluated with an array of variables. Own code, written from the callers.
 * algebraicToRpn turns an algebraic formula into that notation. Formulas use numbers, the
 * variables [ARG n] (n from 0; element n of the array calc is given), + - * / ^ (power), unary
 * minus, parentheses and the functions abs, sqrt, exp, log (natural), log10, min and max. The
 * reverse Polish text has its tokens separated by spaces, with the variables written ARGn and
 * unary minus written neg. A malformed formula throws IllegalArgumentException. */
package rma.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class RpnFunction
{
	private static final String NEG = "neg";
	private static final String ARG = "ARG";

	private final String[] _tokens;

	/** rpn: the formula in reverse Polish notation, as algebraicToRpn writes it. */
	public RpnFunction(String rpn)
	{
		_tokens = rpn.trim().isEmpty() ? new String[0] : rpn.trim().split("\\s+");
		int depth = 0;
		for (String token : _tokens)
		{
			int arity = arity(token);
			if (arity < 0)
			{
				checkOperand(token);
				depth++;
			}
			else
			{
				if (depth < arity)
				{
					throw new IllegalArgumentException("missing operand for " + token + " in " + rpn);
				}
				depth -= arity - 1;
			}
		}
		if (depth != 1)
		{
			throw new IllegalArgumentException("not a single expression: " + rpn);
		}
	}

	/** The value of the formula with variables[n] as [ARG n]. */
	public double calc(double[] variables)
	{
		Deque<Double> stack = new ArrayDeque<>();
		for (String token : _tokens)
		{
			int arity = arity(token);
			if (arity < 0)
			{
				stack.push(token.startsWith(ARG) ? variables[Integer.parseInt(token.substring(ARG.length()))]
						: Double.parseDouble(token));
			}
			else if (arity == 1)
			{
				stack.push(apply(token, stack.pop(), 0.0));
			}
			else
			{
				double b = stack.pop();
				double a = stack.pop();
				stack.push(apply(token, a, b));
			}
		}
		return stack.pop();
	}

	/** formula (algebraic) in reverse Polish notation. */
	public static String algebraicToRpn(String formula)
	{
		List<String> out = new ArrayList<>();
		Deque<String> ops = new ArrayDeque<>();
		boolean expectOperand = true;
		int i = 0;
		int n = formula.length();
		while (i < n)
		{
			char c = formula.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (Character.isDigit(c) || c == '.')
			{
				int start = i;
				while (i < n && (Character.isDigit(formula.charAt(i)) || formula.charAt(i) == '.'))
				{
					i++;
				}
				if (i < n && (formula.charAt(i) == 'e' || formula.charAt(i) == 'E'))
				{
					int j = i + 1;
					if (j < n && (formula.charAt(j) == '+' || formula.charAt(j) == '-'))
					{
						j++;
					}
					if (j < n && Character.isDigit(formula.charAt(j)))
					{
						i = j;
						while (i < n && Character.isDigit(formula.charAt(i)))
						{
							i++;
						}
					}
				}
				String number = formula.substring(start, i);
				checkOperand(number);
				requireOperand(expectOperand, number, formula);
				out.add(number);
				expectOperand = false;
			}
			else if (c == '[')
			{
				int end = formula.indexOf(']', i);
				if (end < 0)
				{
					throw new IllegalArgumentException("missing ] in " + formula);
				}
				String inside = formula.substring(i + 1, end).replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
				if (!inside.startsWith(ARG))
				{
					throw new IllegalArgumentException("unknown variable [" + inside + "] in " + formula);
				}
				checkOperand(inside);
				requireOperand(expectOperand, inside, formula);
				out.add(inside);
				expectOperand = false;
				i = end + 1;
			}
			else if (Character.isLetter(c))
			{
				int start = i;
				while (i < n && Character.isLetterOrDigit(formula.charAt(i)))
				{
					i++;
				}
				String name = formula.substring(start, i).toLowerCase(Locale.ROOT);
				if (arity(name) < 0 || name.equals(NEG))
				{
					throw new IllegalArgumentException("unknown function " + name + " in " + formula);
				}
				requireOperand(expectOperand, name, formula);
				ops.push(name);
			}
			else if (c == '(')
			{
				requireOperand(expectOperand, "(", formula);
				ops.push("(");
				i++;
			}
			else if (c == ')' || c == ',')
			{
				if (expectOperand)
				{
					throw new IllegalArgumentException("missing operand before " + c + " in " + formula);
				}
				while (!ops.isEmpty() && !ops.peek().equals("("))
				{
					out.add(ops.pop());
				}
				if (ops.isEmpty())
				{
					throw new IllegalArgumentException("unbalanced " + c + " in " + formula);
				}
				if (c == ')')
				{
					ops.pop();
					if (!ops.isEmpty() && isFunction(ops.peek()))
					{
						out.add(ops.pop());
					}
					expectOperand = false;
				}
				else
				{
					expectOperand = true;
				}
				i++;
			}
			else if ("+-*/^".indexOf(c) >= 0)
			{
				i++;
				if (expectOperand)
				{
					if (c == '-')
					{
						ops.push(NEG);
					}
					else if (c != '+')
					{
						throw new IllegalArgumentException("missing operand before " + c + " in " + formula);
					}
					continue;
				}
				String op = String.valueOf(c);
				while (!ops.isEmpty() && !ops.peek().equals("(") && !isFunction(ops.peek())
						&& (precedence(ops.peek()) > precedence(op)
								|| (precedence(ops.peek()) == precedence(op) && !op.equals("^"))))
				{
					out.add(ops.pop());
				}
				ops.push(op);
				expectOperand = true;
			}
			else
			{
				throw new IllegalArgumentException("unexpected '" + c + "' in " + formula);
			}
		}
		if (expectOperand)
		{
			throw new IllegalArgumentException("incomplete formula " + formula);
		}
		while (!ops.isEmpty())
		{
			String op = ops.pop();
			if (op.equals("("))
			{
				throw new IllegalArgumentException("unbalanced ( in " + formula);
			}
			out.add(op);
		}
		return String.join(" ", out);
	}

	private static void requireOperand(boolean expectOperand, String token, String formula)
	{
		if (!expectOperand)
		{
			throw new IllegalArgumentException("missing operator before " + token + " in " + formula);
		}
	}

	private static boolean isFunction(String token)
	{
		return Character.isLetter(token.charAt(0)) && !token.equals(NEG);
	}

	private static int precedence(String op)
	{
		switch (op)
		{
			case "+":
			case "-":
				return 1;
			case "*":
			case "/":
				return 2;
			case NEG:
				return 3;
			default: // ^
				return 4;
		}
	}

	/** Number of operands of an operator or function; -1 for an operand. */
	private static int arity(String token)
	{
		switch (token)
		{
			case "+":
			case "-":
			case "*":
			case "/":
			case "^":
			case "min":
			case "max":
				return 2;
			case NEG:
			case "abs":
			case "sqrt":
			case "exp":
			case "log":
			case "log10":
				return 1;
			default:
				return -1;
		}
	}

	private static void checkOperand(String token)
	{
		try
		{
			if (token.startsWith(ARG))
			{
				if (Integer.parseInt(token.substring(ARG.length())) < 0)
				{
					throw new IllegalArgumentException("negative variable number in " + token);
				}
			}
			else
			{
				Double.parseDouble(token);
			}
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("not a number or variable: " + token, e);
		}
	}

	private static double apply(String op, double a, double b)
	{
		switch (op)
		{
			case "+":
				return a + b;
			case "-":
				return a - b;
			case "*":
				return a * b;
			case "/":
				return a / b;
			case "^":
				return Math.pow(a, b);
			case "min":
				return Math.min(a, b);
			case "max":
				return Math.max(a, b);
			case NEG:
				return -a;
			case "abs":
				return Math.abs(a);
			case "sqrt":
				return Math.sqrt(a);
			case "exp":
				return Math.exp(a);
			case "log":
				return Math.log(a);
			default: // log10
				return Math.log10(a);
		}
	}
}
