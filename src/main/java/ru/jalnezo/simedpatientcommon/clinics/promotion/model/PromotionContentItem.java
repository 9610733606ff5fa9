package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

//Элемент контента
public class PromotionContentItem {
    /**
     * One element of a promotion article. It can also be fetched on its own by promoContId.
     */
    public int itemId;

    public int number; // Порядковый номер в списке
    public boolean hazImage; // флаг - если true, данный контент-элемент содержит картинку
    public String image; // если данный контент-элемент содержит картинку - здесь её ссылка или имя файла в ресурсах
    public String text; // текст
    public String header; // заголовок в случае надобности
}
