package model;

import java.io.Serializable;

// 令牌
public final class Token implements Serializable {	
	// 名称
	public String name = null;
	// 值
	public String value = null;
	// 起始位置
	public int start = 0;
	// 终止位置
	public int end = 0;
}
