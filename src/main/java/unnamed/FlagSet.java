/*
 * Stores bit flags per name and reports whether a flag is new for that name.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FlagSet {

  private Map<String, Integer> counts = new HashMap<>();


  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public boolean addFlag(String varName, int flag) {
    Integer flags = counts.get(varName);
    int flagInt = (flags == null) ? 0 : flags;
    // Example: on an empty set, addFlag("x", 2) stores 2 and returns true, a repeat returns false,
    // and addFlag("x", 4) stores 6 and returns true; any overlapping bit counts as already set.
    boolean alreadySet = (flagInt & flag) != 0;
    counts.put(varName, flagInt | flag);
    return !alreadySet;

  }

}
