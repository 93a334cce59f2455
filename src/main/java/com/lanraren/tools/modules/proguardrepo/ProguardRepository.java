/*
 * Packs a file or directory into a zip archive whose entry names start with the input's own name.
 * excute takes the input path and zip path, zip(String, File) opens the archive and the overload
 * recurses through the tree. recursionCount is instance state that counts finished directories for
 * the progress output and is never reset between calls.
 */
package com.lanraren.tools.modules.proguardrepo;

import com.lanraren.tools.IModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ProguardRepository implements IModule {

	private int recursionCount = 1;

	public ProguardRepository() {

	}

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

	/**
	 * 压缩文件
	 * 
	 * @param zipFileName
	 *            生成的zip文件路径
	 * @param inputFile
	 *            要压缩的文件(递归处理子文件)
	 * @throws Exception
	 */
	private void zip(String zipFileName, File inputFile) throws Exception {
		System.out.println("压缩中...");
		// 创建zip包
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		// 打开要输出的文件
		BufferedOutputStream bo = new BufferedOutputStream(out);
		try {
			// The same BufferedOutputStream wraps the ZipOutputStream for every entry, so file
			// bytes pass through it into whichever entry is currently open.
			zip(out, inputFile, inputFile.getName(), bo);
		} finally {
			// 关闭流
			bo.close();
			out.close(); // 输出流关闭
		}
		System.out.println("压缩完成");
	}

	private void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo) throws Exception {
		// 方法重载

		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			// An empty directory would otherwise leave no trace, so it gets an explicit entry
			// ending in "/". For input c:/a holding b.txt and an empty dir d, the entries are
			// a/b.txt and a/d/.
			if (fl.length == 0) {
				out.putNextEntry(new ZipEntry(base + "/")); // 创建zip压缩进入点base
				System.out.println(base + "/");
			}
			for (int i = 0; i < fl.length; i++) {
				// Zip entry names always use "/" regardless of the platform separator.
				zip(out, fl[i], base + "/" + fl[i].getName(), bo); // 递归遍历子文件夹
			}
			System.out.println("第" + recursionCount + "次递归");
			recursionCount++;
		} else {
			out.putNextEntry(new ZipEntry(base)); // 创建zip压缩进入点base
			System.out.println(base);
			FileInputStream in = new FileInputStream(f); // 读取文件
			BufferedInputStream bi = new BufferedInputStream(in);
			try {
				int b;
				// Copies one byte at a time, relying on the two buffered streams to batch the
				// actual reads and writes.
				while ((b = bi.read()) != -1) {
					bo.write(b); // 将字节流写入当前zip目录
				}
				// Must flush before the next putNextEntry, or bytes still buffered would land in
				// the following entry.
				bo.flush(); // 写入下一个进入点前清空缓冲
			} finally {
				bi.close();
				in.close(); // 输入流关闭
			}
		}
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

		String srcFilePath = mustArgs.get(0);
		String destZipPath = mustArgs.get(1);
		try {
			zip(destZipPath, new File(srcFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
