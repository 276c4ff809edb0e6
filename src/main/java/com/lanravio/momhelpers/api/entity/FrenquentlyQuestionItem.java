/*
 * Question entity built on GDQuestion, with a constructor that copies a stored question.
 */
package com.lanravio.momhelpers.api.entity;

import com.lanravio.momhelpers.db.greendao.GDQuestion;

public class FrenquentlyQuestionItem extends GDQuestion {

    public FrenquentlyQuestionItem() {
    }

    public FrenquentlyQuestionItem(String id, String title) {
        super(id, title);
    }

    /**
     * Copies only the id and title.
     */
    public FrenquentlyQuestionItem(GDQuestion gdQuestion) {
        this(gdQuestion.getId(), gdQuestion.getTitle());
    }

}
