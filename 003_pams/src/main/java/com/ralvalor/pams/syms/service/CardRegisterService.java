package com.ralvalor.pams.syms.service;

/**
 * 安全卡登记：本系统登记过的卡号（T_CARD_REGISTER）
 */
public interface CardRegisterService {

    /**
     * 卡号（不分大小写）是否已登记；id 不为空时不算该条登记记录
     *
     * @param cardNumber
     * @param id
     * @return
     */
    boolean checkCardNumber(String cardNumber, String id);
}
