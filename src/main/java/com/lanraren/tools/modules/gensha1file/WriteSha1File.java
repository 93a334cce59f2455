/*
 * Command module that walks a file or folder and, for each matching file, writes a sibling named
 * name.sha1 holding the lowercase hex SHA-1 of its contents. excute splits the -type option into
 * suffixes, writeSha1 recurses through folders, and isType filters file names by those suffixes.
 */
package com.lanraren.tools.modules.gensha1file;

import com.lanraren.tools.IModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * 为文件生成.sha1文件，文件夹则递归处理其中所有文件
 */
public class WriteSha1File implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供生成sha1文件的能力，");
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
		if (mustArgs.size() < 1) {
			showHelp();
			return;
		}
		String type = optionArgs.get("-type");
		// ".aar;.pom" gives [".aar", ".pom"]; without the option the value is null, which means
		// every file.
		String[] types = type == null ? null : type.split(";");
		try {
			writeSha1(new File(mustArgs.get(0)), types);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without types every file is hashed; otherwise only names ending in one of them.
	 */
	private static void writeSha1(File file, String[] types) throws Exception {
		// A non-null listing means a folder: its children are processed and the folder itself gets
		// no hash.
		File[] fs = file.listFiles();
		if (fs != null) {
			for (File f : fs) {
				writeSha1(f, types);
			}
			return;
		}
		// Skips missing paths and names without a wanted suffix; when no types are given, existing
		// .sha1 files are hashed too.
		if (!file.isFile() || !isType(file.getName(), types)) {
			return;
		}
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			digest.update(buffer, 0, len);
		}
		in.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// b & 0xff turns the signed byte into 0..255 so %02x prints two digits: -1 becomes ff
			// and 10 becomes 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		// Replaces any earlier .sha1 file; the hash text is written without a trailing newline.
		FileOutputStream out = new FileOutputStream(file.getPath() + ".sha1");
		out.write(sb.toString().getBytes("utf-8"));
		out.close();
		System.out.println(file.getPath() + ".sha1");
	}

	private static boolean isType(String name, String[] types) {
		if (types == null) {
			return true;
		}
		for (String type : types) {
			// Plain, case-sensitive suffix match: ".pom" matches x.pom but not x.POM.
			if (name.endsWith(type)) {
				return true;
			}
		}
		return false;
	}
}
