/*
 * Stand-in for the maker's file-server client (see FdfsUtil): the failure of a transfer, with
 * the server's message.
 */
package com.ralvalor.framework.commons.fileserver.exception;

public class ErrorMsgException extends Exception {

    private static final long serialVersionUID = 1L;

    public ErrorMsgException(String message) {
        super(message);
    }
}
