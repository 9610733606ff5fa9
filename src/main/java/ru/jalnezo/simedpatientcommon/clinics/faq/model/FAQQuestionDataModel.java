package ru.jalnezo.simedpatientcommon.clinics.faq.model;

/**
 * Вопрос и ответ из раздела частых вопросов.
 */
public class FAQQuestionDataModel {

    public String question;

    public String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
