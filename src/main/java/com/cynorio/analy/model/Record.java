package com.cynorio.analy.model;

/**
 * @Description 带标签的计数记录
 */
public class Record {
	
	/** *标签 */
	public String label;
	/** *计数 */
	public int count=0;
}
