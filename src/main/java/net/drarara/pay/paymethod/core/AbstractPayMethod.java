/*
 * Base for pay methods that adds queryPayResult, which starts an asynchronous payment result
 * query. It uses NewPayResultQuery when DrararaPay.isNewPayment() is true and PayResultQuery
 * otherwise.
 */
package net.drarara.pay.paymethod.core;

import android.content.Context;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.business.PayResultQuery;

public abstract class AbstractPayMethod implements PayMethod
{
	private final String tag = "AbstractPayMethod";

	public void queryPayResult(final Context context, String businessNo, String appId,
	                           String accCode, boolean isQuery)
	{
		if (DrararaPay.isNewPayment())
			new net.drarara.pay.business.NewPayResultQuery(context, businessNo, appId,
					accCode, isQuery).queryAsync();
		else
		{
			new PayResultQuery(context, businessNo, appId, accCode, isQuery).queryAsync();
		}
	}
}
