/*
 * Looks up one key in a delimited key-value text file and writes its value to another file. excute
 * takes the key, separator, source path and destination path as positional arguments and scans the
 * source line by line.
 */
package com.lanraren.tools.modules.readProp;

import com.lanraren.tools.IModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class readPropFromFile implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供zip压缩的能力，");
		System.out.println("如：c:\\xx.txt 则生成的文件为 c:\\xx.txt.sha1");
		System.out.println("   c:\\yyy 递归遍历yyy文件夹内所有文件，生成相应的sha1文件");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 [-type 要生成sha1文件的后缀名] path");
		System.out.println("		-type 要生成sha1文件的后缀名，多后缀以‘;’分割");
		System.out.println("		path 文件或文件夹路径");
		System.out.println("	如：-type .pom;.aar c:/xxx/yyy");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	public readPropFromFile() {

	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		// All four positional arguments are required: key, separator, source file and destination
		// file.
		if (mustArgs.size() < 4) {
			showHelp();
			return;
		}

		String key;
		String splitChar;
		String filePath;
		String destPath;

		key = mustArgs.get(0);
		splitChar = mustArgs.get(1);
		filePath = mustArgs.get(2);
		destPath = mustArgs.get(3);
		try {
			FileReader fr = new FileReader(new File(filePath));
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			try {
				while ((line = br.readLine()) != null) {
					// split treats the separator as a regular expression and drops trailing empty
					// parts, so "version=" gives one part and is skipped. Lines with more than one
					// separator, such as "a=b=c", give three parts and are skipped too.
					String strArr[] = line.trim().split(splitChar);
					if (strArr.length == 2 && strArr[0].trim().equals(key)) {
						// For key "version", separator "=" and line "version=1.2", "1.2" is
						// written. The destination is reopened and overwritten on every match, so
						// the last matching line wins; with no match it is not touched.
						FileWriter fw = new FileWriter(new File(destPath));
						BufferedWriter bw = new BufferedWriter(fw);
						try {
							bw.write(strArr[1]);
						} finally {
							bw.close();
						}
					}
				}
			} finally {
				br.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
