/*
 * Command module that removes each given path, recursing depth-first so that a folder's contents
 * are deleted before the folder itself.
 */
package com.lanraren.tools.modules.filedelete;

import com.lanraren.tools.IModule;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 删除文件或文件夹（连同其中所有内容）
 */
public class FileDelete implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供删除文件或文件夹的能力，");
		System.out.println("如：c:\\xx.txt 删除该文件");
		System.out.println("   c:\\yyy 删除yyy文件夹及其中所有文件");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 path...");
		System.out.println("		path 文件或文件夹路径，可以有多个");
		System.out.println("	如：c:/xxx/yyy c:/xxx/zz.txt");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		if (mustArgs.size() < 1) {
			showHelp();
			return;
		}
		for (String path : mustArgs) {
			delete(new File(path));
		}
	}

	/**
	 * 删除文件或文件夹，不存在的路径直接跳过
	 */
	public static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion; for
		// a missing path the delete below simply returns false.
		File[] fs = file.listFiles();
		if (fs != null) {
			for (File f : fs) {
				delete(f);
			}
		}
		// The boolean result is ignored, so a failed delete goes unreported.
		file.delete();
	}
}
