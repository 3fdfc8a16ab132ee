/*
 * Checks CheckBill.checkBill against bills made by signing a UserInfo's JSON with the private key
 * from sso.jks and encrypting the Bill through EncryptDeciphering. The flag is 0 for a valid bill,
 * 1 for an expired one, 2 when the signed data was changed, and 4 when the bill cannot be read or
 * has no effective date.
 */
package com.ralvalor.pams.sso.checkbill.util;

import static org.junit.Assert.assertEquals;

import com.ralvalor.pams.common.util.EncryptDeciphering;
import com.ralvalor.pams.sso.checkbill.bean.Bill;
import com.ralvalor.pams.sso.checkbill.bean.UserInfo;

import java.security.PrivateKey;

import org.junit.Test;

public class CheckBillTest {

    private static final String CERT = "003_pams/src/main/resources/cert/sso.cer";

    /**
     * The name is changed after signing, so when the two names differ the sent user info no longer
     * matches its signature.
     */
    private static String bill(long effective, String signedName, String sentName) throws Exception {
        PrivateKey key = CertUtil.getPrivateKeyFromKeyKeyStory("003_pams/src/main/resources/cert/sso.jks", "pamssso", "sso");
        UserInfo userInfo = new UserInfo();
        userInfo.setId("p1");
        userInfo.setName(signedName);
        userInfo.setEffectivedate(Long.toString(effective));
        String sign = CertUtil.getSignature(CheckBill.toJsonStr(userInfo), key, CheckBill.ALGORITHM_RAS);
        userInfo.setName(sentName);
        return EncryptDeciphering.getInstance().encrypt(CheckBill.toJsonStr(new Bill(userInfo, sign)));
    }

    @Test
    public void acceptsASignedBillAndRefusesAChangedOne() throws Exception {
        // The date is one minute ahead, so the bill stays in force for the whole test.
        long later = System.currentTimeMillis() + 60000;
        assertEquals("0", CheckBill.checkBill(CERT, bill(later, "张三", "张三"), "RSA").getFlag());
        assertEquals("p1", CheckBill.checkBill(CERT, bill(later, "张三", "张三"), "RSA").getUserInfo().getId());
        assertEquals("2", CheckBill.checkBill(CERT, bill(later, "张三", "李四"), "RSA").getFlag());
    }

    @Test
    public void refusesAnExpiredBillAndOneItCannotRead() throws Exception {
        // An effective date one second in the past gives flag 1.
        assertEquals("1", CheckBill.checkBill(CERT, bill(System.currentTimeMillis() - 1000, "张三", "张三"), "RSA").getFlag());
        assertEquals("4", CheckBill.checkBill(CERT, "not a bill", "RSA").getFlag());
        UserInfo noDate = new UserInfo();
        noDate.setId("p1");
        String undated = EncryptDeciphering.getInstance().encrypt(CheckBill.toJsonStr(new Bill(noDate, "c2lnbg==")));
        assertEquals("4", CheckBill.checkBill(CERT, undated, "RSA").getFlag());
    }
}
