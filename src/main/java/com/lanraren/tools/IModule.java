package com.lanraren.tools;

import java.util.List;
import java.util.Map;

/**
 * A command run by Main, chosen by the name given after -m.
 */
public interface IModule {

	public abstract void init();

	/**
	 * 执行方法
	 *
	 * @param argsMap 以'-'开头的参数名及其对应的值
	 * @param listArg 其余的参数
	 */
	public abstract void excute(Map<String,String> argsMap,
                                List<String> listArg);

}
