package net.drarara.pay.paymethod.core;

import android.content.Context;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.business.PayResultQuery;

public abstract class AbstractPayMethod implements PayMethod
{
	private final String tag = "AbstractPayMethod";

	public void startPay(final Context context, String payParameterString, String appId,
	                     String accCode, boolean isQuery)
	{
		if (DrararaPay.isNewPayment())
			new net.drarara.pay.business.NewPayResultQuery(context, payParameterString, appId,
					accCode, isQuery).queryAsync();
		else
		{
			new PayResultQuery(context, payParameterString, appId, accCode, isQuery).queryAsync();
		}
	}
}
