/*
 * Stand-in for the maker's file-server client (see FdfsUtil): what an upload answers, the id of
 * the file on the server.
 */
package com.ralvalor.framework.commons.fileserver.bean;

public class TrunkFileInfo {

    private String fileid;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }
}
