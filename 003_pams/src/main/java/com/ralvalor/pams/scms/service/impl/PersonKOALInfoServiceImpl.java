/*
 * Stores PersonKOALInfo records through PersonKOALInfoDao, keyed by person and card type or by
 * device. The two save methods create records with state "0", and the two updateState methods move
 * an existing record to state "1". Lookups return what the DAO finds, and updates on a missing
 * record return without error.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.scms.dao.PersonKOALInfoDao;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PersonKOALInfoServiceImpl implements PersonKOALInfoService{
	 @Autowired
	 private PersonKOALInfoDao dao;
	@Override
	@Transactional
	public void save(String personId, String koalId, String note,String cardType) {
		
		PersonKOALInfo pkI = findByPerson(personId,cardType);
		if(pkI!=null)
		{
			return;
		}
		PersonKOALInfo pk = new PersonKOALInfo();
		
		pk.setCreateDate(new Date());
		pk.setKoalId(koalId);
		pk.setNote(note);
		pk.setPersonId(personId);
		pk.setState("0");
		pk.setCardType(cardType);
		dao.save(pk);
	}

	@Override
	public PersonKOALInfo findByPerson(String personId , String cardType) {
		
		return dao.findByPersonId(personId,cardType);
	}
	@Override
	@Transactional
	public void updateState(String personId ,String cardType) {
		PersonKOALInfo pki = findByPerson(personId,cardType);
		if(pki==null)
		{
			return;
		}
		pki.setState("1");
		dao.update(pki);
	}



	@Override
	@Transactional
	public void delete(PersonKOALInfo entity) {
		dao.delete(entity);
	}

	@Override
	public PersonKOALInfo findByDeviceId(String deviceId) {
		return dao.findByDeviceId(deviceId);
	}

    @Override
    @Transactional
    public PersonKOALInfo save(String personId, String deviceId, String koalId,String note, String cardType) {
        PersonKOALInfo pkI = findByDeviceId(deviceId);
        if(pkI!=null)
        {
			pkI.setKoalId(koalId);
			dao.update(pkI);
            return pkI;
        }
        PersonKOALInfo pk = new PersonKOALInfo();

        pk.setCreateDate(new Date());
        pk.setKoalId(koalId);
        pk.setNote(note);
        pk.setPersonId(personId);
        pk.setState("0");
        pk.setCardType(cardType);
        pk.setDeviceId(deviceId);
        dao.save(pk);
        return pk;
    }

    @Override
    @Transactional
    public void updateState(String id) {
        PersonKOALInfo pki = dao.findById(id);
        if(pki==null)
        {
            return;
        }
        pki.setState("1");
        dao.update(pki);
    }

	@Override
	public void updatePki(PersonKOALInfo pki) {
		dao.update(pki);
	}
}
