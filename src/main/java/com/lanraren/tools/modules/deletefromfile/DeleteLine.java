/*
 * Command module that deletes every line containing one given string. It reuses
 * DeleteBlock.deleteBlocks with that string as both block boundaries, so each matching line opens
 * and closes its own block at once. As a result, the missing-end exception of deleteBlocks cannot
 * occur here.
 */
package com.lanraren.tools.modules.deletefromfile;

import com.lanraren.tools.IModule;
import com.lanraren.tools.modules.deleteblock.DeleteBlock;

import java.util.List;
import java.util.Map;

/**
 * 删除文件中包含指定字符串的每一行
 */
public class DeleteLine implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供从文件中删除包含指定内容的行的能力，");
		System.out.println("如：c:\\xx.txt abc 删除所有包含abc的行");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 [-codeformat 文件编码] [-linechar 换行符] file text");
		System.out.println("		-codeformat 文件编码，默认utf-8");
		System.out.println("		-linechar 换行符，n表示\\n，r表示\\r，默认为系统换行符");
		System.out.println("		file 文件路径");
		System.out.println("		text 要删除的行包含的字符串");
		System.out.println("	如：-codeformat utf-8 -linechar rn c:/xxx/yyy.txt abc");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		// Requires the file and the text; with fewer arguments it prints help and leaves the file
		// alone.
		if (mustArgs.size() < 2) {
			showHelp();
			return;
		}
		// A line holding text is a block that begins and ends on itself.
		DeleteBlock.deleteBlocks(optionArgs, mustArgs.get(0), mustArgs.get(1), mustArgs.get(1));
	}
}
