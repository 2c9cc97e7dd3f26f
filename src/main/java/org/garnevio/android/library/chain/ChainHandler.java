package org.garnevio.android.library.chain;

/**
 * HandleChain中对象的统一接口
 */
public abstract class ChainHandler
{
	/**
	 * HandleChain中存放输入对象
	 */
	private Object input = null;

	/**
	 * HandleChain中存放输出对象
	 */
	private Object output = null;

	/**
	 * 保存输入对象，并调用validate处理该对象
	 *
	 * @param param
	 *            HandlerChain的输入对象
	 * @return 作业处理结果
	 */
	final boolean handle(final Object param)
	{
		// The input is kept for getInput. A false result from validate ends the chain.
		input = param;
		return validate(param);
	}

	/**
	 * 返回输入对象
	 *
	 * @return HandlerChain的输入对象
	 */
	protected final Object getInput()
	{
		return input;
	}

	/**
	 * 保存输出数据到HandlerChain中
	 *
	 * @param output
	 *            HandlerChain的输出对象
	 */
	protected final void setOutput(final Object output)
	{
		// The value set here becomes the next handler's input.
		this.output = output;
	}

	/**
	 * 返回HandleChain的输出数据
	 *
	 * @return HandleChain的输出数据
	 */
	final Object getOutput()
	{
		return output;
	}

	/**
	 * 重置Handler中的数据
	 */
	public abstract void reset();

	/**
	 * 子类实现具体Handler的逻辑
	 *
	 * @param param
	 *            输入对象
	 * @return 处理结果
	 */
	public abstract boolean validate(Object param);
}
