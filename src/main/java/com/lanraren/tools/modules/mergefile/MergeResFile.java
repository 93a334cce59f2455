/*
 * Copies a file or a whole directory tree from a source path to a destination path, merging
 * instead of overwriting when a destination file already exists. excute reads the two paths and
 * calls copyFile, which recurses through directories. When a target file already exists,
 * disposeConflicts only reports non-.xml files, but joins XML resource files line by line into one
 * resources block.
 */
package com.lanraren.tools.modules.mergefile;

import com.lanraren.tools.IModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MergeResFile implements IModule {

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

	public MergeResFile() {

	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		// Source and destination paths are the first two positional arguments; with fewer, only
		// the help text is printed.
		if (mustArgs.size() < 2) {
			showHelp();
			return;
		}
		String srcFile = mustArgs.get(0);
		String destFile = mustArgs.get(1);
		try {
			// Only IOExceptions are caught and printed here; the RuntimeException thrown when a
			// parent directory cannot be created propagates to the caller.
			copyFile(new File(srcFile), new File(destFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** ***复制文件*** **/
	private void copyFile(File from, File to) throws IOException {
		if (null == from) {
			return;
		}
		if (from.isFile()) {
			// An existing destination file is never overwritten; the conflict handler decides what
			// to do with it.
			if (to.exists() && to.isFile()) {
				disposeConflicts(from, to);
				return;
			}
			File parentFile = to.getAbsoluteFile().getParentFile();
			// Missing parent directories are created first, because FileOutputStream fails when
			// the parent does not exist.
			if (!parentFile.exists() || !parentFile.isDirectory()) {
				if (!parentFile.mkdirs()) {
					throw new RuntimeException("mkdir failed:" + parentFile.getAbsolutePath());
				}
			}
			InputStream inStream = new FileInputStream(from);
			FileOutputStream fs = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[1024];
				int byteread = 0;
				// Copies in 1024-byte chunks, writing only the byteread bytes filled on each pass.
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
			} finally {
				fs.close();
				inStream.close();
			}
			return;
		} else {
			// Reached for directories and also for a source that does not exist; in the latter
			// case an empty destination directory is created and listFiles returns null below.
			if (!to.exists() || !to.isDirectory()) {
				to.mkdirs();
			}
		}

		File[] subFiles = from.listFiles();
		if (null == subFiles) {
			return;
		}
		for (File f : subFiles) {
			// Each child is copied to a same-named entry under the destination, so the tree shape
			// is kept.
			copyFile(f, new File(to.getAbsolutePath() + File.separator + f.getName()));
		}
	}

	private void disposeConflicts(File from, File to) throws IOException {
		// For non-XML duplicates the destination file is left unchanged and only an error line is
		// printed.
		if (!from.getAbsolutePath().endsWith(".xml")) {
			System.out.println(
					"error!!!!! res are duplicated: 1." + from.getAbsolutePath() + " 2." + to.getAbsolutePath());
			return;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(from), "utf-8"));
		List<String> lstAllFrom = new ArrayList<String>();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				lstAllFrom.add(line);
			}
		} finally {
			br.close();
		}

		br = new BufferedReader(new InputStreamReader(new FileInputStream(to), "utf-8"));
		List<String> lstAllTo = new ArrayList<String>();
	
		line = null;
		try {
			while ((line = br.readLine()) != null) {
				lstAllTo.add(line);
			}
		} finally {
			br.close();
		}

		// Scanning from the end strips only the last closing resources tag in the destination, so
		// the source lines can be appended inside the same block.
		for (int i = lstAllTo.size() - 1; i >= 0; i--) {
			String tmp = lstAllTo.get(i);
			if (tmp.contains("</resources>")) {
				lstAllTo.set(i, tmp.replace("</resources>", ""));
				break;
			}
		}

		// Blanks every source line up to and including the first line containing exactly
		// "<resources>", keeping any text after the tag. For example, to = [<resources>, <a/>,
		// </resources>] and from = [<?xml?>, <resources>, <b/>, </resources>] produce <resources>,
		// <a/>, "", "", "", <b/>, </resources>. If no such line exists, every source line becomes
		// empty.
		for (int i = 0; i < lstAllFrom.size(); i++) {
			String tmp = lstAllFrom.get(i);
			if (tmp.contains("<resources>")) {
				if (tmp.endsWith("<resources>")) {
					lstAllFrom.set(i, "");
				} else {
					lstAllFrom.set(i, tmp.substring(tmp.indexOf("<resources>") + "<resources>".length()));
				}
				break;
			} else {
				lstAllFrom.set(i, "");
			}
		}

		// Rewrites the destination in UTF-8, using the platform line separator from newLine().
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(to), "utf-8"));
		try {
			for (int i = 0; i < lstAllTo.size(); i++) {
				String tmp = lstAllTo.get(i);
				bw.write(tmp);
				bw.newLine();
			}

			for (int i = 0; i < lstAllFrom.size(); i++) {
				String tmp = lstAllFrom.get(i);
				bw.write(tmp);
				bw.newLine();
			}

			bw.flush();
		} finally {
			bw.close();
		}
		return;
	}
}
