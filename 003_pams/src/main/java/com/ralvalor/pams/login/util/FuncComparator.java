/*
 * Orders menu entries by order number, treating null as Long.MAX_VALUE. For example, 3, null, 1
 * sort as 1, 3, null.
 */
package com.ralvalor.pams.login.util;

import com.ralvalor.pams.upms.entity.SysPower;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 菜单按排序号排列，排序号为空的在后
 */
public class FuncComparator implements Comparator<SysPower>, Serializable {

    @Override
    public int compare(SysPower a, SysPower b) {
        // A real order value of Long.MAX_VALUE ties with null.
        Long x = a.getOrderField() == null ? Long.MAX_VALUE : a.getOrderField();
        Long y = b.getOrderField() == null ? Long.MAX_VALUE : b.getOrderField();
        return x.compareTo(y);
    }
}
