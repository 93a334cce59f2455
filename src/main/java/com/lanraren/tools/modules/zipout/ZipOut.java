/*
 * Command module that extracts from a zip either the single entry named pathInZip, written to
 * localPath, or every entry under the pathInZip/ prefix, written into the localPath folder with
 * its relative subpath kept. Entries are matched by name, folders are created as needed, and the
 * number of matched entries decides the final message.
 */
package com.lanraren.tools.modules.zipout;

import com.lanraren.tools.IModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 将zip包内指定相对路径下的文件或文件夹解压到本地路径
 */
public class ZipOut implements IModule {

	private static void showHelp() {
		System.out.println("此命令提供zip解压的能力，");
		System.out.println("如：c:\\xx.zip lib c:\\yyy 把zip包内lib文件夹下的所有文件解压到c:\\yyy");
		System.out.println("   c:\\xx.zip lib/a.jar c:\\a.jar 把zip包内的lib/a.jar解压为c:\\a.jar");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 zipFile pathInZip localPath");
		System.out.println("		zipFile zip包路径");
		System.out.println("		pathInZip zip包内的文件或文件夹路径，\"\"表示整个zip包");
		System.out.println("		localPath 本地文件或文件夹路径");
		System.out.println("	如：c:/xxx/yyy.zip lib c:/xxx/lib");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		if (mustArgs.size() < 3) {
			showHelp();
			return;
		}
		try {
			zipout(mustArgs.get(0), mustArgs.get(1), mustArgs.get(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 名为zipOutRelative的条目写为文件localPath，zipOutRelative/下的条目写到文件夹localPath下
	 */
	private static void zipout(String zipFilePath, String zipOutRelative, String localPath) throws Exception {
		System.out.println("解压中...");
		// Adds a trailing slash so that lib matches lib/a.jar but not library/a.jar; an empty
		// value stays empty and matches every entry.
		String prefix = zipOutRelative.length() == 0 || zipOutRelative.endsWith("/") ? zipOutRelative
				: zipOutRelative + "/";
		int count = 0;
		ZipFile zipFile = new ZipFile(zipFilePath);
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String name = entry.getName();
			File file;
			// An exact name match maps the entry to localPath itself, as when lib/a.jar is
			// extracted to c:\a.jar.
			if (name.equals(zipOutRelative)) {
				file = new File(localPath);
			} else if (name.startsWith(prefix)) {
				// Strips the prefix: with the prefix lib/, the entry lib/x/b.jar goes to
				// localPath/x/b.jar.
				file = new File(localPath, name.substring(prefix.length()));
			} else {
				continue;
			}
			count++;
			System.out.println(name);
			// A directory entry only creates the folder; the prefix entry lib/ itself resolves to
			// localPath.
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			File parentFile = file.getParentFile();
			// Parent folders are created before each file, so extraction also works when the zip
			// has no entries for its directories.
			if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();
			InputStream input = zipFile.getInputStream(entry);
			FileOutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			input.close();
		}
		zipFile.close();
		// A count of 0 means nothing matched, and the message names the requested path.
		System.out.println(count == 0 ? "zip包内没有找到：" + zipOutRelative : "解压完成");
	}
}
