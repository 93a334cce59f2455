/*
 * Overwrites a text file with a copy in which every occurrence of a search string has been
 * replaced. The required arguments are, in order, the file path, the search text and the
 * replacement. The option "-regex true" treats the search text as a pattern, and "-codeformat"
 * sets the charset used both to read and to write, with "gbk" as the default. Errors are printed
 * and not rethrown.
 */
package com.lanraren.tools.modules.replace;

import com.lanraren.tools.IModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplaceToFile implements IModule {
	
	/**
	 * DOTALL lets "." also match line terminators, so one pattern can span several lines of the
	 * file.
	 */
	private static int regexFlags = Pattern.DOTALL;
	private static final String DEF_FORMAT = "gbk";
	
	private static void showHelp(){
		System.out.println("此命令提供替换文件中的字符串的能力，");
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
	public void init(){
		
	}
	
	@Override
	public void excute(Map<String,String> optionArgs,List<String> mustArgs){
		// With fewer than three required arguments, the help text is printed and no file is
		// opened.
		if(mustArgs.size() < 3){
			showHelp();
			return;
		}
		// Only the exact value "true" selects pattern mode; a missing or different value means a
		// literal replacement.
		boolean needRegex = "true".equals(optionArgs.get("-regex"));
		String filePath = mustArgs.get(0);
		String regexStr = mustArgs.get(1);
		String destStr = mustArgs.get(2);
		String format = optionArgs.get("-codeformat");
		format = null == format ? DEF_FORMAT : format ;
		try {
			// The whole file is read into memory first, because opening the FileOutputStream on
			// the same path later truncates it.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),format));
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[512];
			int count = 0;
			while((count = br.read(buffer)) != -1){
				sb.append(buffer,0,count);	
			}
			br.close();
			String rst = null;
			if(!needRegex){
				int index = 0;
				int nextIndex = 0;
				while(true){
					index = sb.indexOf(regexStr, nextIndex);
					int size = regexStr.length();
					if(index < 0 || index+size > sb.length()){
						break;
					}
					sb.replace(index , index + size, destStr);
					// The search resumes after the inserted text, so a replacement that contains
					// the search text is not scanned again. For example, replacing "a" with "aa"
					// in "aa" gives "aaa" and then "aaaa", with nextIndex at 2 and then 4, and the
					// loop stops.
					nextIndex = index + destStr.length();
				}
				rst = sb.toString();
			}else{
				Pattern pattern = Pattern.compile(regexStr,regexFlags);
				// quoteReplacement makes "$" and "\" in the replacement literal, so group
				// references such as $1 are not expanded.
				rst = pattern.matcher(sb.toString()).replaceAll(Matcher.quoteReplacement(destStr));
			}
			
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath),format));
			try {
				bw.write(rst);
				bw.flush();
			} finally {
				bw.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	
}
