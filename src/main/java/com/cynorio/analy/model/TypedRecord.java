package com.cynorio.analy.model;

/**
 * @Description 带实体值的统计类
 *
 * @param <T> 实体值的类型
 */
public final class TypedRecord<T> extends Record {
	
	/** *实体值 */
	public T value;
}
