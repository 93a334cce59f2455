/*
 * Copies a file, or a directory tree, to a target path; it is run through the module interface
 * with a source and a destination. copy checks the source's kind and calls copyFile or copyFolder.
 * copyFolder recreates the directory and calls itself for subdirectories and copyFile for files,
 * passing the overwrite flag down. Both methods print and swallow their own exceptions, so one
 * failing entry does not stop the rest of a tree.
 */
package com.lanraren.tools.modules.filecopy;

import com.lanraren.tools.IModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class FileCpy implements IModule {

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
    @Override
    public void init() {

    }

    @Override
    public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
        if (mustArgs.size() < 2) {
            showHelp();
            return;
        }
        // Overwriting happens only when "-overwrite" is exactly "true"; any other value or no
        // value keeps existing files.
        boolean overWrite = "true".equals(optionArgs.get("-overwrite"));
        String srcFilePath = mustArgs.get(0);
        String destPath = mustArgs.get(1);


        copy(srcFilePath, destPath, overWrite);
    }

    /**
     * 复制单个文件或文件夹
     */
    public static void copy(String oldPath, String newPath, boolean overWrite) {
        if (new File(oldPath).isDirectory()) {
            copyFolder(oldPath, newPath, overWrite);
        } else {
            copyFile(oldPath, newPath, overWrite);
        }
    }
    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath, boolean overWrite) {
        try {
            File oldfile =new File(oldPath);
            // A missing source is skipped silently.
            if (!oldfile.exists()) {  //文件不存在时
                return;
            }
            File newFile = new File(newPath);
            // Without overwrite, an existing target of the same kind, file or directory, is kept.
            if (!overWrite && newFile.exists() && newFile.isDirectory() == oldfile.isDirectory()) {
                return;
            }
            File parentFile = newFile.getParentFile();
            // && binds tighter than ||: copying goes ahead when there is no parent (a bare file
            // name), when the parent is already a directory, or when mkdirs creates it.
            if (parentFile == null || parentFile.exists() && parentFile.isDirectory() || parentFile.mkdirs()) {
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                try {
                    // Data is copied in chunks of up to 1024 bytes; only the byteread bytes of
                    // each read are written.
                    byte[] buffer = new byte[1024];
                    int byteread = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    fs.flush();
                } finally {
                    // Both streams are closed even if the copy loop throws.
                    fs.close();
                    inStream.close();
                }
            } else {
                throw new RuntimeException("mkdir failed:" + parentFile.getAbsolutePath());
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
    }
    /**
     * 复制整个文件夹内容
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     */
    public static void copyFolder(String oldPath, String newPath, boolean overWrite) {
        try {
            File oldfile =new File(oldPath);
            if (!oldfile.exists()) {  //文件不存在时
                return;
            }
            File newFile = new File(newPath);
            // The result of mkdirs is not checked; if the target cannot be created, the later file
            // copies fail inside copyFile instead.
            newFile.mkdirs();
            File[] fs = oldfile.listFiles(); //遍历路径下的文件和目录
            // listFiles returns null when the path cannot be listed, and in that case nothing is
            // copied.
            if (fs != null) {
                for (File f : fs) {
                    if (f.isDirectory()) {  //目录
                        // Child target paths are built from the target's absolute path plus the
                        // child's name, so the tree keeps its layout.
                        copyFolder(f.getAbsolutePath(), newFile.getAbsolutePath() + File.separator + f.getName(), overWrite);
                    } else {  //文件
                        copyFile(f.getAbsolutePath(), newFile.getAbsolutePath() + File.separator + f.getName(), overWrite);
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();

        }

    }

}
