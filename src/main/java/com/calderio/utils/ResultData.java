/*
 * A nextPage of -1, the default, tells CommonListView not to load any more pages.
 */
package com.calderio.utils;

import java.util.List;

/**
 * 为实现分页而进行对返回数据的封装作用
 *
 * @param <T>
 */
public class ResultData<T> {
	public List<T> list;
	public int nextPage = -1;
}
