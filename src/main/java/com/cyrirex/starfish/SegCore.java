/*
 * Holds the dictionaries a segmenter needs. load reads phrase_field.txt from the given directory
 * into a phrase map and copies entries whose keys exceed four characters into a big-phrase map. It
 * then reads a bundled phrase-frequency file as base-2 logarithms, and only if both succeed asks
 * the native library to load from the same directory. The native library itself is loaded once, in
 * a static block, from a jni_lib folder under the user's home, picked by operating system name.
 */
package com.cyrirex.starfish;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SegCore {
	private Map<String, PhraseFieldDict.PhraseDictNode> mapPhraseField = null;
	private Map<String, PhraseFieldDict.PhraseDictNode> mapBigPhrase = new HashMap<String, PhraseFieldDict.PhraseDictNode>();
	private Map<String, Float> summaryPhraseFreqLogMap;
	
	/**
	 * 从系统路径加载分词时要使用的知识库(分词词典等)
	 */
	protected native int jniLoad(String basePath);

	protected native void jniUnload();

	protected native List<String> jniSegSentence(String sentence);
	
	protected native List<String> jniSegSentenceWithPosTagFreqLog(String sentence);

	protected native List<String> jniSegPhrase(String sentence, int type);

	/**
	 * 加载短语组合统计的对数结果词典
	 */
	protected boolean loadSummaryPhraseFreqLogDict(){
		// A fresh map is built on every call, so earlier entries are dropped; if a later line
		// fails, the lines read before it stay in the map.
		summaryPhraseFreqLogMap = new HashMap<String, Float>();
		BufferedReader bufferedReader = null;
		try {
			InputStream inputStreamResource = ResourceStreamUtil.getResourceAsStream("summary_phrase_freq.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStreamResource, "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;

			while ((line = bufferedReader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;

				// Each line is a phrase and a count separated by single spaces; lines with one
				// token are skipped and extra tokens ignored. A count of 8 is stored as log2(8) =
				// 3.0, and a count of 0 gives negative infinity.
				String[] items = line.split(" ");
				if (items.length > 1)
					summaryPhraseFreqLogMap.put(items[0],
                            (float) (Math.log(Double.parseDouble(items[1])) /
                                    Math.log(2.0)));
			}

			bufferedReader.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Maps part-of-speech tag codes to Chinese display names; several codes share the same name.
	 */
	protected static final Map<String, String> mapPosTag2Chn = new HashMap<String, String>() {
		{
			put("<", "开始");
			put(">", "结束");
			put("a", "形容词");
			put("ad", "副形词");
			put("ag", "形语素");
			put("an", "名形词");
			put("b", "区别词");
			put("bg", "区别语素");
			put("c", "连词");
			put("d", "副词");
			put("dg", "副语素");
			put("e", "叹词");
			put("el", "英文词");
			put("f", "方位词");
			put("h", "前接成分");
			put("i", "成语");
			put("j", "简称略语");
			put("k", "后接成分");
			put("l", "习用语");
			put("m", "数词");
			put("mg", "数语素");
			put("n", "名词");
			put("ng", "名语素");
			put("nr", "人名");
			put("ns", "地名");
			put("nt", "机构团体");
			put("nx", "字母专名");
			put("nz", "其他专名");
			put("o", "拟声词");
			put("p", "介词");
			put("q", "量词");
			put("r", "代词");
			put("rg", "代词语素");
			put("s", "处所词");
			put("t", "时间词");
			put("tg", "时语素");
			put("u", "助词");
			put("ud", "助词");
			put("ug", "过");
			put("uj", "助词");
			put("ul", "连词");
			put("uv", "连词");
			put("uz", "着");
			put("v", "动词");
			put("vd", "副动词");
			put("vg", "动语素");
			put("vn", "名动词");
			put("w", "标点符号");
			put("y", "语气词");
			put("yg", "语气语素");
			put("z", "状态词");
		}
	};

	static {
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			@Override
			public Object run() {
				String os = System.getProperty("os.name");
				os = os.toLowerCase();

                // Runs before the native load; a failure here is only printed and does not stop
                // the library from loading.
                try (FileWriter writer = new FileWriter(System.getProperty("user.home") + "/jni_lib/path.txt")) {
                    writer.write("abc\n");
                    writer.write(System.getProperty("user.home"));
                    writer.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Linux needs an exact name match, while mac and win are substring tests checked
                // in that order; any other system name loads no library.
                if (os.equals("linux")) {
					System.load(System.getProperty("user.home") + "/jni_lib/libstarfish_jni.so");
				} else if (os.contains("mac")) {
					System.load(System.getProperty("user.home") + "/jni_lib/libstarfish_jni.jnilib");
				} else if (os.contains("win")) {
					System.load(System.getProperty("user.home") + "/jni_lib/starfish_jni.dll");
				}

				return null;
			}
		});
	}
	
	/**
	 * True only when both the Java dictionaries and the native load succeeded in the latest load
	 * call.
	 */
	private boolean isLoaded = false;
	
	protected boolean loadPhraseFieldDict(String dictDirPath){
		String dictFile = dictDirPath + "/" + "phrase_field.txt";
		mapPhraseField = PhraseFieldDict.loadDictFromSource(dictFile);
		if(mapPhraseField == null){
			return false;
		}
		// Keys longer than four characters go in, so a five-character phrase counts as big and a
		// four-character one does not.
		mapBigPhrase = new HashMap<String, PhraseFieldDict.PhraseDictNode>();
		for ( Map.Entry<String, PhraseFieldDict.PhraseDictNode> entry : mapPhraseField.entrySet()) {
			if (entry.getKey().length()>4) {
				mapBigPhrase.put(entry.getKey(), entry.getValue());
			}
		}
		// Runs only after the phrase dictionary loads; its failure fails the whole load while the
		// phrase maps stay filled.
		if(loadSummaryPhraseFreqLogDict() == false){
			return false;
		}
		return true;
	}
	
	public boolean load(String dictDirPath){
		if(loadPhraseFieldDict(dictDirPath) == false){
			isLoaded = false;
			return isLoaded;
		}		
		
		// The native load returns 0 on success; any other code marks the core as not loaded.
		int rt = jniLoad(dictDirPath);
		if (0 == rt) {
			isLoaded = true;
		}else {
			isLoaded = false;
		}
		return isLoaded;
	}
	
	public void unload(){
		// Only the phrase map is cleared; the big-phrase and frequency maps keep their contents
		// after unload.
		mapPhraseField = null;
		jniUnload();
		isLoaded = false;
	}

	public Map<String, PhraseFieldDict.PhraseDictNode> getMapPhraseField() {
		return mapPhraseField;
	}

	public Map<String, PhraseFieldDict.PhraseDictNode> getMapBigPhrase() {
		return mapBigPhrase;
	}
	
	public Map<String, Float> getSummaryPhraseFreqLogMap() {
		return summaryPhraseFreqLogMap;
	}
}
