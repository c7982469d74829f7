/*
 * Maps short page names, the "page" value of an incoming link, to full activity class names. The
 * map is held in memory and filled by registerActivity or swapped wholesale by setActivityMap.
 */
package com.eldavik.gmp.xsm.scheme;

import com.eldavik.gmp.xsm.scheme.sdk.ActivityNotFoundException;
import com.eldavik.gmp.xsm.scheme.sdk.PageProvider;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

public class ActivityProvider implements PageProvider {

    private Map<String, String> activityMap = new HashMap<String, String>();

    @Override
    public void registerActivity(String simpleName, String cannonical) {
        // A repeated simple name overwrites the class name stored earlier.
        activityMap.put(simpleName, cannonical);
    }

    @Override
    public String findActivity(String simpleName) throws ActivityNotFoundException {
        // A null or empty name yields null instead of an exception, so callers see two outcomes:
        // null for a blank name and ActivityNotFoundException for an unregistered one.
        if (StringUtils.isEmpty(simpleName)) return null;
        String cannonical = activityMap.get(simpleName);
        if (cannonical == null) {
            throw new ActivityNotFoundException("not found register activity: " + simpleName);
        }
        return cannonical;
    }

    public void setActivityMap(Map<String, String> map) {
        // Keeps the given map itself, not a copy, so earlier registrations are dropped and later
        // registerActivity calls write into the caller's map.
        this.activityMap = map;
    }
}
