/*
 * Holds one lesson entry as a plain mutable bean: each field is read and written through its own
 * getter and setter pair, with no validation and no derived values. Fields start at Java defaults,
 * so buyclass is false, the ints are 0 and the strings are null until set; flag is also set to 0,
 * but explicitly.
 */
package com.valdetor.jianzhu.model;

public class MyClassDetail {

    private boolean buyclass;  // 是否已购买
    private int classId; // 课程id
    private String lessonTitle;// 课时名
    private int timeLength;// 时长
    private String teacherName; // 教师名
    private String fileURL;// 链接
    private int lessonId;// 课时id
    /**
     * uid and vid are plain strings with no format check; the setters store whatever they receive,
     * null included.
     */
    private String uid;
    private String vid;
    private String success;
    /**
     * Starts at 0 and changes only through setFlag; this class never reads it to decide anything
     * itself.
     */
    private int flag = 0;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isBuyclass() {
        return buyclass;
    }

    public void setBuyclass(boolean buyclass) {
        this.buyclass = buyclass;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
