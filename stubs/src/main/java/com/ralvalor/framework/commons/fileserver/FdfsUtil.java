/*
 * Stand-in for the maker's file-server client, which can't be had here, and for the file server
 * (FastDFS) behind it: the files are kept in a local folder, named by the setting fileserver.dir
 * (systemconfig.properties or a JVM system property; target/fileserver when unset). A file's id
 * is its path under that folder; an upload in pieces (trunks) appends each piece to the file.
 */
package com.ralvalor.framework.commons.fileserver;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.framework.commons.fileserver.bean.TrunkFileInfo;
import com.ralvalor.framework.commons.fileserver.exception.ErrorMsgException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.UUID;

public class FdfsUtil {

    private final String serverUrl;

    private final Path root;

    private FdfsUtil(String serverUrl, Path root) {
        this.serverUrl = serverUrl;
        this.root = root;
    }

    /**
     * A client for the server at serverUrl; userId and secret identify the caller to the server.
     */
    public static FdfsUtil create(String serverUrl, String userId, String secret) throws ErrorMsgException {
        String dir = SystemConfig.getInstance().getString("fileserver.dir");
        Path root = Paths.get(dir == null || dir.trim().isEmpty() ? "target/fileserver" : dir.trim())
                .toAbsolutePath().normalize();
        try {
            Files.createDirectories(root);
        } catch (IOException e) {
            throw new ErrorMsgException("file server folder " + root + " can't be made: " + e.getMessage());
        }
        return new FdfsUtil(serverUrl, root);
    }

    /**
     * Uploads piece trunkNo (from 1) of a file: the first trunkSize bytes of data. An empty fileId
     * starts a new file (its id ends with the file name's extension); otherwise the piece is
     * appended to the file fileId.
     */
    public TrunkFileInfo trunkupload(byte[] data, String fileId, String fileName, int trunkNo, int trunkSize)
            throws ErrorMsgException {
        if (data == null || trunkSize < 0 || trunkSize > data.length) {
            throw new ErrorMsgException("bad piece: size " + trunkSize);
        }
        boolean newFile = fileId == null || fileId.isEmpty();
        if (newFile) {
            String ext = "";
            if (fileName != null && fileName.lastIndexOf('.') >= 0) {
                ext = fileName.substring(fileName.lastIndexOf('.'));
            }
            fileId = "M00/" + UUID.randomUUID().toString().replace("-", "") + ext;
        }
        Path file = resolve(fileId);
        try {
            Files.createDirectories(file.getParent());
            if (newFile || trunkNo <= 1) {
                Files.write(file, Arrays.copyOf(data, trunkSize));
            } else {
                Files.write(file, Arrays.copyOf(data, trunkSize), StandardOpenOption.APPEND);
            }
        } catch (IOException e) {
            throw new ErrorMsgException("upload of " + fileId + " to " + serverUrl + " failed: " + e.getMessage());
        }
        TrunkFileInfo info = new TrunkFileInfo();
        info.setFileid(fileId);
        return info;
    }

    /**
     * The bytes of the file fileId from offset on.
     */
    public byte[] download(String fileId, long offset) throws ErrorMsgException {
        Path file = resolve(fileId);
        if (!Files.isRegularFile(file)) {
            throw new ErrorMsgException("no file " + fileId + " on " + serverUrl);
        }
        try {
            byte[] all = Files.readAllBytes(file);
            int from = (int) Math.min(Math.max(offset, 0), all.length);
            return Arrays.copyOfRange(all, from, all.length);
        } catch (IOException e) {
            throw new ErrorMsgException("download of " + fileId + " failed: " + e.getMessage());
        }
    }

    private Path resolve(String fileId) throws ErrorMsgException {
        if (fileId == null || fileId.isEmpty()) {
            throw new ErrorMsgException("no file id");
        }
        Path file = root.resolve(fileId).normalize();
        if (!file.startsWith(root) || file.equals(root)) {
            throw new ErrorMsgException("bad file id " + fileId);
        }
        return file;
    }
}
