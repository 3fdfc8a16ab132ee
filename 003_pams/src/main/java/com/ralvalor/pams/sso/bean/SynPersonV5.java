/*
 * Declares no members of its own beyond those of SynPersonV4.
 */
package com.ralvalor.pams.sso.bean;

public class SynPersonV5 extends SynPersonV4 {

}
