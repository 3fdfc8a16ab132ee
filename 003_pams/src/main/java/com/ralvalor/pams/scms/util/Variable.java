package com.ralvalor.pams.scms.util;

/**
 * 写卡、撤销等请求随带的流程变量（由请求参数绑定）
 */
public class Variable {
}
