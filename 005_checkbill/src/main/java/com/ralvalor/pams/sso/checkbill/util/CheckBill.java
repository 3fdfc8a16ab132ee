/*
 * Validates a login ticket and reports the outcome as a Result code. checkBill passes the incoming
 * string through EncryptDeciphering, parses it as JSON into a Bill and rejects a missing or
 * non-numeric effective date. It then rejects an expired ticket, loads the public key from a
 * certificate file and decrypts the signature to recover a digest. That digest is compared with a
 * digest of the user information re-serialized by the shared mapper. The codes returned are "0"
 * for success, "1" for expired, "2" for a signature mismatch and "4" for malformed input or any
 * failure.
 */
package com.ralvalor.pams.sso.checkbill.util;

import com.ralvalor.pams.common.util.EncryptDeciphering;
import com.ralvalor.pams.sso.checkbill.bean.Bill;
import com.ralvalor.pams.sso.checkbill.bean.Result;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.Base64;

public class CheckBill {

    /**
     * The same mapper parses the ticket and re-serializes the user information, so its settings
     * decide which bytes are hashed for the comparison.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    public static final String SSO_CHECKBILL_OPRST_CODE_SUCCESS = "0";
    public static final String SSO_CHECKBILL_OPRST_CODE_ERROR = "4";
    public static final String SSO_CHECKBILL_OPRST_CODE_OUTDATEERROR = "1";
    public static final String SSO_CHECKBILL_OPRST_CODE_UNBILLERROR = "3";
    public static final String SSO_CHECKBILL_OPRST_CODE_CHECKERROR = "2";
    public static final String ALGORITHM_RAS = "RSA";
    
    
    public static Result checkBill(String certFilePath, String jsonBill, String algorithm){
        
    

        
        
        jsonBill = EncryptDeciphering.getInstance().decrypt(jsonBill);
        
        
        Bill bill = readValue(jsonBill, Bill.class);

        // The id is captured before the later checks so that every failure result after parsing
        // can still report whose ticket it was.
        String person_id = null;


        if (bill == null) {
            return new Result(SSO_CHECKBILL_OPRST_CODE_ERROR, "接收票据信息格式不符", person_id);
        }
        
        if(bill.getUserInfo()!=null){
        	person_id = bill.getUserInfo().getId();
        }
        String billSign = bill.getSign();
        
        if (bill.getUserInfo() == null) {
            return new Result(SSO_CHECKBILL_OPRST_CODE_ERROR, "接收票据信息格式不符", person_id);
        }
        String str_BillInDate = bill.getUserInfo().getEffectivedate();
        long l_BillInDate;
        try {
            // effectivedate is an epoch-millisecond string; Long.parseLong throws
            // NumberFormatException for both null and non-numeric text, and both cases map to code
            // "4".
            l_BillInDate = Long.parseLong(str_BillInDate);
        } catch (NumberFormatException e) {
            return new Result(SSO_CHECKBILL_OPRST_CODE_ERROR, "接收票据信息格式不符", person_id);
        }
       
        Date now =  new Date(); 
        // For example, an effectivedate of 1000 is far below the current time in milliseconds and
        // gives code "1"; a value equal to the current time passes.
        if(l_BillInDate < now.getTime() )
        {
        	return new Result(SSO_CHECKBILL_OPRST_CODE_OUTDATEERROR, "票据已过期，请重新登录", person_id);
        }        
        //生成公钥
        
        PublicKey publicKey = null;
        try {
            // getCertFromStandFile returns null on failure, so the NullPointerException from
            // getPublicKey is what routes that case to "生成公钥失败".
            X509Certificate cert = CertUtil.getCertFromStandFile(new File(certFilePath));
            publicKey = cert.getPublicKey();
        } catch(Exception e1){
            e1.printStackTrace();
            return new Result(SSO_CHECKBILL_OPRST_CODE_ERROR, "生成公钥失败", person_id);
        }

        try{

            // A null sign, bad Base64 or a null return from publicKeyDecrypt all end as exceptions
            // caught below with code "4".
            byte[] billSignDigest = CertUtil.publicKeyDecrypt(Base64.getMimeDecoder().decode(billSign), 
                    publicKey, algorithm);
            /**
             * 提取出jsonUserInfo，进行摘要运算。 比较票据解开的摘要与jsonUserInfo的摘要。
             */
            String json_UserInfo = toJsonStr(bill.getUserInfo());
            byte[] userInfoDigest = CertUtil.getDigest(json_UserInfo,
                    CertUtil.SSO_DIGEST_ALGORITHM);

            // Comparing Base64 strings gives the same answer as comparing the digest bytes
            // directly.
            if (Base64.getEncoder().encodeToString(billSignDigest).equals(Base64.getEncoder().encodeToString(userInfoDigest))){ return new Result(SSO_CHECKBILL_OPRST_CODE_SUCCESS, "验证通过", person_id, bill.getUserInfo()); 
            } else
                return new Result(SSO_CHECKBILL_OPRST_CODE_CHECKERROR, "票据信息验证未通过", person_id);
        }catch(Exception e){
            e.printStackTrace();
            // For a NullPointerException, getMessage() may be null, and the message passed to
            // Result is then null.
            return new Result(SSO_CHECKBILL_OPRST_CODE_ERROR, e.getMessage(), person_id);
        }
           
    }
    
    

    /**
     * Any parse, mapping or I/O failure returns null, which checkBill reports as a malformed
     * ticket.
     */
    public static <T> T readValue(String context, Class<T> valueType) {
        try {
            return mapper.readValue(context, valueType);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

   
    public static String toJsonStr(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On failure the empty string is returned and is then hashed as an empty message.
        return "";
    }

}
