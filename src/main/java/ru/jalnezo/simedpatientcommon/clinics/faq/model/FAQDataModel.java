/*
 * Root of the FAQ response: a list of categories, each holding its own questions.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq.model;

import java.util.List;

public class FAQDataModel {

    public List<FAQCategoryDataModel> categories;

}
