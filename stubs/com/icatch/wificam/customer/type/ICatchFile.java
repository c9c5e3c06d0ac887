// Stand-in for the recorder SDK's file entry on the recorder's card.
package com.icatch.wificam.customer.type;

public class ICatchFile {
    private final int fileHandle;
    private ICatchFileType fileType;
    private String filePath;
    private String fileName;
    private long fileSize;

    public ICatchFile(int fileHandle) {
        this.fileHandle = fileHandle;
    }

    public ICatchFile(int fileHandle, ICatchFileType fileType, String filePath, String fileName, long fileSize) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public ICatchFileType getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
