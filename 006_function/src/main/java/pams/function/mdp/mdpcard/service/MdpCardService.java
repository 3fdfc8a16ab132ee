package pams.function.mdp.mdpcard.service;

import java.util.List;

import pams.function.mdp.mdpcard.entity.ThirdKey;

/**
 * 开发平台用户的安全卡
 */
public interface MdpCardService {

    /**
     * 用户的有效安全卡（FLAG '0'）
     */
    List<ThirdKey> queryByPersonId(String personId);
}
