/*
 * Deletes whole XML-like blocks from a text file in place: every line containing the search text
 * marks a block, and the block runs from the enclosing opening '<' to the point where opening and
 * closing markers balance again. The file is read into the lines field, block line ranges are
 * collected and deleted, and the remaining lines are written back with the same encoding. Block
 * bounds are found by counting characters, not by parsing XML: '<' not followed by '/' counts as
 * an opening, while "/>", "</" and "-->" each count as a closing.
 */
package com.lanraren.tools.modules.deletexmlblock;

import com.lanraren.tools.IModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DeleteXmlBlock implements IModule {

	private static final String DEF_FORMAT = "utf-8";
	/**
	 * Holds the file's lines for one call; excute clears it first, so an instance can be reused.
	 */
	private List<String> lines = new ArrayList<String>();

	private static void showHelp() {
		System.out.println("此命令提供从文件中删除指定内容的能力，");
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

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		// Needs the file path and the search text; the "-codeformat" and "-linechar" options may
		// be absent.
		if (mustArgs.size() < 2) {
			showHelp();
			return;
		}
		String file = mustArgs.get(0);
		String includeStr = mustArgs.get(1);
		String format = optionArgs.get("-codeformat");
		format = format == null ? DEF_FORMAT : format;
		String linechar = optionArgs.get("-linechar");

		lines.clear();

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), format));
			String readLine = null;
			while ((readLine = in.readLine()) != null) {
				lines.add(readLine);
			}
			in.close();

			List<Integer> needDelLines = new ArrayList<Integer>();

			for (int i = 0; i < lines.size(); i++) {
				String tmp = lines.get(i);
				// Every line containing the text starts its own search, even one inside a block
				// already marked, which is why duplicates are filtered later.
				if (tmp.contains(includeStr)) {
					// 寻找包含块的头位置
					int idx = tmp.indexOf(includeStr);

					int countBegin = 0;
					int countEnd = 0;

					int beginLineIndx = -1;
					int begincolIndex = -1;

					// The scan starts at the match and walks left until there is one more opening
					// than closing. Example: in `<dep name="foo"/>` with text "foo", the first '<'
					// makes countBegin 1 and countEnd 0, so the block starts there.
					for (int k = idx; k >= 0; k--) {
						char c = tmp.charAt(k);
						if ((c == '/' && k + 1 < tmp.length() && tmp.charAt(k + 1) == '>')
								|| (c == '<' && k + 1 < tmp.length() && tmp.charAt(k + 1) == '/')
								|| (c == '-' && k + 2 < tmp.length() && tmp.charAt(k + 1) == '-'
										&& tmp.charAt(k + 2) == '>')) {
							countEnd++;
						}
						if (c == '<' && (!(k + 1 < tmp.length() && tmp.charAt(k + 1) == '/'))) {
							countBegin++;
						}
						if (countBegin == countEnd + 1) {
							beginLineIndx = i;
							begincolIndex = k;
							break;
						}
					}

					// If the match line has no unbalanced opening, earlier lines are scanned right
					// to left, keeping the counters.
					if (beginLineIndx == -1) {
						for (int j = i - 1; j >= 0; j--) {
							String tmp2 = lines.get(j);
							for (int k = tmp2.length() - 1; k >= 0; k--) {
								char c = tmp2.charAt(k);
								if ((c == '/' && k + 1 < tmp2.length() && tmp2.charAt(k + 1) == '>')
										|| (c == '<' && k + 1 < tmp2.length() && tmp2.charAt(k + 1) == '/')
										|| (c == '-' && k + 2 < tmp2.length() && tmp2.charAt(k + 1) == '-'
												&& tmp2.charAt(k + 2) == '>')) {
									countEnd++;
								}
								if (c == '<' && (!(k + 1 < tmp2.length() && tmp2.charAt(k + 1) == '/'))) {
									countBegin++;
								}
								if (countBegin == countEnd + 1) {
									beginLineIndx = j;
									begincolIndex = k;
									break;
								}
							}
							if (beginLineIndx != -1) {
								break;
							}
						}
					}

					int endLineIndx = -1;
					int endcolIndex = -1;

					// The counters carry over from the backward scan, which already counted the
					// character at idx. On the match line, a balanced count only ends the block at
					// a '>'. For the example above, the block ends at the '>' of "/>".
					for (int k = idx + 1; k < tmp.length(); k++) {
						char c = tmp.charAt(k);
						if ((c == '/' && k + 1 < tmp.length() && tmp.charAt(k + 1) == '>')
								|| (c == '<' && k + 1 < tmp.length() && tmp.charAt(k + 1) == '/')
								|| (c == '-' && k + 2 < tmp.length() && tmp.charAt(k + 1) == '-'
										&& tmp.charAt(k + 2) == '>')) {
							countEnd++;
						}
						if (c == '<' && (!(k + 1 < tmp.length() && tmp.charAt(k + 1) == '/'))) {
							countBegin++;
						}
						if (countBegin == countEnd && c == '>') {
							endLineIndx = i;
							endcolIndex = k;
							break;
						}
					}

					// On later lines, balance alone ends the block, with no '>' check. In "</dep>"
					// the count balances at its '<', which is enough because whole lines are
					// deleted.
					if (endLineIndx == -1) {
						for (int j = i + 1; j < lines.size(); j++) {
							String tmp2 = lines.get(j);
							for (int k = 0; k < tmp2.length(); k++) {
								char c = tmp2.charAt(k);
								if ((c == '/' && k + 1 < tmp2.length() && tmp2.charAt(k + 1) == '>')
										|| (c == '<' && k + 1 < tmp2.length() && tmp2.charAt(k + 1) == '/')
										|| (c == '-' && k + 2 < tmp2.length() && tmp2.charAt(k + 1) == '-'
												&& tmp2.charAt(k + 2) == '>')) {
									countEnd++;
								}
								if (c == '<' && (!(k + 1 < tmp2.length() && tmp2.charAt(k + 1) == '/'))) {
									countBegin++;
								}
								if (countBegin == countEnd) {
									endLineIndx = j;
									endcolIndex = k;
									break;
								}
							}
							if (endLineIndx != -1) {
								break;
							}
						}
					}

					// This is thrown before the output is opened, so the file is left as it was;
					// the exception is not an IOException and leaves the method.
					if (beginLineIndx == -1 || endLineIndx == -1) {
						throw new RuntimeException("error: not find begin block");
					}
					// Every line from the start line to the end line is removed, even if the block
					// starts or ends mid-line.
					for (int m = beginLineIndx; m <= endLineIndx; m++) {
						if (!needDelLines.contains(m)) {
							needDelLines.add(m);
						}
					}
				}
			}
			// Indices are removed from highest to lowest so earlier removals do not shift later
			// ones. intValue selects remove(int index) rather than remove(Object).
			Collections.sort(needDelLines);
			for (int i = needDelLines.size() - 1; i >= 0; i--) {
				lines.remove(needDelLines.get(i).intValue());
			}
			BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), format));
			for (String tmp : lines) {
				osw.write(tmp);
				if (linechar != null) {
					// Each 'n' in the option becomes '\n' and each 'r' becomes '\r', so "-linechar
					// rn" writes "\r\n" after every line.
					osw.write(linechar.replace('n', '\n').replace('r', '\r'));
				} else {
					// Without the option, the platform line separator is used.
					osw.newLine();
				}
			}
			osw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
