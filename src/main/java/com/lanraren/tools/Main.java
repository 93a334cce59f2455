/*
 * Command-line entry point that uses the value of "-m" to pick one of the registered IModule
 * implementations and run it. disposeArgs splits the arguments into leading "-name value" pairs,
 * kept in argsMap, and the remaining positional words, kept in listarg. main then removes "-m" and
 * passes both collections to the chosen module's excute. Both collections are static and shared,
 * so parsing must finish before the module runs.
 */
package com.lanraren.tools;

import com.lanraren.tools.modules.deleteblock.DeleteBlock;
import com.lanraren.tools.modules.deletefromfile.DeleteLine;
import com.lanraren.tools.modules.deletexmlblock.DeleteXmlBlock;
import com.lanraren.tools.modules.download.Download;
import com.lanraren.tools.modules.filecopy.FileCpy;
import com.lanraren.tools.modules.filedelete.FileDelete;
import com.lanraren.tools.modules.filemove.FileMove;
import com.lanraren.tools.modules.gensha1file.WriteSha1File;
import com.lanraren.tools.modules.mavendownload.MavenDownload;
import com.lanraren.tools.modules.mergefile.MergeResFile;
import com.lanraren.tools.modules.proguardrepo.ProguardRepository;
import com.lanraren.tools.modules.readProp.readPropFromFile;
import com.lanraren.tools.modules.replace.ReplaceToFile;
import com.lanraren.tools.modules.setproperty.SetPropToFile;
import com.lanraren.tools.modules.zipin.ZipIn;
import com.lanraren.tools.modules.zipout.ZipOut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Main {

	private static Map<String, IModule> modules = null;

	private static Map<String, String> argsMap = null;

	/**
	 * Positional arguments that follow the last option pair, in command-line order.
	 */
	private static final List<String> listarg;

	static {
		// Keys are the names accepted after "-m". Registering a module here is what makes it
		// callable and lists it in the help output.
		modules = new HashMap<String, IModule>();
		modules.put("genSha1File", new WriteSha1File());
		modules.put("delFile", new FileDelete());
		modules.put("moveFile", new FileMove());
		modules.put("copyFile", new FileCpy());
		modules.put("downMaven", new MavenDownload());
		modules.put("setProp", new SetPropToFile());
		modules.put("readProp", new readPropFromFile());
		modules.put("zipIn", new ZipIn());
		modules.put("zipOut", new ZipOut());
		modules.put("delLine", new DeleteLine());
		modules.put("delBlock", new DeleteBlock());
		modules.put("delXmlBlock", new DeleteXmlBlock());
		modules.put("download", new Download());
		modules.put("mergeRes", new MergeResFile());
		modules.put("replace", new ReplaceToFile());
		modules.put("proguardRepo", new ProguardRepository());

		argsMap = new HashMap<String, String>();
		listarg = new ArrayList<String>();
	}

	public static void main(String[] args) {

		if (disposeArgs(args)) {// 正确才执行，否则自动退出
			String method = argsMap.get("-m");
			if (method == null || !modules.keySet().contains(method)) {
				showHelp(true);
				return;
			}
			// "-m" is removed so the module only receives its own options.
			argsMap.remove("-m");
			modules.get(method).excute(argsMap, listarg);
		}
		// Ends the JVM even if a module left non-daemon threads running.
		System.exit(0);
	}

	private static boolean disposeArgs(String[] args) {
		List<String> argsList = new ArrayList<String>();
		listarg.clear();

		if (args == null || args.length == 0) {
			showHelp(true);
			return false;
		}

		int i = 0;
		for (; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-")) {// 是参数，参数名和参数值都应成对存在
				// A dash argument must be followed by a value that does not itself start with '-',
				// so both "-o -x" and a trailing "-o" fail.
				if (i + 1 >= args.length || args[i + 1].startsWith("-")) {
					showHelp(false);
					return false;
				}
				argsMap.put(arg, args[++i]);
			} else {
				// The first word without a dash ends option parsing. For example, "-m copyFile -o
				// out a -b" gives argsMap {-m=copyFile, -o=out} and listarg [a, -b].
				break;
			}

		}
		for (; i < args.length; i++) {
			listarg.add(args[i]);
		}
		return true;
	}

	private static void showHelp(boolean isMethodMissing) {
		if (isMethodMissing) {
			System.out.println("没有找到你要使用的方法：");
			System.out.println("\t 请检查你的-m后面的方法名是否正确");
			System.out.println("\t 支持的方法名有：");
			// HashMap key order, so the names print in no fixed order.
			Set<String> keys = modules.keySet();
			for (String key : keys) {
				System.out.println("\t\t" + key);
			}
		} else {
			System.out.println("参数解析错误：");
			System.out.println("\t 参数要求以‘-’开头，");
			System.out.println("\t 例如：xxx -o \"输出地址\"");
			System.out.println("\t 参数格式必须“-A B”的形式，不能省略B");
		}
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

}
