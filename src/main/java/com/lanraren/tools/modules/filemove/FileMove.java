/*
 * Command module that moves a file or folder tree by copying each file with FileCpy.copyFile and
 * deleting the source once the target file exists. Folders are walked recursively and their
 * targets created with mkdirs. A source folder is removed only when all its contents have moved,
 * because File.delete fails on a non-empty folder.
 */
package com.lanraren.tools.modules.filemove;

import com.lanraren.tools.IModule;
import com.lanraren.tools.modules.filecopy.FileCpy;
import com.lanraren.tools.modules.filedelete.FileDelete;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 移动文件或文件夹，已存在的目标文件规则与copyFile相同
 */
public class FileMove implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供移动文件或文件夹的能力，");
		System.out.println("如：c:\\xx.txt d:\\xx.txt 把文件移动到d盘");
		System.out.println("   c:\\yyy d:\\yyy 把yyy文件夹内所有文件移动到d:\\yyy");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 [-overwrite true] src dest");
		System.out.println("		-overwrite 为true时覆盖已存在的文件，否则保留目标文件和源文件");
		System.out.println("		src 源文件或文件夹路径");
		System.out.println("		dest 目标路径");
		System.out.println("	如：-overwrite true c:/xxx/yyy d:/xxx/yyy");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		if (mustArgs.size() < 2) {
			showHelp();
			return;
		}
		// Only the exact string true enables overwriting; any other value, or no option, keeps
		// existing targets.
		boolean overWrite = "true".equals(optionArgs.get("-overwrite"));
		move(new File(mustArgs.get(0)), new File(mustArgs.get(1)), overWrite);
	}

	/**
	 * A source file whose target is kept stays where it was, and so does the folder holding it.
	 */
	private static void move(File src, File dest, boolean overWrite) {
		if (src.isDirectory()) {
			dest.mkdirs();
			File[] fs = src.listFiles();
			if (fs != null) {
				for (File f : fs) {
					move(f, new File(dest, f.getName()), overWrite);
				}
			}
			// Only an emptied folder is deleted.
			src.delete();
		} else if (overWrite || !dest.isFile()) {
			FileCpy.copyFile(src.getPath(), dest.getPath(), overWrite);
			// Deleting only after the target exists keeps the source when the copy did not produce
			// a file.
			if (dest.isFile()) {
				FileDelete.delete(src);
			}
		}
	}
}
