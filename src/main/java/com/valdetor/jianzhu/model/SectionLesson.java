/*
 * Describes one section as six string fields with getters and setters and only the default
 * constructor, so each field is null until its setter runs. Flag and try values are held as
 * strings rather than numbers or booleans, so this class enforces no range or format on them.
 */
package com.valdetor.jianzhu.model;

public class SectionLesson {
    /**
     * The id is a string here, while MyClassDetail keeps its lesson id as an int.
     */
    private String sectionId;
    private String sectionName; // 课时名称
    private String sectionFlag;
    private String sectionUrl;
    private String sectionTry;
    private String sectionTeacher;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionFlag() {
        return sectionFlag;
    }

    public void setSectionFlag(String sectionFlag) {
        this.sectionFlag = sectionFlag;
    }

    public String getSectionTry() {
        return sectionTry;
    }

    public void setSectionTry(String sectionTry) {
        this.sectionTry = sectionTry;
    }


    public String getSectionUrl() {
        return sectionUrl;
    }

    public void setSectionUrl(String sectionUrl) {
        this.sectionUrl = sectionUrl;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionTeacher() {
        return sectionTeacher;
    }

    public void setSectionTeacher(String sectionTeacher) {
        this.sectionTeacher = sectionTeacher;
    }
}
