/*
 * Sets a key in a line-based text file. The file is read line by line in the chosen charset. Every
 * line is rewritten where the trimmed text before the first separator equals the trimmed key. If
 * no line matched, "key+separator+value" is appended. The lines are then written back over the
 * same file. The required arguments are, in order, key, value, separator and path. "-codeformat"
 * chooses the charset, defaulting to "gbk", and "-linechar" chooses the line terminator.
 */
package com.lanraren.tools.modules.setproperty;

import com.lanraren.tools.IModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetPropToFile implements IModule{
	
	private static final String DEF_FORMAT = "gbk";
	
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
	public void init(){
		
	}
	
	@Override
	public void excute(Map<String,String> optionArgs,List<String> mustArgs){
		// With fewer than four required arguments, the help text is printed and the file is left
		// untouched.
		if(mustArgs.size() < 4){
			showHelp();
			return;
		}
		String format = optionArgs.get("-codeformat");
		format = format == null ? DEF_FORMAT :format;
		String linechar = optionArgs.get("-linechar");
		String key = mustArgs.get(0);
		String value = mustArgs.get(1);
		String splitChar = mustArgs.get(2);
		String filePath = mustArgs.get(3);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),format));
			List<String> lstAll = new ArrayList<String>();
			String line = null;
			while((line = br.readLine()) != null){
				lstAll.add(line);
			}
			br.close();
			
			String s =null;
			String keySrc = null;
			String trimS = null;
			int idxS = 0;
			int idxTrim = 0;
			int idx = 0;
			boolean hasSet = false;
			for(int i=0;i<lstAll.size();i++){
				s = lstAll.get(i);
				trimS = s.trim();
				// idxS is the offset of the first non-blank character. For "  name = x" with
				// separator "=", trimS is "name = x", idxS is 2 and idxTrim is 5, so idx is 7 and
				// keySrc "  name " trims to "name".
				idxS = s.indexOf(trimS);
				idxTrim = trimS.indexOf(splitChar);
				if(idxTrim != -1 && idxS != -1){
				    idx = idxS + idxTrim;
					keySrc = s.substring(0,idx);
					if(keySrc.trim().equals(key.trim())){
						hasSet = true;
						// The original text up to and including the separator, indentation
						// included, is kept; everything after it is replaced by the value. All
						// matching lines are updated, not only the first.
						lstAll.set(i, s.substring(0,idx + splitChar.length()) + value);
					}
				}
			}
			if(!hasSet){
				lstAll.add(key + splitChar +value);
			}
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filePath),format);
			BufferedWriter bw = new BufferedWriter(osw);
			try {
				for(String str:lstAll){
					bw.write(str);
					// In -linechar, each letter n becomes LF and each letter r becomes CR, so "rn"
					// writes CRLF; any other characters are written as given. Without the option,
					// the platform line separator is used after every line, the last one included.
					if(linechar != null)
						bw.append(linechar.replace('n', '\n').replace('r', '\r'));
					else
						bw.newLine();
				}
				bw.flush();
			} finally {
				bw.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	

}
