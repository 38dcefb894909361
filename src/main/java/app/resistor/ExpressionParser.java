/*
 * Evaluates an arithmetic expression string to a double by recursive descent. evaluate resets the
 * scan position and reads the first token. nextToken then leaves one token at a time in the shared
 * token and tokenType fields, which the parse methods read in order of rising precedence: sums,
 * products, powers, unary signs, then numbers and parentheses. Every error, from empty input to
 * division by zero, surfaces as a NumberFormatException carrying a localized message.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;
import java.text.MessageFormat;

final class ExpressionParser {

  private String expression = null;
  private int position = 0;
  private String token = null;
  private int tokenType = 0;

  /**
   * Folds +, - and the minus sign U+2212 from left to right, so 8 - 3 - 2 gives 3.
   */
  private double parseSum() {
    double leftVal = parseProduct();
    while (true) {
      // End of input yields "\0" and a bad character stands as itself, so token is never empty
      // here.
      char opr = token.charAt(0);
      if ((opr == '+') || (opr == '-') || (opr == '\u2212')) {
        nextToken();
        double rightVal = parseProduct();
        switch (opr) {
          case '+':
            leftVal += rightVal;
            break;
          case '-':
          case '\u2212':
            leftVal -= rightVal;
            break;
        }
      } else {
        break;
      }
    }
    return leftVal;
  }

  private double parseAtom() {
    if (token.equals("(")) {
      nextToken();
      double val = parseSum();
      if (token.equals(")")) {
        nextToken();
      } else {
        throw new NumberFormatException(TheApp.getResourceString(R.string.error_unmatched_parenthesis));
      }
      return val;
    } else {
      return parseNumber();
    }
  }

  private double parseProduct() {
    double leftVal = parsePower();
    while (true) {
      char opr = token.charAt(0);
      // These three operators share one level and fold left to right. A right operand of exactly
      // zero for / or % throws instead of yielding infinity or NaN.
      if ((opr == '*') || (opr == '/') || (opr == '%')) {
        nextToken();
        double rightVal = parsePower();
        switch (opr) {
          case '%':
            if (rightVal != 0)
              leftVal %= rightVal;
            else
              throw new NumberFormatException(TheApp.getResourceString(R.string.error_divide_by_zero));
            break;
          case '*':
            leftVal *= rightVal;
            break;
          case '/':
            if (rightVal != 0)
              leftVal /= rightVal;
            else
              throw new NumberFormatException(TheApp.getResourceString(R.string.error_divide_by_zero));
            break;
        }
      } else {
        break;
      }
    }
    return leftVal;
  }

  /**
   * The loop makes ^ left-associative, so 2^3^2 is (2^3)^2. Each operand goes through parseSign,
   * which lets an exponent carry its own sign, as in 2^-1.
   */
  private double parsePower() {
    double baseVal = parseSign();
    while (token.charAt(0) == '^') {
      nextToken();
      double powerVal = parseSign();
      baseVal = ValueFormatter.realPow(baseVal, powerVal);
    }
    return baseVal;
  }

  /**
   * Only one sign is taken, so the second sign in --2 reaches parseNumber and fails. Because the
   * sign binds tighter than ^, -2^2 is parsed as (-2)^2.
   */
  private double parseSign() {
    String sign = "";
    if (((tokenType == 1) && token.equals("+")) || token.equals("-") || token.equals("\u2212")) {
      sign = token;
      nextToken();
    }
    double val = parseAtom();
    return (sign.equals("-") || sign.equals("\u2212")) ? -val : val;
  }

  /**
   * Only a token scanned as a number is accepted; one that Double.parseDouble rejects, such as
   * 12abc, is reported as an invalid token.
   */
  private double parseNumber() {
    if (tokenType == 3) { // 3 = number
      try {
        double v = Double.parseDouble(token);
        nextToken();
        return v;
      } catch (Exception e) {
        // fall through to throw below
      }
    }
    throw new NumberFormatException(TheApp.getResourceString(R.string.error_invalid_token));
  }

  /**
   * Leaves the next token in token and its kind in tokenType, with \0 as the end-of-input marker
   * that the parse loops and evaluate test for.
   */
  private void nextToken() {
    tokenType = 0; // 0 = invalid,  1 = operator,  2 = string,  3 = number
    final int l = expression.length();
    if (position >= l) {
      this.token = "\0";
      return;
    }
    while ((position < l) && Character.isWhitespace(expression.charAt(position)))
      position++;
    if (position >= l) {
      this.token = "\0";
      return;
    }
    char ch = expression.charAt(position);
    if (isOperator(ch)) {
      token = String.valueOf(ch);
      position++;
      tokenType = 1;
    } else {
      if (Character.isLetter(ch)) {
        final int index = position;
        do {
          position++;
          if (position >= l)
            break;
          ch = expression.charAt(position);
        } while (!isOperator(ch));
        token = expression.substring(index, position);
        tokenType = 2;
      } else if (Character.isDigit(ch) || (ch == '.')) {
        final int index = position;
        do {
          position++;
          if (position >= l)
            break;
          // The character after an e or E is read without the operator check, which keeps an
          // exponent sign inside the number, so 2e+5 scans as one token.
          if ((ch == 'e') || (ch == 'E')) {
            // don't check exponent sign as an operator
            ch = expression.charAt(position);
          } else {
            ch = expression.charAt(position);
            if (isOperator(ch))
              break;
          }
        } while (true);
        token = expression.substring(index, position);
        tokenType = 3;
      } else {
        // error, invalid token: kept as itself so that it is not taken for the end of input
        this.token = String.valueOf(ch);
      }
    }
  }

  private static boolean isOperator(char ch) {
    return " \u00a0+-\u2212/*%^=()".indexOf(ch) >= 0;
  }

  final double evaluate(String expression) {
    this.expression = expression;
    this.position = 0;
    nextToken();
    if (token.equals("\0")) {
      throw new NumberFormatException(TheApp.getResourceString(R.string.error_empty_expression));
    }
    double val = parseSum();
    // Any other token left after parseSum is trailing input, as in 3 4, and is rejected.
    if (token.equals("\0")) {
      return val;
    } else {
      throw new NumberFormatException(TheApp.getResourceString(R.string.error_invalid_token));
    }
  }

  @Override
  public final String toString() {
    return MessageFormat.format("Exp = {0}\tIndex = {1}\tToken = {2}\tTokenType = {3}", //$NON-NLS-1$
        this.expression, Integer.toString(position), this.token, Integer.toString(tokenType));
  }
}
