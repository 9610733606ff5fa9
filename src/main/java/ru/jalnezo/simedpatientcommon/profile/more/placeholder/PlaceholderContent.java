package ru.jalnezo.simedpatientcommon.profile.more.placeholder;

/**
 * Заготовка содержимого списка выбора пользователя: только тип элемента, на который ссылается адаптер
 */
public class PlaceholderContent {
    public static class PlaceholderItem {
    }
}
