/*
 * Orders imported unit rows by their code string, with a null code compared as an empty string.
 */
package com.ralvalor.pams.bims.util;

import com.ralvalor.pams.bims.bean.ImpDepExcelBean;

import java.util.Comparator;

/**
 * 导入单位按编码排序：编码自上而下逐级补位（如 410000000000、410100000000），
 * 排序后上级单位在下级之前，保存下级时能找到已保存的上级。没有编码的排在最前。
 */
public class DepCompare implements Comparator<ImpDepExcelBean> {

	@Override
	public int compare(ImpDepExcelBean o1, ImpDepExcelBean o2) {
		String code1 = o1.getCode() == null ? "" : o1.getCode();
		String code2 = o2.getCode() == null ? "" : o2.getCode();
		// Plain String order: 410000000000 and 410100000000 first differ at the fourth character,
		// where '0' sorts before '1', so the parent comes first.
		return code1.compareTo(code2);
	}
}
