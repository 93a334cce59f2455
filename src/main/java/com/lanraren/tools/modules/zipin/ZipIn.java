/*
 * Builds a new zip file and stores a local file or directory tree in it under a given path inside
 * the archive. excute takes the zip path, the in-archive path and the local path, and passes them
 * to zipin. zipin creates the missing parent directories, opens the stream and starts the
 * recursive beginZipIn, which adds one entry per regular file and a "/"-terminated entry for each
 * empty directory. Any existing file at the zip path is overwritten.
 */
package com.lanraren.tools.modules.zipin;

import com.lanraren.tools.IModule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将本地文件或文件夹压缩到zip包内指定的相对路径下
 */
public class ZipIn implements IModule{
	private int counter = 1;
	
	private static void showHelp(){
		System.out.println("此命令提供zip压缩的能力，");
		System.out.println("如：c:\\xx.txt 则生成的文件为 c:\\xx.txt.sha1");
		System.out.println("   c:\\yyy 递归遍历yyy文件夹内所有文件，生成相应的sha1文件");
		System.out.println("");
		System.out.println("参数格式：");
		System.out.println("\t [-type 要生成sha1文件的后缀名] path");
		System.out.println("\t\t-type 要生成sha1文件的后缀名，多后缀以‘;’分割");
		System.out.println("\t\tpath 文件或文件夹路径");
		System.out.println("\t如：-type .pom;.aar c:/xxx/yyy");
		System.out.println("");
		System.out.println("有问题联系zhangsan 00000000 修改");
	}

	@Override
	public void init() {
		
	}

	@Override
	public void excute(Map<String,String> optionArgs,List<String> mustArgs) {
		// With fewer than three required arguments, the help text is printed and no zip is
		// created.
		if(mustArgs.size() < 3){
			showHelp();
			return;
		}
		String zipFile = mustArgs.get(0);
		String zipRelativePath = mustArgs.get(1);
		String localFile = mustArgs.get(2);
		try {
			zipin(zipFile,zipRelativePath,localFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * 创建zip包，并把localPath指向的文件或文件夹写入包内zipInRelative路径下
	 */
	private static void zipin(String zipFilePath, String zipInRelative, String localPath) throws Exception{
		System.out.println("压缩中...");
		File pathFile = new File(zipFilePath);
		File parentFile = pathFile.getParentFile();
		// Missing parent directories are created first, because FileOutputStream cannot open a
		// path whose directory does not exist.
		if(parentFile != null && !parentFile.exists())parentFile.mkdirs();
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(pathFile));
		BufferedOutputStream bufferedOut = new BufferedOutputStream(zipOut);
		try {
			// The in-archive path is the starting entry name. If the local path is a file, e.g.
			// zipin("a.zip", "docs/r.txt", "c:/r.txt"), the archive gets a single entry
			// "docs/r.txt". If it is a directory, its children go under "docs/…".
			beginZipIn(zipOut,new File(localPath),zipInRelative);
		} finally {
			// Closing bufferedOut also closes the wrapped zipOut, which writes the archive's
			// central directory; the zip is complete only after this.
			bufferedOut.close();
			zipOut.close();
		}
		System.out.println("压缩完成");
	}
	
	/*
	 * 递归添加文件或文件夹到zip包，entryName为zip包内相对路径
	 */
	private static void beginZipIn(ZipOutputStream zipOut,File file,String entryName) throws Exception {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if(children.length == 0){
				// An empty directory at the root with an empty name gets no entry, since the name
				// would be just "/".
				if(entryName.length() >0){
					zipOut.putNextEntry(new ZipEntry(entryName + "/"));
					System.out.println(entryName + "/");
				}
			}
			for (int i = 0; i < children.length; i++) {
				// A whitespace-only prefix counts as the archive root, so the children keep their
				// bare names instead of getting a leading "/".
				if(entryName.trim().length() >0 )
					beginZipIn(zipOut, children[i],entryName + "/" + children[i].getName());
				else
					beginZipIn(zipOut, children[i],children[i].getName());
			}
		} else {
			// putNextEntry also closes the previous entry, so each file's bytes land in its own
			// entry.
			zipOut.putNextEntry(new ZipEntry(entryName));
			System.out.println(entryName);
			FileInputStream input = new FileInputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = input.read(buffer)) != -1) {
					zipOut.write(buffer, 0, len);
				}
				zipOut.flush();
			} finally {
				input.close();
			}
		}
	}
	/*
	 * 递归添加文件或文件夹到zip包，文件内容经由bufferedOut写入
	 */
	private static void beginZipIn(ZipOutputStream zipOut, File file,
			String entryName, BufferedOutputStream bufferedOut) throws Exception {
		// Works like the three-argument version, but joins every child name with "/" even when
		// entryName is empty, and writes an entry for an empty directory regardless of its name.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if(children.length == 0){
				zipOut.putNextEntry(new ZipEntry(entryName+"/"));
				System.out.println(entryName+"/");
			}
			for (int i = 0; i < children.length; i++) {
				beginZipIn(zipOut, children[i],entryName + "/" + children[i].getName(),bufferedOut);
			}
		} else {
			zipOut.putNextEntry(new ZipEntry(entryName));
			System.out.println(entryName);
			FileInputStream input = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) > 0) {
				bufferedOut.write(buffer, 0, len);
			}
			// Flushing after each file pushes the buffered bytes into zipOut before the next
			// putNextEntry, so no bytes end up in the wrong entry.
			bufferedOut.flush();
			input.close();
		}
	}

}
