/*
 * Runs its ChainHandler objects in the order they were added. Each handler's output becomes the
 * next handler's input, and the run stops at the first handler that returns false.
 */
package org.garnevio.android.library.chain;

import java.util.ArrayList;
import java.util.Iterator;

public class HandlerChain
{
	// 存放Handler的List
	private ArrayList<ChainHandler> handlers = new ArrayList<ChainHandler>();
	// Handlerchain的输入对象
	private Object input = null;
	// HandlerChain中Handler的迭代器
	private int index = 0;

	/**
	 * 设置HandlerChain的输入对象
	 *
	 * @param param
	 *            HandlerChain的输入对象
	 */
	public void setInput(final Object param)
	{
		this.input = param;
	}

	/**
	 * 把Handler加入到HandlerChain中
	 *
	 * @param handler
	 *            要加入到HandlerChain的Handler
	 */
	public HandlerChain addHandler(final ChainHandler handler)
	{
		// A null handler is skipped, and so is one already present by equals. Returning this lets
		// calls be chained.
		if (null != handler && !handlers.contains(handler))
		{
			handlers.add(handler);
		}
		return this;
	}

	/**
	 * 执行HandlerChain中所有的Handler
	 */
	public boolean execute()
	{
		// An empty chain reports false, not true.
		if (null != handlers && handlers.size() > 0) {
			index = 0;
			Object in = this.input;
			Iterator<ChainHandler> iterator = handlers.iterator();
			while (iterator.hasNext()) {
				ChainHandler handler = iterator.next();
				if (!handler.handle(in)) {
					return false;
				}
				// getOutput is read after reset, so a reset that calls setOutput(null) would pass
				// null to the next handler.
				handler.reset();
				in = handler.getOutput();
			}
			// Reached only when every handler returned true.
			return true;
		}
		return false;
	}
}
