/*
 * Command module that turns a groupId:artifactId:version coordinate into the repository path
 * layout. It downloads the .pom and one artifact of the chosen type through Download.download,
 * saving both under the same relative path inside the local repository folder.
 */
package com.lanraren.tools.modules.mavendownload;

import com.lanraren.tools.IModule;
import com.lanraren.tools.modules.download.Download;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 从maven仓库下载pom和构件，按仓库目录结构保存到本地仓库
 */
public class MavenDownload implements IModule {

	private static final String DEF_TYPE = "jar";

	private static void showHelp() {
		System.out.println("此命令提供从maven仓库下载构件的能力，");
		System.out.println("如：http://127.0.0.1:8000/repo com.xx:yy:1.0 c:\\repo");
		System.out.println("   下载com/xx/yy/1.0/yy-1.0.pom和yy-1.0.jar到c:\\repo下的相同路径");
		System.out.println();
		System.out.println("参数格式：");
		System.out.println("	 [-type 构件类型] repositoryUrl groupId:artifactId:version localRepository");
		System.out.println("		-type 构件类型，默认jar");
		System.out.println("		repositoryUrl maven仓库地址");
		System.out.println("		groupId:artifactId:version 构件坐标");
		System.out.println("		localRepository 本地仓库路径");
		System.out.println("	如：-type aar http://127.0.0.1:8000/repo com.xx:yy:1.0 c:/xxx/repo");
		System.out.println();
		System.out.println("有问题联系devuser 00000000 修改");
	}

	@Override
	public void init() {
	}

	@Override
	public void excute(Map<String, String> optionArgs, List<String> mustArgs) {
		// The coordinate must split into exactly three parts, so com.xx:yy or com.xx:yy:1.0:x
		// shows help instead.
		if (mustArgs.size() < 3 || mustArgs.get(1).split(":").length != 3) {
			showHelp();
			return;
		}
		String type = optionArgs.get("-type");
		type = type == null ? DEF_TYPE : type;
		String repositoryUrl = mustArgs.get(0);
		String[] coordinate = mustArgs.get(1).split(":");
		String localRepository = mustArgs.get(2);
		// 如 com.xx:yy:1.0 对应 com/xx/yy/1.0/yy-1.0
		String path = coordinate[0].replace('.', '/') + "/" + coordinate[1] + "/" + coordinate[2] + "/"
				+ coordinate[1] + "-" + coordinate[2];
		// A slash is appended only when missing, so both .../repo and .../repo/ produce a single
		// separator.
		String baseUrl = repositoryUrl.endsWith("/") ? repositoryUrl : repositoryUrl + "/";
		// The pom is fetched first; a failed download is only reported by Download, and the loop
		// still tries the artifact.
		for (String ext : new String[] { ".pom", "." + type }) {
			// The local path mixes File.separator with the '/' characters in path, which
			// java.io.File accepts on Windows as well.
			Download.download(baseUrl + path + ext, localRepository + File.separator + path + ext);
		}
	}
}
