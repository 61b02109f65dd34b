package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * A file to hand from one step to the next: where it is read, and where the next step writes.
 */
public class FileTransferData {
    public String inputFilePath;
    public String outputFilePath;

    public FileTransferData() {
    }

    public FileTransferData(String inputFilePath, String outputFilePath) {
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
    }
}
