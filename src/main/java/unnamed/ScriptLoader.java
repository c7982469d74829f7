/*
 * Source of a SQL script's text (readScript) and of its split into single statements
 * (loadStatements).
 */
package unnamed;

import com.eldavik.gmp.xsm.commonlib.db.ScriptProvideException;

import java.util.List;

public interface ScriptLoader {

  String readScript() throws ScriptProvideException;

  List<String> loadStatements();

}
