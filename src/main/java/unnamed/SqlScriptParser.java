/*
 * Turns a SQL script into a list of single statements. loadStatements reads the text once through
 * readScript, strips comments with CommentStripper, turns line breaks into spaces, then feeds each
 * character to acceptChar. acceptChar ends a statement at ';' unless a string literal or
 * parenthesis is still open. The list is cached in statements, and the parsing state lives in
 * fields, so each instance is meant for one script.
 */
package unnamed;

import com.eldavik.gmp.xsm.commonlib.db.ScriptProvideException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class SqlScriptParser implements ScriptLoader {

  private static final String BLOCK_COMMENT_START = "/*";
  private static final String LINE_COMMENT_START = "--";
  private static final String BLOCK_COMMENT_END = "*/";
  private static final String NEWLINE = "\n";
  private static final char STATEMENT_SEPARATOR = ';';
  private List<String> statements = null;
  protected LinkedList<Character> currentStatement = new LinkedList<>();
  protected LinkedList<Character> quoteStack = new LinkedList<>();
  protected List<Character> delimiters = null;
  private char lastChar;

  @Override
  public List<String> loadStatements() {
    // Later calls return the cached list; if no statement was produced it is still null, and the
    // script is read again.
    if (statements != null) return statements;
    try {
      String script = readScript();
      // An empty script throws NullPointerException, which the ScriptProvideException catch below
      // does not handle.
      if (StringUtils.isEmpty(script)) throw new NullPointerException("loadScriptResource() is null!");
      delimiters = defaultDelimiters();
      String sqlScript = stripComments(script.trim());
      splitStatements(sqlScript);
    } catch (ScriptProvideException e) {
      Logger.logError("dbscript", "load scripte content error! msg = " + e.getMessage());
      // A read failure becomes an Error, which callers such as DatabaseHelper do not catch.
      throw new Error("script load failed!", e);
    }
    return statements;
  }

  private String stripComments(String script) {
    CommentStripper stripper = new CommentStripper();
    stripper.setEnabled(true);
    stripper.addDelimiters(BLOCK_COMMENT_START, BLOCK_COMMENT_END);
    stripper.addDelimiters(LINE_COMMENT_START, NEWLINE);
    return stripper.strip(script);
  }

  private void splitStatements(String scriptSql) {
    // Example: "a\r\nb" becomes "a  b", so a statement spread over lines is joined onto one line.
    scriptSql = normalizeLineBreaks(scriptSql);
    char[] chars = scriptSql.toCharArray();
    for (char c : chars) {
      acceptChar(c, false);
    }
    // the last statement needs no ';' after it
    if (buildStatement().trim().length() > 0) acceptChar(STATEMENT_SEPARATOR, true);
  }

  private String normalizeLineBreaks(String scriptSql) {
    String normalizedScript = scriptSql.replaceAll("\r", " ");
    normalizedScript = normalizedScript.replaceAll(NEWLINE, " ");
    return normalizedScript;
  }

  protected boolean acceptChar(char acceptedChar, boolean flush) {
    if (acceptedChar == ' ' && lastChar == ' ') {
      return false;
    }
    // track opening and closing delimiters; inside a string literal only its closing quote counts
    boolean inString = Character.valueOf('\'').equals(quoteStack.peekLast());
    if (acceptedChar == '\'' && inString) {
      quoteStack.pollLast();
    } else if (acceptedChar == '\'' || (acceptedChar == '(' && !inString)) {
      // A doubled quote inside a literal closes it and reopens it, leaving the stack as it was;
      // '(' inside a literal is not pushed.
      quoteStack.addLast(acceptedChar);
    } else if (acceptedChar == ')' && !inString) {
      quoteStack.pollLast();
    }

    // end of statement is reached
    if (acceptedChar == STATEMENT_SEPARATOR && (flush || !insideQuote())) {
      // statements stays null until the first statement ends; text after the last ';' is
      // flushed as the last statement.
      if (statements == null) statements = new ArrayList<>();
      // The ';' itself is not added to the statement text.
      statements.add(buildStatement());
      currentStatement.clear();
      return true;
    } else {
      currentStatement.add(acceptedChar);
    }
    return false;
  }

  protected List<Character> defaultDelimiters() {
    List<Character> stopper = new ArrayList<>(2);
    stopper.add('(');
    stopper.add('\'');
    return stopper;
  }

  /**
   * Joins the buffered characters as they are, without trimming.
   */
  private String buildStatement() {
    StringBuilder buf = new StringBuilder(64);
    for (Character character : currentStatement) {
      buf.append((char) character);
    }

    return buf.toString();
  }

  /**
   * Returns true while an opening delimiter has not yet been closed.
   */
  private boolean insideQuote() {
    return quoteStack.peekLast() != null;
  }

}
