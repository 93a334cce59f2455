/*
 * Command module that reads a whole text file into memory, removes each range of lines from a line
 * containing beginStr through the next line containing endStr, and rewrites the file in place.
 * excute checks the argument count and delegates to deleteBlocks, which DeleteLine also calls with
 * beginStr equal to endStr. Every kept line is written followed by the chosen separator, so the
 * output always ends with one.
 */
package com.lanraren.tools.modules.deleteblock;

import com.lanraren.tools.IModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 删除文件中从包含开始字符串的行到其后第一个包含结束字符串的行（整行删除）
 */
public class DeleteBlock implements IModule {

	private static final String DEF_FORMAT = "utf-8";

	private static void showHelp() {
		System.out.println("此命令提供从文件中删除指定行块的能力，");
		System.out.println("如：c:\\xx.txt begin end 删除从包含begin的行到其后第一个包含end的行");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 [-codeformat 文件编码] [-linechar 换行符] file beginText endText");
		System.out.println("		-codeformat 文件编码，默认utf-8");
		System.out.println("		-linechar 换行符，n表示\\n，r表示\\r，默认为系统换行符");
		System.out.println("		file 文件路径");
		System.out.println("		beginText 块开始行包含的字符串");
		System.out.println("		endText 块结束行包含的字符串");
		System.out.println("	如：-codeformat utf-8 -linechar rn c:/xxx/yyy.txt begin end");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		// Three positional arguments are required: file, beginText and endText. With fewer, help
		// is printed and nothing changes.
		if (mustArgs.size() < 3) {
			showHelp();
			return;
		}
		deleteBlocks(optionArgs, mustArgs.get(0), mustArgs.get(1), mustArgs.get(2));
	}

	/**
	 * Both boundary lines are removed; a block may begin and end on the same line. A beginText
	 * with no endText after it throws before the file is written, so the file stays unchanged.
	 */
	public static void deleteBlocks(Map<String, String> optionArgs, String file, String beginStr, String endStr) {
		String format = optionArgs.get("-codeformat");
		format = format == null ? DEF_FORMAT : format;
		String linechar = optionArgs.get("-linechar");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), format));
			List<String> lines = new ArrayList<String>();
			String readLine = null;
			while ((readLine = in.readLine()) != null) {
				lines.add(readLine);
			}
			in.close();

			List<String> keepLines = new ArrayList<String>();
			for (int i = 0; i < lines.size(); i++) {
				// A line without beginStr is kept even if it contains endStr alone.
				if (!lines.get(i).contains(beginStr)) {
					keepLines.add(lines.get(i));
					continue;
				}
				// The check starts at the begin line itself, so a line holding both strings is a
				// one-line block. For lines a, BEGIN, x, END, b, only a and b remain.
				while (!lines.get(i).contains(endStr)) {
					// Running past the last line throws a RuntimeException, which is not an
					// IOException, so it skips the catch below and reaches the caller.
					if (++i == lines.size()) {
						throw new RuntimeException("error: not find end line of block: " + beginStr);
					}
				}
			}
			// Opening this stream truncates the file, which is why the whole file was read and
			// filtered first.
			BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), format));
			for (String tmp : keepLines) {
				osw.write(tmp);
				if (linechar != null) {
					// Maps the letters n and r to \n and \r, so "rn" gives \r\n; any other
					// character is written as given.
					osw.write(linechar.replace('n', '\n').replace('r', '\r'));
				} else {
					osw.newLine();
				}
			}
			osw.close();
		} catch (IOException e) {
			// I/O failures are only printed and are not passed to the caller.
			e.printStackTrace();
		}
	}
}
