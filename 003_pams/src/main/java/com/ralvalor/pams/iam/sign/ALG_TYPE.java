/*
 * Maps the two supported signature algorithms to their code strings and checks whether a code is
 * known.
 */
package com.ralvalor.pams.iam.sign;

public  enum ALG_TYPE  {
    rsa("1"), sm2("2");
    public String value;
    ALG_TYPE(String  value){
        this.value=value;
    }

    public static boolean isExsit(String value){
        return  rsa.value.equals(value) || sm2.value.equals(value) ;
    }
}
