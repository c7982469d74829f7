/*
 * Supplies the script text that SqlScriptParser splits, reading one file from the app's assets
 * line by line.
 */
package unnamed;

import android.content.Context;

import com.eldavik.gmp.xsm.commonlib.db.ScriptProvideException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetScriptReader extends SqlScriptParser{
  private String assetPath;
  private Context context;

  public AssetScriptReader(String assetPath, Context context) {
    this.assetPath = assetPath;
    this.context = context;
  }

  @Override
  public String readScript() throws ScriptProvideException {
    // readLine strips line terminators, so "\n" is put back after every line, including the last;
    // this keeps each "--" comment ending at a newline for the comment stripper.
    StringBuilder contentBuffer = new StringBuilder(4096);
    BufferedReader br = null;
    try {
      InputStream is = context.getAssets().open(assetPath);
      br = new BufferedReader(new InputStreamReader(is));
      String line = null;
      try {
        while ((line = br.readLine()) != null)
          contentBuffer.append(line).append("\n");
      } catch (IOException e) {
        Logger.logError("dbscript", "read file error. ex = " + e);
        // A read error after the asset opened becomes an Error, not a ScriptProvideException, so
        // loadStatements' catch does not see it; the finally still closes the reader.
        throw new Error();
      } finally {
        br.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new ScriptProvideException("resource not found: " + e.getMessage());
    }
    return contentBuffer.toString();
  }
}
