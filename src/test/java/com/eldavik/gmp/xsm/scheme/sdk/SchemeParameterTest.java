/*
 * Checks how SchemeParameter builds links: the base URL comes from the scheme and host, and the
 * query holds only String values. The type attribute defaults to normal, the HTTP scheme type
 * gives no link with parameters, and a key added twice is refused.
 */
package com.eldavik.gmp.xsm.scheme.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeParameterTest {

    @Test
    public void buildsTheLinkFromSchemeHostAndStringParameters() {
        // count is an int, so it is left out of the query string, which holds only page.
        SchemeParameter parameter = new SchemeParameter().addParameter("page", "payway").addParameter("count", 3);
        assertEquals("wanxiao://campus.example", parameter.getUrl());
        assertEquals("wanxiao://campus.example?page=payway", parameter.getUrlWithParameter());
        assertEquals("normal", parameter.getParameters().get(SchemeParameter.ATTR_TYPE));
        assertNull(new SchemeParameter().setSchemeType(Const.SchemeType.HTTP).getUrlWithParameter());
        // The key page is already set, so adding it again throws even with another value.
        assertThrows(IllegalArgumentException.class, () -> parameter.addParameter("page", "other"));
    }
}
