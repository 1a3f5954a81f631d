/*
 * Holds the playback details of one audio item: its course, name, introduction, URL and duration.
 * getFileSizeStr formats the integer file size as a readable string. The other members only store
 * and return fields.
 */
package cn.drabevio.daxue.beans.home;

public class SermonPlayBean {

    private int fileSize;
    private int kpoint_duration_time;
    private int courseId;
    private String courseName;
    private int kpointMemory;
    private int id;
    private String kpointName;
    private String introduce;
    private String audioUrl;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Picks the largest binary unit the size stays below: 500 gives "500.0 B" as plain double
     * text, 1536 gives "1.50 KB" and 5242880 gives "5.00 M". The KB, M and G cases use
     * String.format with two decimals in the default locale, so the decimal mark can vary.
     */
    public String getFileSizeStr() {
        // Converted to double so the later divisions keep their fractions. The int thresholds stay
        // in range, with 1024 * 1024 * 1024 equal to 1073741824.
        double size = fileSize * 1.0;
        if (size < 1024)
            return (size) + " B";
        else if (size < 1024 * 1024)
            return String.format("%.2f KB", size / (1024));
        else if (size < 1024 * 1024 * 1024)
            return String.format("%.2f M", size / (1024 * 1024));
        else if (size < 1024L * 1024 * 1024 * 1024)
            return String.format("%.2f G", size / (1024 * 1024 * 1024));
        return size + "";
    }

    public int getKpoint_duration_time() {
        return kpoint_duration_time;
    }

    public void setKpoint_duration_time(int kpoint_duration_time) {
        this.kpoint_duration_time = kpoint_duration_time;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getKpointMemory() {
        return kpointMemory;
    }

    public void setKpointMemory(int kpointMemory) {
        this.kpointMemory = kpointMemory;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKpointName() {
        return kpointName;
    }

    public void setKpointName(String kpointName) {
        this.kpointName = kpointName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
