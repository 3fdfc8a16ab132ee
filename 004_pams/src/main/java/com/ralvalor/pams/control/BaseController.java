/*
 * Prints a fixed line to standard output whenever execute runs, keeping no state between calls.
 */
package com.ralvalor.pams.control;

public class BaseController {

	public void execute(){
		
		System.out.println("Pams Main");
	}
}
