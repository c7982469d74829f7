// Stand-in for the JPush SDK's result callback of the older combined alias-and-tags call (push service).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
