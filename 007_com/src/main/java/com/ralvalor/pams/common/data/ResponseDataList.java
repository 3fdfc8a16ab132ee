package com.ralvalor.pams.common.data;

import java.util.List;

/**
 * 响应数据：数据为列表
 */
public class ResponseDataList<T> extends ResponseDataObject<List<T>> {
}
