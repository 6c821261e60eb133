/*
 * Creates PriorityThread instances that all take the same prefix as their name, with no counter,
 * so every thread from one factory shares one name.
 */
package cn.cj.recipient;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory
{
	private String prefix;

	/**
	 * 构造基于名字的线程工厂
	 * @param prefix 线程名前缀
	 */
	public NamedThreadFactory(final String prefix)
	{
		this.prefix = prefix;
	}

	@Override
	public final Thread newThread(final Runnable r)
	{
		final Thread tThread = new PriorityThread(r);
		tThread.setName(prefix);
		return tThread;
	}

}
