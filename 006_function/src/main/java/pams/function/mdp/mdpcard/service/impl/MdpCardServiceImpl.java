/*
 * Returns a person's card keys by passing straight through to MdpCardDao.listKeyByPersonId inside
 * a read-only transaction. It adds no filtering or checks, so a null or unknown person id reaches
 * the DAO unchanged.
 */
package pams.function.mdp.mdpcard.service.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pams.function.mdp.mdpcard.dao.MdpCardDao;
import pams.function.mdp.mdpcard.entity.ThirdKey;
import pams.function.mdp.mdpcard.service.MdpCardService;

@Service
public class MdpCardServiceImpl implements MdpCardService {

    @Autowired
    private MdpCardDao mdpCardDao;

    @Override
    @Transactional(readOnly = true)
    public List<ThirdKey> queryByPersonId(String personId) {
        return mdpCardDao.listKeyByPersonId(personId);
    }
}
