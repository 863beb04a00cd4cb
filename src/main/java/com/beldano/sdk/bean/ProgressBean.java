/*
 * Holds one file's download record: name, URL, local path, finished and running markers, progress,
 * size and type, plus the isFirstLocal mark.
 */
package com.beldano.sdk.bean;

/** Download progress of one file, as kept in download.db. */
public class ProgressBean {
    private String fileName;
    private String url;
    private String path;
    private Long finished;
    private long progress;
    private Long isRunning;
    private long size;
    private int type;
    public boolean isFirstLocal;     // read back from an earlier download

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getFinished() {
        return finished;
    }

    public void setFinished(Long finished) {
        this.finished = finished;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Null becomes 0 here and in setSize, so getProgress and getSize return primitives that are
     * never null. finished and isRunning stay boxed, and their getters may return null.
     */
    public void setProgress(Long progress) {
        this.progress = progress == null ? 0 : progress;
    }

    public Long getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(Long isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Writes the same field as setIsRunning.
     */
    public void setRunning(Long running) {
        this.isRunning = running;
    }

    public long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size == null ? 0 : size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
