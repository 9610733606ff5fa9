package ru.jalnezo.simedpatientcommon.clinics.faq.model;

import java.util.List;

/**
 * Категория частых вопросов с её вопросами.
 */
public class FAQCategoryDataModel {

    public String name;

    public List<FAQQuestionDataModel> questions;

    public String getName() {
        return name;
    }
}
