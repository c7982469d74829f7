/*
 * Creates a pay method by reflection from a fully qualified class name, using that class's
 * accessible no-argument constructor.
 */
package net.drarara.pay.paymethod.core;

public class PayMethodFactory
{
	/**
	 * 创建支付方式
	 */
	public static PayMethod createPayMethod(String clazz)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		return (PayMethod) Class.forName(clazz).newInstance();
	}
}
