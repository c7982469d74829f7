/*
 * Request contract: a relative endpoint path plus the JSON body to post.
 */
package com.eldavik.gmp.xsm.net;

import java.io.Serializable;

public interface RequestData extends Serializable {

    String getrequestMethod();


    String toJsonString();

}
