package com.cyrirex.starfish;

/**
 * 分词器工厂类
 * 加载词典数据，并创建分词器对象
 */
public class SegmentFactory {
	
	private SegCore segCore = null;
	private boolean isInit = false;
	
	/**
	 * 加载配置(数据字典等)文件，初始化分词器工厂
	 * 
	 * @param dictDirPath 词典数据所在路径
	 * @return true：加载成功 false：加载失败
	 */
	public boolean init(String dictDirPath){
		segCore = new SegCore();
		// After a failed load segCore is still set, but createSegment won't use it while isInit is
		// false.
		isInit = segCore.load(dictDirPath);
		return isInit;
	}
	
	/**
	 * 创建分词器对象
	 * 
	 * @param source 要分词的字符串
	 * @return Segment 分词器对象 null：分词工厂未初始化
	 */
	public Segment createSegment(String source){
		if(!isInit){
			return null;
		}		
		// Every Segment shares this one SegCore.
		return new Segment(segCore,source);
	}
	
	/**
	 * 分词工厂反初始化
	 */
	public void unInit(){
		// Does nothing when not initialised, so repeated calls are harmless.
		if(isInit){
			segCore.unload();	
			segCore = null;
			isInit = false;
		}	
	}
	
	/**
	 * 分词工厂是否已经完成初始化
	 * 
	 * @return boolean 分词器是否初始化完毕的bool标记
	 */
	public boolean isInit(){
		return isInit;
	}
	
}
