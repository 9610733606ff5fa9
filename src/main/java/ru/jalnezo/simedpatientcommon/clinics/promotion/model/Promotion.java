package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

import java.util.Date;
import java.util.List;

/**
 * A banner together with the article it opens. One instance is the whole response of the
 * single-promotion call.
 */
public class Promotion {
    public int id;
    public int location; // где показывать баннер
    public boolean hazBannerImage; // флаг - есть ли картинка для использования в баннерах типа изображение

    public String bannerImage; // ссылка на картинку для использования в баннерах типа "изображение"
    public String bannerText; // текст для использования в баннерах типа "текст"
    public int type; // тип используемого контрола (шаблона отображения баннера)

    public List<PromotionContentItem> Items; // массив элементов контента для отображения в целевой ("акционной") статье

    public Date creationDate;
    public Date expiryDate;
    public Date startDate;
    /**
     * This is boxed, so it can be null. Check for null before using it as a condition, or unboxing
     * throws a NullPointerException.
     */
    public Boolean allowRecord;

    // info о том, где записываться
    public String recordObjectId; // id конкретной услуги или спеца для записи
    public int recordObjectType; // тип объекта для записи (услуга или специальность)

    public String link; // информация о том, по какой ссылке переходить, или Id услуги / специальности для записи к ней

    public int contentType; // способ отображения целевой статьи
}
