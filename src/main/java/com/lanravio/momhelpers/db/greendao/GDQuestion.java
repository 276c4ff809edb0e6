/*
 * Holds a question's String id and title with getters and setters; the one-argument constructor
 * sets only the id and leaves title null.
 */
package com.lanravio.momhelpers.db.greendao;

/**
 * Entity mapped to table QUESTION.
 */
public class GDQuestion {

    protected String id;
    protected String title;

    public GDQuestion() {
    }

    public GDQuestion(String id) {
        this.id = id;
    }

    public GDQuestion(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
